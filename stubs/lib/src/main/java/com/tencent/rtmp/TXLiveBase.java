// Stand-in for the global settings of Tencent's live push SDK (com.tencent.rtmp), which can't be
// had; written from the caller in 001_live.
package com.tencent.rtmp;

import android.util.Log;

public class TXLiveBase {

    /** Levels from most to least verbose; a pusher logs what is at or above the set level. */
    static final int LOG_LEVEL_DEBUG = 1;
    static final int LOG_LEVEL_INFO = 2;
    static final int LOG_LEVEL_WARN = 3;
    static final int LOG_LEVEL_ERROR = 4;

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private volatile int mLogLevel = LOG_LEVEL_INFO;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    static void log(int level, String tag, String msg) {
        if (level >= INSTANCE.mLogLevel) {
            Log.println(level >= LOG_LEVEL_ERROR ? Log.ERROR
                    : level == LOG_LEVEL_WARN ? Log.WARN
                    : level == LOG_LEVEL_INFO ? Log.INFO : Log.DEBUG, tag, msg);
        }
    }
}
