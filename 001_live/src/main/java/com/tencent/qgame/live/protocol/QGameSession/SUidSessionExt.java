/*
 * Carries extra session credentials as a JCE struct. A numeric uin and a token type are always
 * written at tags 0 and 1. The token and g_tk strings at tags 2 and 3 are written only when
 * non-null and are read back as optional.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionExt extends JceStruct {

    public long uin = 0L;
    public int token_type = 0;
    public String token = "";
    public String g_tk = "";
    public SUidSessionExt() {
    }

    public SUidSessionExt(long uin, int token_type, String token, String g_tk) {
        this.uin = uin;
        this.token_type = token_type;
        this.token = token;
        this.g_tk = g_tk;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(uin, 0);
        _os.write(token_type, 1);
        if (null != token) {
            _os.write(token, 2);
        }
        if (null != g_tk) {
            _os.write(g_tk, 3);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.uin = _is.read(this.uin, 0, false);
        // Because the current value is the fallback, a missing tag leaves token_type at 0 on a
        // fresh instance.
        this.token_type = _is.read(this.token_type, 1, false);
        this.token = _is.readString(2, false);
        this.g_tk = _is.readString(3, false);
    }
}
