package com.tencent.qgame.livesdk.bridge;

/**
 * webview状态改变事件
 */
public interface WebViewStatusChangedListener {

    /**
     * 状态改变回调
     */
    void onWebViewStatusChanged(int status);
}
