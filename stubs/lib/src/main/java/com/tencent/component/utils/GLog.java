// Stand-in for Tencent's internal component utilities (com.tencent.component.utils), which can't
// be had: GLog, a thin layer over android.util.Log.
package com.tencent.component.utils;

import android.util.Log;

public class GLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
