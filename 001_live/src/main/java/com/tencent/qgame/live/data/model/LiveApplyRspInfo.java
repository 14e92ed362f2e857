/*
 * Plain holder for the live_apply reply. Its fields are filled by the code that parses the reply
 * and read directly, with no checks or defaults beyond Java's zero and null. toString prints every
 * field for logging.
 */
package com.tencent.qgame.live.data.model;

/**
 * Reply of live_apply: the push slot of one live and the device model config sent with it.
 */
public class LiveApplyRspInfo {
    // 节目id
    public String pid;
    public String sid;
    // 推流地址，续播后更新
    public String pushUrl;
    public String playUrl;
    // 分配的直播时长
    public int allotDuration;
    // 推流地址过期时间，服务器时间，单位秒
    public long expireTime;
    // 机型配置，可能为null
    public ModelConfig modelConfigInfo;

    @Override
    public String toString() {
        // StringBuilder.append(Object) writes the text null for a missing modelConfigInfo, so
        // logging a reply without device config does not throw.
        final StringBuilder sb = new StringBuilder("LiveApplyRspInfo{");
        sb.append("pid='").append(pid).append('\'');
        sb.append(", sid='").append(sid).append('\'');
        sb.append(", pushUrl='").append(pushUrl).append('\'');
        sb.append(", playUrl='").append(playUrl).append('\'');
        sb.append(", allotDuration=").append(allotDuration);
        sb.append(", expireTime=").append(expireTime);
        sb.append(", modelConfigInfo=").append(modelConfigInfo);
        sb.append('}');
        return sb.toString();
    }
}
