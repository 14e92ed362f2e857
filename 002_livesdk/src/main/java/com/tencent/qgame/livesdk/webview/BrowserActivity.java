/*
 * Shows a LiveWebViewBuilder page in its own activity. onCreate writes timing extras into the
 * launch intent and builds the page from that intent. It then reads a rule bit mask from the
 * builder, which can override orientation, title-bar transparency, and back-button or title
 * visibility. Window features and orientation are set before setContentView, and title-bar tweaks
 * come after it, once the title bar exists. A global-layout listener turns changes in the visible
 * frame into keyboard heights posted on RxBus. The activity stays the registered login listener
 * until onDestroy.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.utils.RxBus;
import com.tencent.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.IphoneTitleBarActivity;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

/**
 * Hosts a full-window web page from the builder and mirrors the game's orientation. The page's
 * title-bar calls go to the activity's TitleBar, and the builder gets every lifecycle and result event.
 */
public class BrowserActivity extends IphoneTitleBarActivity implements WebUiUtils.WebTitleBarInterface, WebUiUtils.WebUiMethodInterface, WebUiUtils.WebProgressInterface, LoginListener {

    RelativeLayout mContentLayout;
    private LiveWebViewBuilder mBuilder = null;
    /**
     * Rule bit mask read from the builder in onCreate. preInitWVParam tests bits 4, 8, 0x20 and
     * 0x400, and initWVParam tests bits 1 and 0x10.
     */
    private long mRulesFromUrl = 0;
    private int mTitleColor;
    private boolean mIsLandscape; // 是否是横屏，也会作为浏览视图是否显示横屏的标志，初始值跟游戏横竖屏一致

    // 追踪软键盘高度
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Last keyboard height posted on RxBus. It starts at 0, so the first layout pass posts only if
     * it computes a non-zero height.
     */
    private int mKeyboardHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Keeps launch timestamps already set by start or the caller. A missing extra reads as 0
        // and is stamped here: the page click time uses the uptime clock and the web click time
        // uses the wall clock.
        long clickTime = intent.getLongExtra("pageClickTime", 0);
        long webClickTime = intent.getLongExtra("webPageClickTime", 0);
        if (clickTime == 0) {
            intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
        }
        if (webClickTime == 0) {
            intent.putExtra("webPageClickTime", System.currentTimeMillis());
        }

        // The builder receives this same intent, so every extra put here, including
        // window_no_title after super.onCreate, is present when createBuilder runs.
        intent.putExtra("webViewActivityOnCreateTime", SystemClock.uptimeMillis());
        super.onCreate(savedInstanceState);
        intent.putExtra("window_no_title", true);
        intent.putExtra("createBuilderTime", SystemClock.uptimeMillis());

        // 根据当前游戏横竖屏设定浏览窗口横竖屏
        mIsLandscape = LiveBroadcastManager.instance().isLandscape();
        // mIsLandscape comes from the game first so that preInitWVParam, which needs the rules
        // this builder supplies, can still override it.
        mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(this, intent).build(5);
        mContentLayout = mBuilder.mContentLayout;
        mRulesFromUrl = mBuilder.getRuleFormUrl();

        // 根据URL设置的参数，预先初始化标题栏的内容，需要在 setContentView 方法前调用
        preInitWVParam();

        // 根据游戏当前方向设定浏览窗口方向
        if (mIsLandscape) {
            // 设置横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // 隐藏标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 隐藏状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // 竖屏，支持重力感应
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // requestWindowFeature above must run before this call, or Android throws. The title-bar
        // customisation below needs the content set, so the order is fixed.
        setContentView(mContentLayout);

        // Set before initWVParam, since setLeftText also shows the back button. When bit 1 is set,
        // the back button gets its text but stays hidden.
        mTitleBar.setLeftText(getResources().getString(R.string.back));
        // ui.openUrl passes the new page's back text and title
        String leftName = intent.getStringExtra("webview_left_name");
        // Missing or empty extras keep the default back text and title. start with only a URL
        // passes empty strings and so takes this default.
        if (!TextUtils.isEmpty(leftName)) {
            mTitleBar.setLeftText(leftName);
        }
        String title = intent.getStringExtra("webview_title");
        if (!TextUtils.isEmpty(title)) {
            setWebTitle(title);
        }
        // 在 setContentView 方法后，根据标题栏中具体的控件进行定制化
        initWVParam();
        // Only reports the offline event; the page is still built and shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.NOT_NETWORK));
        }

        initKeyboardListener();

