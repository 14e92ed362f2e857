/*
 * Carries a single int named empty as JCE tag 0, always written because it is a primitive and read
 * back as an optional tag.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SLiveAddAdminRsp extends JceStruct {
    public int empty = 0;

    public SLiveAddAdminRsp() {
    }

    public SLiveAddAdminRsp(int empty) {
        this.empty = empty;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.empty, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.empty = _is.read(this.empty, 0, false);
    }
}
