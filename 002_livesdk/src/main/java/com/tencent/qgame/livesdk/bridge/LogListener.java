/*
 * Callback through which engine log lines reach the game, one string per call.
 */
package com.tencent.qgame.livesdk.bridge;

/**
 * Log回调
 */
public interface LogListener {
    void log(String log);
}
