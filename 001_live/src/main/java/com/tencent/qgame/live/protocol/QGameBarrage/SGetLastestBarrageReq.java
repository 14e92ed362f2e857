/*
 * Request for the barrage messages of one vid after a point in time, serialized as JCE tags 0 to
 * 2; vid is skipped on write when null, while last_tm and scenes are always written.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SGetLastestBarrageReq extends JceStruct {
    public String vid = "";
    public long last_tm = 0;
    public long scenes = 0;

    public SGetLastestBarrageReq() {
    }

    public SGetLastestBarrageReq(String vid, long last_tm, long scenes) {
        this.vid = vid;
        this.last_tm = last_tm;
        this.scenes = scenes;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.vid) {
            _os.write(this.vid, 0);
        }
        _os.write(this.last_tm, 1);
        _os.write(this.scenes, 2);
    }

    /**
     * Tags are read as optional, in the same order writeTo wrote them.
     */
    public void readFrom(JceInputStream _is) {
        this.vid = _is.readString(0, false);
        this.last_tm = _is.read(this.last_tm, 1, false);
        this.scenes = _is.read(this.scenes, 2, false);
    }
}
