/*
 * Encodes a section string, a version number and a set of device fields (brand, model, osversion,
 * fingerprint, density, width, height, hardware) plus an extra_info string map as JCE tags 0 to
 * 10. Strings and the map are written only when non-null and ints always, and readFrom decodes the
 * same tags in the same order. The static cache_extra_info map, seeded with one empty-string
 * entry, is the type template the reader needs for tag 10. The struct is also nested as a field of
 * SLiveApplyReq.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SGetModelConfReq extends JceStruct {
    public String section = "";
    public int version = 0;
    public String brand = "";
    public String model = "";
    public String osversion = "";
    public String fingerprint = "";
    /**
     * density, width and height are plain ints written on every call, so 0 is sent when they were
     * never set.
     */
    public int density = 0;
    public int width = 0;
    public int height = 0;
    public String hardware = "";
    public Map<String, String> extra_info = null;

    public SGetModelConfReq() {
    }

    public SGetModelConfReq(String section, int version, String brand, String model, String osversion, String fingerprint, int density, int width, int height, String hardware, Map<String, String> extra_info) {
        this.section = section;
        this.version = version;
        this.brand = brand;
        this.model = model;
        this.osversion = osversion;
        this.fingerprint = fingerprint;
        this.density = density;
        this.width = width;
        this.height = height;
        this.hardware = hardware;
        this.extra_info = extra_info;
    }

    /**
     * Tag order follows field declaration order; a new field needs tag 11 or higher so existing
     * tags keep their meaning.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.section) {
            _os.write(this.section, 0);
        }
        _os.write(this.version, 1);
        if (null != this.brand) {
            _os.write(this.brand, 2);
        }
        if (null != this.model) {
            _os.write(this.model, 3);
        }
        if (null != this.osversion) {
            _os.write(this.osversion, 4);
        }
        if (null != this.fingerprint) {
            _os.write(this.fingerprint, 5);
        }
        _os.write(this.density, 6);
        _os.write(this.width, 7);
        _os.write(this.height, 8);
        if (null != this.hardware) {
            _os.write(this.hardware, 9);
        }
        if (null != this.extra_info) {
            _os.write(this.extra_info, 10);
        }
    }

    static Map<String, String> cache_extra_info = new HashMap<String, String>();

    // Sample entry that tells the JCE reader the map's key and value types.
    static {
        String key = "";
        String value = "";
        cache_extra_info.put(key, value);
    }

    /**
     * All eleven tags are optional on read, so a payload that omitted a null field still decodes.
     */
    public void readFrom(JceInputStream _is) {
        this.section = _is.readString(0, false);
        this.version = _is.read(this.version, 1, false);
        this.brand = _is.readString(2, false);
        this.model = _is.readString(3, false);
        this.osversion = _is.readString(4, false);
        this.fingerprint = _is.readString(5, false);
        this.density = _is.read(this.density, 6, false);
        this.width = _is.read(this.width, 7, false);
        this.height = _is.read(this.height, 8, false);
        this.hardware = _is.readString(9, false);
        this.extra_info = (Map) _is.read(cache_extra_info, 10, false);
    }
}
