/*
 * Carries an application's version, platform, device and terminal details as a JCE struct with
 * tags 0 to 6, including a string-to-string map for extra entries. writeTo always emits the
 * numeric fields and emits the map and strings only when non-null. readFrom pulls the same tags
 * back in ascending order, using a static sample map to tell the stream which key and value types
 * to decode.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SAppInfo extends JceStruct {

    public long version_code = 0L;
    public String version_name = "";
    public int platform = 0;
    /**
     * Starts null, so a default struct omits tag 3 entirely.
     */
    public Map<String, String> ext_info = null;
    public String imei = "";
    /**
     * Defaults to the DAFAULT constant's wire value, 0, and is stored as a raw int, so
     * ETerminalType.convert is needed to get a constant back.
     */
    public int terminal_type = ETerminalType.EM_TERMINAL_TYPE_DAFAULT.value();
    public String egame_id = "";
    public SAppInfo() {
    }

    public SAppInfo(long version_code, String version_name, int platform, Map<String, String> ext_info, String imei, int terminal_type, String egame_id) {
        this.version_code = version_code;
        this.version_name = version_name;
        this.platform = platform;
        this.ext_info = ext_info;
        this.imei = imei;
        this.terminal_type = terminal_type;
        this.egame_id = egame_id;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(version_code, 0);
        if (null != version_name) {
            _os.write(version_name, 1);
        }
        _os.write(platform, 2);
        if (null != ext_info) {
            _os.write(ext_info, 3);
        }
        if (null != imei) {
            _os.write(imei, 4);
        }
        _os.write(terminal_type, 5);
        if (null != egame_id) {
            _os.write(egame_id, 6);
        }
    }

    /**
     * A shared sample passed to the stream on every read; the one entry added below gives it a
     * String key and a String value to model decoding on.
     */
    static Map<String, String> cache_ext_info = new HashMap<String, String>();

    static {
        String __var1 = "";
        String __var2 = "";
        cache_ext_info.put(__var1, __var2);

    }
    static int cache_terminal_type = 0;

    public void readFrom(JceInputStream _is) {
        this.version_code = _is.read(this.version_code, 0, false);
        this.version_name = _is.readString(1, false);
        this.platform = _is.read(this.platform, 2, false);
        // The stream's result is cast unchecked, relying on the sample map's entry types.
        this.ext_info = (Map<String, String>) _is.read(cache_ext_info, 3, false);
        this.imei = _is.readString(4, false);
        this.terminal_type = _is.read(this.terminal_type, 5, false);
        this.egame_id = _is.readString(6, false);
    }
}
