/*
 * Request holding an anchor_id and a game_id, encoded as JCE tags 0 and 1, with bean-style getters
 * and setters, field-wise equality through JceUtil, a shallow clone and two text dump methods
 * built on JceDisplayer.
 */
package com.tencent.qgame.live.protocol.QGameLiveUtility;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetShowCoverPicReq extends JceStruct implements Cloneable {
    /**
     * className and fullClassName return the same dotted name string.
     */
    public  String className() {
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }

    public  String fullClassName() {
        return "QGameLiveUtility.SGetShowCoverPicReq";
    }
    public long anchor_id = 0;
    public String game_id = "";

    public long getAnchor_id() {
        return this.anchor_id;
    }

    public void setAnchor_id(long anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getGame_id() {
        return this.game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public SGetShowCoverPicReq() {
    }

    public SGetShowCoverPicReq(long anchor_id, String game_id) {
        this.anchor_id = anchor_id;
        this.game_id = game_id;
    }

    /**
     * Two requests are equal when both anchor_id and game_id match under JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        SGetShowCoverPicReq t = (SGetShowCoverPicReq) o;
        return (JceUtil.equals(this.anchor_id, t.anchor_id))
                && (JceUtil.equals(this.game_id, t.game_id));
    }

    /**
     * Every instance hashes to 0; the exception is thrown and caught at once, so each call only
     * prints a stack trace before returning.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The class implements Cloneable, so super.clone returns a field-by-field copy in which
     * game_id refers to the same String.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert (false);
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.anchor_id, 0);
        if (null != this.game_id) {
            _os.write(this.game_id, 1);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.anchor_id = _is.read(this.anchor_id, 0, false);
        this.game_id = _is.readString(1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.anchor_id, "anchor_id");
        _ds.display(this.game_id, "game_id");
    }

    /**
     * Passes true for every field but the last, game_id, which gets false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.anchor_id, true);
        _ds.displaySimple(this.game_id, false);
    }
}
