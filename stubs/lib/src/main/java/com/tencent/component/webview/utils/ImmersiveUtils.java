// Stand-in for the hybrid web view library's ImmersiveUtils (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.utils;

import android.content.Context;
import android.os.Build;

public class ImmersiveUtils {

    /**
     * 1 if a translucent status bar can be had (API 19 and up), else 0.
     */
    public static int isSupporImmersive() {
        return Build.VERSION.SDK_INT >= 19 ? 1 : 0;
    }

    /**
     * Status bar height in pixels; 0 if the platform gives none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