        // 注册登录监听
        LiveBroadcastManager.instance().setLoginListener(this);
    }

    public static void start(Context context, String url) {
        // Empty back text and title skip those overrides in onCreate, and a click time of 0
        // becomes the current wall-clock time.
        start(context, url, "", "", 0);
    }

    /**
     * webview_show_loading is always true from here. Both timestamps are set non-zero, so onCreate
     * keeps them instead of restamping.
     */
    public static void start(Context context, String url, String leftName, String title, long clickTime) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("webview_show_loading", true);
        intent.putExtra("webview_left_name", leftName);
        intent.putExtra("webview_title", title);
        intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
        if (clickTime != 0) {
            intent.putExtra("webPageClickTime", clickTime);
        } else {
            intent.putExtra("webPageClickTime", System.currentTimeMillis());
        }
        context.startActivity(intent);
    }

    private void initKeyboardListener() {
        // 追踪键盘高度
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: root height 1920 with a visible frame from 60 to 1100 gives 1920 - 1040
                // = 880, and a 60 px status bar leaves 820. With no keyboard the frame runs from
                // 60 to 1920, giving 60 - 60 = 0.
                Rect r = new Rect();
                mContentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                // 键盘高度需要减去状态栏高度
                int resourceId = getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                // getIdentifier returns 0 when the resource does not exist, and then no status bar
                // correction is made.
                if (resourceId > 0) {
                    keypadHeight = keypadHeight - getResources().getDimensionPixelSize(resourceId);
                }
                // Posting only on change keeps repeated layout passes from sending the same height
                // again.
                if (keypadHeight != mKeyboardHeight) {
                    mKeyboardHeight = keypadHeight;
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }

                LiveLog.d("Keyboard Size", "Size: ", keypadHeight);
            }
        };
        // Removed again in onDestroy.
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    /**
     * Later checks win. Rules 0x24 give a transparent, landscape page, while 0x420 ends portrait
     * because the 0x400 test runs last.
     */
    private void preInitWVParam() {
        // 全透明
        if ((mRulesFromUrl & 4L) != 0) {
            // mStatusTrans, mTitleTrans and mStatusColor are inherited; bit 8 below sets only the
            // title half.
            mStatusTrans = true;
            mTitleTrans = true;
            mStatusColor = 0xFFFFFF;
            mTitleColor = 0x000000;
        }

        // 透明标题栏
        if ((mRulesFromUrl & 8L) != 0) {
            mTitleTrans = true;
            mTitleColor = 0x000000;
        }

        // 横屏
        if ((mRulesFromUrl & 0x20L) != 0) {
            mIsLandscape = true;
        }

        // 竖屏
        if ((mRulesFromUrl & 0x400L) != 0) {
            mIsLandscape = false;
        }
    }

    /**
     * Runs after setContentView so mTitleBar exists. Bit 1 hides the back button and bit 0x10
     * hides the title layout.
     */
    private void initWVParam() {
        // 隐藏返回
        if ((mRulesFromUrl & 1L) != 0 && mTitleBar != null && mTitleBar.getLeftBtn() != null) {
            mTitleBar.getLeftBtn().setVisibility(View.GONE);
        }

        // 隐藏标题栏
        if ((mRulesFromUrl & 0x10L) != 0 && mTitleBar != null && mTitleBar.getViewRoot() != null) {
            mTitleBar.getTitleLayout().setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the builder gets every result regardless of requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        if (mBuilder != null) {
            mBuilder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBuilder != null) {
            mBuilder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBuilder != null) {
            mBuilder.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The login listener registered in onCreate is removed here, and report data is flushed on
        // every exit.
        super.onDestroy();
        mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

        if (mBuilder != null) {
            mBuilder.onDestroy();
        }

        LiveBroadcastManager.instance().removeLoginListener(this);

        //退出浏览器的时候flush下戳记数据
        ReportUtil.flushReportData();
    }

    @Override
    public void setWebTitle(String title) {
        setTitle(title);
    }

    @Override
    public void resetTitleBarTextColor() {
        mTitleBar.resetTitleColor();
    }

    @Override
    public void setTitleBarTextColor(int textColor) {
        setTitleBarColor(textColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        setTitleBarBackgroundColor(color);
    }


    @Override
    public void setTitleBgColor(int bgColor) {
        setTitleBarBackgroundColor(bgColor);
    }

    @Override
    public void setLeftButton(String leftText, final View.OnClickListener clickListener) {
        // An empty text keeps the current back text, but the click listener is replaced either
        // way.
        if (!TextUtils.isEmpty(leftText)) {
            setLeftText(leftText);
        }
        setLeftListener(clickListener);
    }

    @Override
    public void setRightButton(final String callback, String title, final String color, final boolean hidden, final int iconId, final int cornerId,
                               final View.OnClickListener onClickListener) {
        // When hidden, the title, color and listener are ignored and only the right text view is
        // hidden.
        if (hidden) {
            setRightTvVisbility(false);
            return;
        }
        setRightButton(title, color);
        setRightListener(onClickListener);
    }

    @Override
    public TextView getRightText() {
        return mTitleBar.getRightTV();
    }

    @Override
    public void showLoading() {
        if (mBuilder != null) {
            mBuilder.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mBuilder != null) {
            mBuilder.hideLoading();
        }
    }

    public void setFinishTips(final boolean isUp, final String tips) {

    }

    public void pullInput(int replyType, String id, int toUin, String name, String text) {
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
    }

    /**
     * Always false.
     */
    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Maps the flag to VISIBLE or GONE, so a hidden title bar also gives up its space.
     */
    public void setTitleBarVisible(boolean visible) {
        if (visible) {
            mTitleBar.setTitleBarVisible(View.VISIBLE);
        } else {
            mTitleBar.setTitleBarVisible(View.GONE);
        }
    }

    @Override
    public ImageView getRightImage() {
        return getRightImg();
    }

    @Override
    public void onLoginFinished() {
        // Forwarded to the builder while this activity is the registered login listener, from
        // onCreate to onDestroy.
        if (mBuilder != null) {
            mBuilder.onLoginFinished();
        }
    }

    @Override
    public void onLogout() {
    }

}
