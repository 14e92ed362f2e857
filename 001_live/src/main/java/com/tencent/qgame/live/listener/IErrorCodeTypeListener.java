/*
 * Callback interface that delivers a result code, a separate error code and an error message.
 */
package com.tencent.qgame.live.listener;

public interface IErrorCodeTypeListener {

    void onResult(int code, int err, String errMsg);
}
