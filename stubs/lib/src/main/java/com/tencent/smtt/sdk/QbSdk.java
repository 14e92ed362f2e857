// Stand-in for the X5 (TBS) browser engine's QbSdk (com.tencent.smtt.sdk), which can't be had:
// no X5 core is ever installed here.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    /**
     * Version of the installed X5 core; 0 means none (the system WebView is used).
     */
    public static int getTbsVersion(Context context) {
        return 0;
    }
}
