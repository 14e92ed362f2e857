package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.livesdk.webview.Account;

/**
 * 用户账号事件
 */
public interface UserAccountListener {

    /**
     * 用户账号回调
     * @return 用户账号信息
     * @see Account
     */
    Account getUserAccount();
}
