/*
 * Callback interface that delivers a single integer error code together with its message text.
 */
package com.tencent.qgame.live.listener;

public interface ErrorCodeListener {
    void onResult(int errorCode, String errorMsg);
}
