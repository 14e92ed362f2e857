// Stand-in for the WNS client library (com.tencent.wns), which can't be had: its debug log,
// written straight to android.util.Log.
package com.tencent.wns.debug;

import android.util.Log;

public class WnsLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
