package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.ShareContent;

/**
 * 分享事件
 */
public interface ShareListener {

    /**
     * 分享的回调
     * @param content 分享内容
     * @see ShareContent
     */
    void share(ShareContent content);
}
