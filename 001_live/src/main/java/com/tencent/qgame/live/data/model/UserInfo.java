/*
 * Plain holder of user identity: uid, uin, nickname, header URL, role and channel id.
 */
package com.tencent.qgame.live.data.model;

public class UserInfo {

    public long uid;
    public long uin;
    public String nickName;
    public String headerUrl;
    public int role;

    public String channelId;
}
