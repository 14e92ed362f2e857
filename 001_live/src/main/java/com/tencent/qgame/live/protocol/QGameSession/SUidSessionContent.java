/*
 * Bundles a session and its extension into one JCE struct, nesting them under tag 0 and tag 1.
 * Either part may be null, and writeTo then leaves that part's tag out.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SUidSessionContent extends JceStruct {

    public SUidSession session = null;
    public SUidSessionExt session_ext = null;
    public SUidSessionContent() {
    }

    public SUidSessionContent(SUidSession session, SUidSessionExt session_ext) {
        this.session = session;
        this.session_ext = session_ext;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != session) {
            _os.write(session, 0);
        }
        if (null != session_ext) {
            _os.write(session_ext, 1);
        }
    }

    /**
     * Static instances handed to the stream as examples of the struct type to decode at each tag;
     * readFrom casts whatever the stream returns to that type.
     */
    static SUidSession cache_session = new SUidSession();
    static SUidSessionExt cache_session_ext = new SUidSessionExt();

    public void readFrom(JceInputStream _is) {
        this.session = (SUidSession) _is.read(cache_session, 0, false);
        this.session_ext = (SUidSessionExt) _is.read(cache_session_ext, 1, false);
    }
}
