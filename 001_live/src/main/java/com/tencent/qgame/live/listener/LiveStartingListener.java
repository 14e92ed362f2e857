/*
 * Callback interface for the outcome of starting a live broadcast, given as a code and message.
 */
package com.tencent.qgame.live.listener;

public interface LiveStartingListener {
    void onResult(int errorCode, String errorMsg);
}
