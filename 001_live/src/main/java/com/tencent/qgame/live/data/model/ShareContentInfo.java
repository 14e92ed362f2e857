/*
 * Holds four strings: a subtitle, a title, a portrait URL and a channel URL.
 */
package com.tencent.qgame.live.data.model;

public class ShareContentInfo {
    /**
     * 直播结束分享内容
     */
    public String subtitle;
    public String title;
    public String portraitUrl;
    public String channelUrl;

}
