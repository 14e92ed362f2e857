/*
 * Holds one report record as a flat JCE struct of nineteen fields: three numeric ids first,
 * fifteen string fields, and a trailing long. writeTo and readFrom map each field to a fixed tag
 * from 0 to 18 in ascending order, so a tag must keep the same field and type on both sides.
 * Callers fill the public fields directly or through the full constructor, then serialise.
 */
package com.tencent.qgame.live.protocol.QGameReportDefine;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SReportInfo extends JceStruct {

    /**
     * Numeric fields start at zero and strings start empty rather than null, so a
     * default-constructed struct still writes every tag.
     */
    public int platform = 0;
    public long scenes = 0L;
    public long aid = 0L;
    public String appid = "";
    public String pid = "";
    public String vid = "";
    public String rid = "";
    public String lid = "";
    public String match_id = "";
    public String tid = "";
    public String nid = "";
    public String category_id = "";
    public String gift_id = "";
    public String url = "";
    public String room_id = "";
    public String page_id = "";
    public String version = "";
    public String open_id = "";
    public long uin = 0L;
    public SReportInfo() {
    }

    /**
     * Assigns every argument as given; passing null for a string field makes writeTo leave that
     * field's tag out of the output.
     */
    public SReportInfo(int platform, long scenes, long aid, String appid, String pid, String vid, String rid, String lid, String match_id, String tid, String nid, String category_id, String gift_id, String url, String room_id, String page_id, String version, String open_id, long uin) {
        this.platform = platform;
        this.scenes = scenes;
        this.aid = aid;
        this.appid = appid;
        this.pid = pid;
        this.vid = vid;
        this.rid = rid;
        this.lid = lid;
        this.match_id = match_id;
        this.tid = tid;
        this.nid = nid;
        this.category_id = category_id;
        this.gift_id = gift_id;
        this.url = url;
        this.room_id = room_id;
        this.page_id = page_id;
        this.version = version;
        this.open_id = open_id;
        this.uin = uin;
    }

    /**
     * Primitives at tags 0, 1, 2 and 18 are always written, while each string is written only when
     * non-null; for example, setting url to null produces tags 0 through 12 and 14 through 18
     * only.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(platform, 0);
        _os.write(scenes, 1);
        _os.write(aid, 2);
        if (null != appid) {
            _os.write(appid, 3);
        }
        if (null != pid) {
            _os.write(pid, 4);
        }
        if (null != vid) {
            _os.write(vid, 5);
        }
        if (null != rid) {
            _os.write(rid, 6);
        }
        if (null != lid) {
            _os.write(lid, 7);
        }
        if (null != match_id) {
            _os.write(match_id, 8);
        }
        if (null != tid) {
            _os.write(tid, 9);
        }
        if (null != nid) {
            _os.write(nid, 10);
        }
        if (null != category_id) {
            _os.write(category_id, 11);
        }
        if (null != gift_id) {
            _os.write(gift_id, 12);
        }
        if (null != url) {
            _os.write(url, 13);
        }
        if (null != room_id) {
            _os.write(room_id, 14);
        }
        if (null != page_id) {
            _os.write(page_id, 15);
        }
        if (null != version) {
            _os.write(version, 16);
        }
        if (null != open_id) {
            _os.write(open_id, 17);
        }
        _os.write(uin, 18);
    }

    public void readFrom(JceInputStream _is) {
        // Each numeric read passes the current field value as its fallback and marks the tag
        // optional, so a missing tag leaves the existing value in place instead of failing.
        this.platform = _is.read(this.platform, 0, false);
        this.scenes = _is.read(this.scenes, 1, false);
        this.aid = _is.read(this.aid, 2, false);
        // String reads take no fallback value, so the field ends up with whatever readString
        // returns for an absent tag rather than keeping its prior value.
        this.appid = _is.readString(3, false);
        this.pid = _is.readString(4, false);
        this.vid = _is.readString(5, false);
        this.rid = _is.readString(6, false);
        this.lid = _is.readString(7, false);
        this.match_id = _is.readString(8, false);
        this.tid = _is.readString(9, false);
        this.nid = _is.readString(10, false);
        this.category_id = _is.readString(11, false);
        this.gift_id = _is.readString(12, false);
        this.url = _is.readString(13, false);
        this.room_id = _is.readString(14, false);
        this.page_id = _is.readString(15, false);
        this.version = _is.readString(16, false);
        this.open_id = _is.readString(17, false);
        // uin at tag 18 is read last, matching the ascending tag order that writeTo uses.
        this.uin = _is.read(this.uin, 18, false);
    }
}
