/*
 * Wraps a single section string as JCE tag 0, written only when non-null and read back as an
 * optional tag.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetSdkShareConfigReq extends JceStruct {
    public String section = "";

    public SGetSdkShareConfigReq() {
    }

    public SGetSdkShareConfigReq(String section) {
        this.section = section;
    }

    /**
     * With section null nothing at all is written, giving an empty struct body.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != this.section) {
            _os.write(this.section, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.section = _is.readString(0, false);
    }
}
