/*
 * Filters log calls by a static level, writes what passes to WnsClientLog under the caller's tag,
 * and mirrors the same text to an optional static listener. Varargs pieces are joined into one
 * string by appendString, whose separator is switched on or off by setUseAppendChar. All settings
 * are static and shared by every caller in the process.
 */
package com.tencent.qgame.live.util;

import com.tencent.wns.client.log.WnsClientLog;

public class LiveLog {

    private static final String TAG = "QGameLive";
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    /**
     * A call is logged when sLogLevel is at or below the call's own level, so the default VERBOSE
     * lets every call through and setting LEVEL_ERROR leaves only the e methods.
     */
    public static final int DEFAULT_LOG_LEVEL = LEVEL_VERBOSE;
    /**
     * Read on every logged call, so assigning null at any time stops mirroring; the listener gets
     * only the joined text, without the tag or the throwable.
     */
    public static LiveLogListener sLiveLogListener;

    private static int sLogLevel = DEFAULT_LOG_LEVEL;
    private static boolean sUseAppendChar = true;

    /**
     * No range check is made: a value above LEVEL_ERROR, say 5, silences every method, and a
     * negative one behaves like VERBOSE.
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void setUseAppendChar(boolean flag) {
        sUseAppendChar = flag;
    }

    public static void i(String tag, Object... log) {
        if (sLogLevel <= LEVEL_INFO) {
            String info = appendString(log);
            WnsClientLog.i(tag, info);

            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void i(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_INFO) {
            String info = appendString(log);
            WnsClientLog.i(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void d(String tag, Object... log) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String info = appendString(log);
            WnsClientLog.d(tag, info);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void d(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_DEBUG) {
            String info = appendString(log);
            WnsClientLog.d(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void v(String tag, Object... log) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String info = appendString(log);
            WnsClientLog.v(tag, info);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void v(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_VERBOSE) {
            String info = appendString(log);
            WnsClientLog.v(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void w(String tag, Object... log) {
        if (sLogLevel <= LEVEL_WARN) {
            String info = appendString(log);
            WnsClientLog.w(tag, info);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void w(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_WARN) {
            String info = appendString(log);
            WnsClientLog.w(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void e(String tag, Object... log) {
        if (sLogLevel <= LEVEL_ERROR) {
            String info = appendString(log);
            WnsClientLog.e(tag, info);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    /**
     * A call such as e(tag, text, throwable) with a String second argument binds here rather than
     * to a varargs form, so the text goes out as given, without the trailing separator that
     * appendString would add.
     */
    public static void e(String tag, String info, Throwable tr) {
        if (sLogLevel <= LEVEL_ERROR) {
            WnsClientLog.e(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    public static void e(String tag, Throwable tr, Object... log) {
        if (sLogLevel <= LEVEL_ERROR) {
            String info = appendString(log);
            WnsClientLog.e(tag, info, tr);
            if (sLiveLogListener != null) {
                sLiveLogListener.log(info);
            }
        }
    }

    /**
     * Each piece is converted with toString and a null piece becomes empty; with the separator on,
     * a space follows every piece including the last, so ("a", 1, null) gives "a 1  ". A null
     * array, which a caller gets by passing (Object[]) null, yields "".
     */
    private static String appendString(Object... msg) {
        if (null == msg) {
            return "";
        }
        int len = msg.length;
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(null != msg[i] ? msg[i].toString() : "");
            if (sUseAppendChar) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public interface LiveLogListener {
        void log(String log);
    }
}
