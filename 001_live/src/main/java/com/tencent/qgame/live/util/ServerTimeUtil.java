/*
 * Estimates server time in seconds by adding elapsed monotonic time to the last server timestamp
 * set. Until a positive timestamp arrives, it falls back to local wall-clock seconds.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

/**
 * 服务器时间工具类
 */
public class ServerTimeUtil {

    /**
     * 服务器最近一次返回的时间
     */
    private static long sServerLastTime;

    /**
     * 最近一次设置服务器时间的SystemClock.elapsedRealtime
     */
    private static long sLastSetElapsedTime;

    /**
     * 获取服务器时间戳
     */
    public static long getServerTime() {
        // 假如未取过服务器，取本地时间
        if (sServerLastTime > 0) {
            // elapsedRealtime ignores wall-clock changes; both ends are truncated to whole
            // seconds, so a set at 100.9 s followed by a read at 101.1 s adds 1.
            long elapsedTimeAfterSet = SystemClock.elapsedRealtime() / 1000 - sLastSetElapsedTime;
            return sServerLastTime + elapsedTimeAfterSet;
        } else {
            return System.currentTimeMillis() / 1000;
        }
    }

    /**
     * 设置服务器时间戳
     */
    public static void setServerTime(long serverTime) {
        sServerLastTime = serverTime;
        sLastSetElapsedTime = SystemClock.elapsedRealtime() / 1000;
    }


}
