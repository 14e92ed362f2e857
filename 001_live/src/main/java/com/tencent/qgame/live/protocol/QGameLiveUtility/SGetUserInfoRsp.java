/*
 * Wraps one SUserInfo struct as JCE tag 0, written only when non-null; readFrom passes the static
 * cache_user_info instance as the template that tells the reader which struct type to decode.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetUserInfoRsp extends JceStruct {
    public SUserInfo user_info = null;

    public SGetUserInfoRsp() {
    }

    public SGetUserInfoRsp(SUserInfo user_info) {
        this.user_info = user_info;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.user_info) {
            _os.write(this.user_info, 0);
        }
    }

    static SUserInfo cache_user_info = new SUserInfo();

    public void readFrom(JceInputStream _is) {
        this.user_info = (SUserInfo) _is.read(cache_user_info, 0, false);
    }
}
