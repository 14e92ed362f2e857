// Stand-in for the hybrid web view library's SystemUtil (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.utils;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

    /**
     * Xiaomi's MIUI, told by the maker name.
     */
    public static boolean isMIUI(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Meizu's Flyme, told by the build's display id.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
