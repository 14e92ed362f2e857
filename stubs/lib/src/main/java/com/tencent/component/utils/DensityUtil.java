// Stand-in for the density helper of Tencent's component utility library
// (com.tencent.component.utils), which can't be had; written from the callers in 002_livesdk.
package com.tencent.component.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to pixels with the display density of the context, e.g. 10 dp is 30 px at 3.0.
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
