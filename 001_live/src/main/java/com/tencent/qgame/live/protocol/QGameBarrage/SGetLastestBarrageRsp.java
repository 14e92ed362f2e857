/*
 * Response carrying a batch of SBarrageItem messages plus the last_tm, play_period, online_count
 * and video_type values, encoded as JCE tags 0 to 4. msg_list is written only when non-null, and
 * readFrom uses the static cache_msg_list, which holds one empty SBarrageItem, as the element
 * template for decoding the list.
 */
package com.tencent.qgame.live.protocol.QGameBarrage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SGetLastestBarrageRsp extends JceStruct {
    public long last_tm = 0;
    public int play_period = 0;
    public ArrayList<SBarrageItem> msg_list = null;
    public long online_count = 0;
    public int video_type = 0;

    public SGetLastestBarrageRsp() {
    }

    public SGetLastestBarrageRsp(long last_tm, int play_period, ArrayList<SBarrageItem> msg_list, long online_count, int video_type) {
        this.last_tm = last_tm;
        this.play_period = play_period;
        this.msg_list = msg_list;
        this.online_count = online_count;
        this.video_type = video_type;
    }

    /**
     * msg_list at tag 2 sits between always-written numbers, so a null list simply leaves a gap in
     * the tag sequence.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.last_tm, 0);
        _os.write(this.play_period, 1);
        if (null != this.msg_list) {
            _os.write(this.msg_list, 2);
        }
        _os.write(this.online_count, 3);
        _os.write(this.video_type, 4);
    }

    static ArrayList<SBarrageItem> cache_msg_list = new ArrayList<SBarrageItem>();

    // Sample element that tells the JCE reader the list's element type.
    static {
        SBarrageItem item = new SBarrageItem();
        cache_msg_list.add(item);
    }

    public void readFrom(JceInputStream _is) {
        this.last_tm = _is.read(this.last_tm, 0, false);
        this.play_period = _is.read(this.play_period, 1, false);
        // The raw cast relies on the template list's element type to yield SBarrageItem elements.
        this.msg_list = (ArrayList) _is.read(cache_msg_list, 2, false);
        this.online_count = _is.read(this.online_count, 3, false);
        this.video_type = _is.read(this.video_type, 4, false);
    }
}
