/*
 * Result of one chat poll: the server's last time and period, the online count, the video type and
 * the message list. The constructor sets onlineCount to 0, which equals the Java default anyway.
 * toString prints onlineCount last, although it is declared third.
 */
package com.tencent.qgame.live.data.model;

import java.util.List;

/**
 * 直播间最新弹幕消息详情包
 */

public class VideoLatestDanmakus {
    public long lastTime;                            //上次拉弹幕的时间
    public int playPeroid;                            //上次拉弹幕到现在的时间段
    public long onlineCount;                        //在线人数
    public int videoType;                            //房间视频类型
    public List<VideoDanmaku> videoDanmakus;        //弹幕列表
    public VideoLatestDanmakus() {
        onlineCount = 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoLatestDanmakus{");
        sb.append("lastTime=").append(lastTime);
        sb.append(", playPeroid=").append(playPeroid);
        sb.append(", videoType=").append(videoType);
        sb.append(", videoDanmakus=").append(videoDanmakus);
        sb.append(", onlineCount=").append(onlineCount);
        sb.append('}');
        return sb.toString();
    }
}
