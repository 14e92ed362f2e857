/*
 * Plain holder for what a share shows: title, description, target URL and image URL. It also has
 * fopenId, which no constructor sets.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.data.model.ShareContentInfo;

public class ShareContent {
    public String title;
    public String description;
    public String targetUrl;
    public String imageUrl;
    public String fopenId;

    public ShareContent() {
    }

    /**
     * A null info leaves all fields null. Otherwise subtitle becomes the description, channelUrl
     * the target and portraitUrl the image.
     */
    public ShareContent(ShareContentInfo info) {
        if (null != info) {
            title = info.title;
            description = info.subtitle;
            targetUrl = info.channelUrl;
            imageUrl = info.portraitUrl;
        }
    }

    public ShareContent(String title, String description, String targetUrl, String imageUrl) {
        this.title = title;
        this.description = description;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }
}
