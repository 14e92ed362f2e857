/*
 * Callback interface for the outcome of stopping a live broadcast, given as a code and message.
 */
package com.tencent.qgame.live.listener;

public interface LiveStoppingListener {
    void onResult(int errorCode, String errorMsg);
}
