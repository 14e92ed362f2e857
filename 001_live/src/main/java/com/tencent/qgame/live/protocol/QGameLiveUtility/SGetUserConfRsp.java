/*
 * Holds dump_flv_enabled, dump_yuv_enabled, log_level and two txCloudAdjustStrategy ints plus an
 * extra_info string map as JCE tags 0 to 5. Every int is always written and the map only when
 * non-null. readFrom decodes the same tags and uses the static cache_extra_info map, seeded with
 * one empty key and value, as the type template for tag 3.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SGetUserConfRsp extends JceStruct {
    public int dump_flv_enabled = 0;
    public int dump_yuv_enabled = 0;
    public int log_level = 0;
    public Map<String, String> extra_info = null;
    public int txCloudAdjustStrategy = 0;
    public int txCloudAdjustStrategy_camera = 0;

    public SGetUserConfRsp() {
    }

    public SGetUserConfRsp(int dump_flv_enabled, int dump_yuv_enabled, int log_level, Map<String, String> extra_info, int txCloudAdjustStrategy, int txCloudAdjustStrategy_camera) {
        this.dump_flv_enabled = dump_flv_enabled;
        this.dump_yuv_enabled = dump_yuv_enabled;
        this.log_level = log_level;
        this.extra_info = extra_info;
        this.txCloudAdjustStrategy = txCloudAdjustStrategy;
        this.txCloudAdjustStrategy_camera = txCloudAdjustStrategy_camera;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.dump_flv_enabled, 0);
        _os.write(this.dump_yuv_enabled, 1);
        _os.write(this.log_level, 2);
        // The map at tag 3 sits between always-written ints, so leaving it null only drops that
        // one tag and shifts no other.
        if (null != this.extra_info) {
            _os.write(this.extra_info, 3);
        }
        _os.write(this.txCloudAdjustStrategy, 4);
        _os.write(this.txCloudAdjustStrategy_camera, 5);
    }

    static Map<String, String> cache_extra_info = new HashMap<String, String>();

    // Sample entry that tells the JCE reader the map's key and value types.
    static {
        String key = "";
        String value = "";
        cache_extra_info.put(key, value);
    }

    public void readFrom(JceInputStream _is) {
        this.dump_flv_enabled = _is.read(this.dump_flv_enabled, 0, false);
        this.dump_yuv_enabled = _is.read(this.dump_yuv_enabled, 1, false);
        this.log_level = _is.read(this.log_level, 2, false);
        // The unchecked cast to Map trusts that the decoded entries follow the template's
        // String-to-String types.
        this.extra_info = (Map) _is.read(cache_extra_info, 3, false);
        this.txCloudAdjustStrategy = _is.read(this.txCloudAdjustStrategy, 4, false);
        this.txCloudAdjustStrategy_camera = _is.read(this.txCloudAdjustStrategy_camera, 5, false);
    }
}
