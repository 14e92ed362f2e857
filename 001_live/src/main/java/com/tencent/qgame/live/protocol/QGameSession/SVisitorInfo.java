/*
 * Wraps a visitor's nickname as a single-field JCE struct at tag 0; a null nick writes nothing,
 * and reading treats the tag as optional.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SVisitorInfo extends JceStruct {

    public String nick = "";
    public SVisitorInfo() {
    }

    public SVisitorInfo(String nick) {
        this.nick = nick;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != nick) {
            _os.write(nick, 0);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.nick = _is.readString(0, false);
    }
}
