// Stand-in for the hybrid web view library's SystemBarCompact (com.tencent.component.webview), which can't be had:
// a coloured view behind a translucent status bar.
package com.tencent.component.webview.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.component.webview.utils.ImmersiveUtils;

/**
 * The caller sets FLAG_TRANSLUCENT_STATUS; init() then puts a status-bar-high view of
 * mStatusBarColor at the top of the window's decor view.
 */
public class SystemBarCompact {

    /** colour of the tint view as given; -1 is opaque white */
    public int mStatusBarColor;

    private final Activity mActivity;
    private final boolean mTintEnabled;
    private View mStatusBarTintView;

    public SystemBarCompact(Activity activity, boolean tintEnabled, int statusBarColor) {
        mActivity = activity;
        mTintEnabled = tintEnabled;
        mStatusBarColor = statusBarColor;
    }

    /**
     * Adds the tint view once; later calls do nothing.
     */
    public void init() {
        if (!mTintEnabled || mStatusBarTintView != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mStatusBarTintView = new View(mActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ImmersiveUtils.getStatusBarHeight(mActivity));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setBackgroundColor(mStatusBarColor);
        decorView.addView(mStatusBarTintView);
    }

    /**
     * Null before init().
     */
    public View getStatusBarTintView() {
        return mStatusBarTintView;
    }

    /**
     * Dark status bar icons (for light bar colours); API 23 and up.
     */
    public void setStatusBarDarkMode(boolean dark) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        View decorView = mActivity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public void setStatusBarColor(int color) {
        mStatusBarColor = color;
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }
}
