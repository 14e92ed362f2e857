/*
 * Response with url, pending_url, a status int, a message and a can_live_start byte, encoded as
 * JCE tags 0 to 4. Strings are written only when non-null, while status and can_live_start are
 * always written; readFrom reads all five as optional.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetShowCoverPicRsp extends JceStruct {
    public String url = "";
    public String pending_url = "";
    public int status = 0;
    public String message = "";
    /**
     * Stored as a byte and written with the byte overload of write, so readFrom must keep passing
     * a byte default to select the matching read.
     */
    public byte can_live_start = 0;

    public SGetShowCoverPicRsp() {
    }

    public SGetShowCoverPicRsp(String url, String pending_url, int status, String message, byte can_live_start) {
        this.url = url;
        this.pending_url = pending_url;
        this.status = status;
        this.message = message;
        this.can_live_start = can_live_start;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.url) {
            _os.write(this.url, 0);
        }
        if (null != this.pending_url) {
            _os.write(this.pending_url, 1);
        }
        _os.write(this.status, 2);
        if (null != this.message) {
            _os.write(this.message, 3);
        }
        _os.write(this.can_live_start, 4);
    }

    public void readFrom(JceInputStream _is) {
        this.url = _is.readString(0, false);
        this.pending_url = _is.readString(1, false);
        this.status = _is.read(this.status, 2, false);
        this.message = _is.readString(3, false);
        this.can_live_start = _is.read(this.can_live_start, 4, false);
    }
}
