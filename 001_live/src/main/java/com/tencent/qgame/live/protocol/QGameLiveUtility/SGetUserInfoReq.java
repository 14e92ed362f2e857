/*
 * Wraps one string named empty as JCE tag 0, written only when non-null and read back as an
 * optional tag, so a null field yields an empty body.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoReq extends JceStruct {
    public String empty = "";

    public SGetUserInfoReq() {
    }

    public SGetUserInfoReq(String empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.empty) {
            _os.write(this.empty, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.empty = _is.readString(0, false);
    }
}
