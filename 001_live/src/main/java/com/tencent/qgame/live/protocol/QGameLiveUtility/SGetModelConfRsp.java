/*
 * Pairs a configure string with a version number as JCE tags 0 and 1; configure is skipped on
 * write when null and version is always written, and readFrom reads both as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetModelConfRsp extends JceStruct {
    public String configure = "";
    public int version = 0;

    public SGetModelConfRsp() {
    }

    public SGetModelConfRsp(String configure, int version) {
        this.configure = configure;
        this.version = version;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.configure) {
            _os.write(this.configure, 0);
        }
        _os.write(this.version, 1);
    }

    public void readFrom(JceInputStream _is) {
        this.configure = _is.readString(0, false);
        this.version = _is.read(this.version, 1, false);
    }
}
