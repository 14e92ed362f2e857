// Stand-in for the hybrid web view library's DisplayUtil (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
