/*
 * Public-field holder for the live_renew reply; toString lists its three fields for logging.
 */
package com.tencent.qgame.live.data.model;

/**
 * Reply of live_renew: the new push address and lease of the current live.
 */
public class LiveRenewRspInfo {
    public String pushUrl;
    // 分配的直播时长
    public int allotDuration;
    // 推流地址过期时间，服务器时间，单位秒
    public long expireTime;

    @Override
    public String toString() {
        // Same log format as LiveApplyRspInfo, limited to the fields a renew changes.
        final StringBuilder sb = new StringBuilder("LiveRenewRspInfo{");
        sb.append("pushUrl='").append(pushUrl).append('\'');
        sb.append(", allotDuration=").append(allotDuration);
        sb.append(", expireTime=").append(expireTime);
        sb.append('}');
        return sb.toString();
    }
}
