package com.tencent.qgame.wns.listener;

/**
 * Callbacks split errors by origin: the WNS client side versus those returned by the server.
 */
public interface IErrorEvent {

    /**
     * 云控网管效果
     *
     * @param cmd
     */
    void onServerRequest(String cmd);

    /**
     * wns client端错误
     *
     * @param errorCode
     * @param cmd
     */
    void onWnsError(int errorCode, String cmd);

    /**
     * 服务端错误
     *
     * @param errorCode
     * @param cmd
     */
    void onServerError(int errorCode, String cmd);

}
