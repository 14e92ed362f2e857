/*
 * Holds one barrage message record and converts it to and from JCE's tagged binary form: writeTo
 * emits each field under a fixed numeric tag from 0 to 8, and readFrom reads the same tags back in
 * the same order. Primitive fields are always written, while string and map fields are written
 * only when non-null. The static cache_ext map is a shared prototype handed to the reader so it
 * knows the map's key and value types.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class SBarrageItem extends JceStruct {
    public long uid = 0;
    public String msgid = "";
    public String nick = "";
    public String content = "";
    public long tm = 0;
    public int type = 0;
    public long scenes_flag = 0;
    public Map<String, String> ext = null;
    public long send_scenes = 0;

    public SBarrageItem() {
    }

    public SBarrageItem(long uid, String msgid, String nick, String content, long tm, int type, long scenes_flag, Map<String, String> ext, long send_scenes) {
        this.uid = uid;
        this.msgid = msgid;
        this.nick = nick;
        this.content = content;
        this.tm = tm;
        this.type = type;
        this.scenes_flag = scenes_flag;
        this.ext = ext;
        this.send_scenes = send_scenes;
    }

    /**
     * Tag numbers here must match readFrom and the peer's schema; renumbering a field makes old
     * and new encodings disagree.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uid, 0);
        if (null != this.msgid) {
            _os.write(this.msgid, 1);
        }
        if (null != this.nick) {
            _os.write(this.nick, 2);
        }
        if (null != this.content) {
            _os.write(this.content, 3);
        }
        _os.write(this.tm, 4);
        _os.write(this.type, 5);
        _os.write(this.scenes_flag, 6);
        if (null != this.ext) {
            _os.write(this.ext, 7);
        }
        _os.write(this.send_scenes, 8);
    }

    /**
     * Static and shared by every instance, so changing its contents would change the template that
     * every readFrom call uses for tag 7.
     */
    static Map<String, String> cache_ext = new HashMap<String, String>();

    // Sample entry that tells the JCE reader the map's key and value types.
    static {
        String key = "";
        String value = "";
        cache_ext.put(key, value);
    }

    /**
     * Each read passes false, marking the tag as optional, so input that lacks a tag still
     * decodes.
     */
    public void readFrom(JceInputStream _is) {
        this.uid = _is.read(this.uid, 0, false);
        this.msgid = _is.readString(1, false);
        this.nick = _is.readString(2, false);
        this.content = _is.readString(3, false);
        this.tm = _is.read(this.tm, 4, false);
        this.type = _is.read(this.type, 5, false);
        this.scenes_flag = _is.read(this.scenes_flag, 6, false);
        this.ext = (Map) _is.read(cache_ext, 7, false);
        this.send_scenes = _is.read(this.send_scenes, 8, false);
    }
}
