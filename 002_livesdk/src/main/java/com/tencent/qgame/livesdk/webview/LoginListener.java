/*
 * Callbacks for login completion and logout, implemented by LiveWebViewBuilder.
 */
package com.tencent.qgame.livesdk.webview;

public interface LoginListener {

    /**
     * 登录成功回调
     * */
    void onLoginFinished();

    /**
     * 退出登录回调
     * */
    void onLogout();
}
