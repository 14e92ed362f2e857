/*
 * Runs one process-wide web overlay laid over a game activity's content. On first use, or after a
 * close, start creates a main-looper Handler, an empty URL history and RxBus subscriptions, then
 * queues an open message. Lifecycle forwarding, back, refresh, login and window switches are also
 * queued and handled in handleMessage. The history drives back: each open, loadUrl or OpenUrlEvent
 * pushes a URL, back pops and reloads the previous one, and the last back calls closeWebView.
 * closeWebView detaches the layout, destroys and nulls the builder and drops the subscriptions, so
 * the next start rebuilds everything. Small-window mode scales the layout to 40% and lets
 * DragableListener move it.
 */
package com.tencent.qgame.livesdk.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 网页管理类
 * 对整个网页框架进行管理的主类
 */
public class BrowserManager implements Handler.Callback, LoginListener {
    private static final String TAG = "BrowserManager";

    /**
     * 网页状态
     */
    public static final int WEBVIEW_OPEN = 0;
    /**
     * Status values sent to WebViewStatusChangedListener. WebViewChangedEvent uses the
     * small-window and full-screen values to request a switch.
     */
    public static final int WEBVIEW_CLOSED = 1;
    public static final int WEBVIEW_SMALL_WINDOW = 2;
    public static final int WEBVIEW_FULL_SCREEN = 3;


    /**
     * 网页的小窗口和全屏模式切换JS
     */
    public static final String FULL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowFullScreenEvent');document.dispatchEvent(event);})();";
    /**
     * Each script dispatches a DOM event on the document. They run only after the scale animations
     * end, so the page sees its final size.
     */
    public static final String SMALL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowSmallScreenEvent');document.dispatchEvent(event);})();";

    /**
     * Message codes handled in handleMessage on the main looper.
     */
    private static final int MSG_BROWSER_OPEN_WEBVIEW = 1;      // 打开web页面
    private static final int MSG_WEBVIEW_ONCREATE = 2;          // onCreate
    private static final int MSG_WEBVIEW_ONRESUME = 3;          // onResume
    private static final int MSG_WEBVIEW_ONPAUSE = 4;           // onPause
    private static final int MSG_WEBVIEW_ONDESTROY = 5;         // onDestroy
    private static final int MSG_WEBVIEW_ONBACKPRESSED = 6;     // onBackPressed
    private static final int MSG_WEBVIEW_REFRESH = 7;           // 刷新当前webview
    private static final int MSG_WEBVIEW_LOGIN_FINISHED = 8;    // 登录完成
    private static final int MSG_WEBVIEW_SMALL_WINDOW = 9;      // 切换WebView的小窗口
    private static final int MSG_WEBVIEW_FULL_SCREEN = 10;      // 切换WebView的全屏状态

    /**
     * Created lazily in getInstance and never reassigned, so history, keyboard height and listener
     * outlive each overlay.
     */
    private static BrowserManager sInstance;
    /**
     * Created in start only when no builder exists. The forwarders check mBuilder first, and
     * mBuilder is set only after this exists, so they never reach a null handler.
     */
    private Handler mHandler;

    /**
     * URL history for back. The last entry is the page shown, and a single entry means back closes
     * the overlay.
     */
    private List<String> mWebViewUrls;              // 保存打开的URL链接历史，返回
    private Activity mActivity;
    /**
     * Only its url extra is set, by start; the builder reads it when the overlay is first built.
     */
    private Intent mIntent;                         // 传递用
    private LiveWebViewBuilder mBuilder = null;

    private RelativeLayout mContentLayout;          // 显示webView的主窗口

    /**
     * The three subscriptions are made when start finds no builder and cleared in closeWebView.
     */
    private CompositeSubscription mOpenUrlSubscriber = new CompositeSubscription();
    private CompositeSubscription mPopBackSubscriber = new CompositeSubscription();
    private CompositeSubscription mWebViewStatusSubscriber = new CompositeSubscription();

    private WebViewStatusChangedListener mWebViewListener;

    // 追踪软键盘高度
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private int mKeyboardHeight;

    // 窗口拖动移动
    private DragableListener mDragableListener;
    /**
     * Real display size in pixels, read on each rebuild and handed to DragableListener.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    // 回退事件
    private long mLastPopBackTime;
    public static final int POP_BACK_INTERVAL = 1000;   // 回退的频率限制
    
    /**
     * Double-checked creation under the class lock; every caller shares one manager.
     */
    public static BrowserManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowserManager.class) {
                if (sInstance == null) {
                    sInstance = new BrowserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 启动内置浏览器，只需要传递URL地址和Activity对象即可
     */
    public void start(Activity activity, final String url) {
        // Reports whether the game is landscape as 1 or 0 on every start, even when the call only
        // restores full screen.
        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.START_WEBVIEW)
                .setExtra0(LiveBroadcastManager.instance().isLandscape() ? "1" : "0"));

        // A small window is restored to full screen, and this url is neither loaded nor recorded.
        if (isSmallWindow()) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
            return;
        }
        // No builder means first use or a closed overlay, so everything is made afresh. With a
        // builder, the existing handler, history and subscriptions are reused.
        if (mBuilder == null) {
            mActivity = activity;
            mHandler = new Handler(Looper.getMainLooper(), this);
            mIntent = new Intent();
            mWebViewUrls = new ArrayList<>();

            // 拖动监听
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            // getRealSize includes the system bar areas, unlike getSize.
            display.getRealSize(outPoint);
            mScreenWidth = outPoint.x;
            mScreenHeight = outPoint.y;

            mDragableListener = new DragableListener(mScreenWidth, mScreenHeight);

            mOpenUrlSubscriber.add(RxBus.getInstance().toObservable(OpenUrlEvent.class).subscribe(new Action1<OpenUrlEvent>() {
                @Override
                public void call(OpenUrlEvent openUrlEvent) {
                    // Pages opened inside the web view are pushed here so back can return to them.
                    mWebViewUrls.add(openUrlEvent.getUrl());
                }
            }));
            mPopBackSubscriber.add(RxBus.getInstance().toObservable(PopBackEvent.class).subscribe(new Action1<PopBackEvent>() {
                @Override
                public void call(PopBackEvent popBackEvent) {
                    // mLastPopBackTime starts at 0, so the first event passes. After an accepted
                    // event at t, one at t+500 ms is dropped and one at t+1200 ms goes through,
                    // since the gap must exceed 1000 ms.
                    long curTime = System.currentTimeMillis();
                    // 避免回退频率太快，导致游戏接收不到回调
                    if ((curTime - mLastPopBackTime) > POP_BACK_INTERVAL) {
                        mLastPopBackTime = curTime;
                        doOnBackPressed();
                    }
                }
            }));

            mWebViewStatusSubscriber.add(RxBus.getInstance().toObservable(WebViewChangedEvent.class).subscribe(new Action1<WebViewChangedEvent>() {
                @Override
                public void call(WebViewChangedEvent webViewChangedEvent) {
                    // Any other status is ignored, and the switch itself runs on the handler.
                    if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_SMALL_WINDOW) {
                        mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW);
                    } else if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_FULL_SCREEN) {
                        mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
                    }
                }
            }));

            // 注册登录监听
            LiveBroadcastManager.instance().setLoginListener(this);
        }

        // Overwrites the earlier url extra. Only a first build reads it, because an open with a
        // live builder loads the index page instead.
        mIntent.putExtra("url", url);
        mWebViewUrls.add(url);

        // The open is queued so the view work runs on the main looper.
        mHandler.sendEmptyMessage(MSG_BROWSER_OPEN_WEBVIEW);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BROWSER_OPEN_WEBVIEW:
                LiveLog.d(TAG, "MSG_BROWSER_OPEN_WEBVIEW");
                // First open builds from mIntent with the activity as context and lays the overlay
                // over the whole activity content via addContentView.
                if (mBuilder == null) {
                    mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(mActivity, mIntent).build(5);
                    // 黑色背景
                    mBuilder.getWebView().setBackgroundColor(Color.BLACK);
                    mContentLayout = mBuilder.mContentLayout;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mActivity.addContentView(mContentLayout, layoutParams);

                    // 追踪键盘高度
                    initKeyboardListener();

                    // 窗口位置拖动监听
                    mBuilder.getWebView().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Drags only while small. Returning false still lets the web view
                            // handle the touch.
                            if (mDragableListener != null && isSmallWindow()) {
                                mDragableListener.onTouch(mContentLayout, motionEvent);
                            }
                            return false;
                        }
                    });

                    // Logs which engine backs the web view: X5 when the extension is present, the
                    // system one otherwise.
                    if (mBuilder.getWebView().getX5WebViewExtension() != null) {
                        LiveLog.d(TAG, "X5内核 " + QbSdk.getTbsVersion(mActivity.getApplicationContext()));
                    } else {
                        LiveLog.d(TAG, "原生内核");
                    }
                } else {
                    // Reopening with a live builder clears the history, including the url start
                    // just pushed. loadUrl then pushes the index page for the current game ID as
                    // the only entry, with the host chosen by IS_PUBLIC_VERSION.
                    mWebViewUrls.clear();
                    // 重新登入的时候，需要恢复默认值
                    if (LiveSdkManager.IS_PUBLIC_VERSION) {
                        loadUrl(String.format("http://live.example/sdk/index?egame_id=%s&_pggwv=16", LiveBroadcastManager.instance().getGameID()));
                    } else {
                        loadUrl(String.format("http://test.live.example/sdk/index?egame_id=%s&_pggwv=16", LiveBroadcastManager.instance().getGameID()));
                    }
                    mContentLayout.setVisibility(View.VISIBLE);
                }

                // Listeners hear WEBVIEW_OPEN on both a first build and a reopen.
                if (mWebViewListener != null) {
                    mWebViewListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                }
                break;
            case MSG_WEBVIEW_ONCREATE:
                if (mBuilder != null) {
                    mBuilder.onCreate();
                }
                break;
            case MSG_WEBVIEW_ONRESUME:
                if (mBuilder != null) {
                    mBuilder.onResume();
                }
                break;
            case MSG_WEBVIEW_ONPAUSE:
                if (mBuilder != null) {
                    mBuilder.onPause();
                }
                break;
            case MSG_WEBVIEW_ONDESTROY:
                if (mBuilder != null) {
                    // closed like the last back, so the next start builds it on the new activity
                    closeWebView();
                }
                break;
            case MSG_WEBVIEW_ONBACKPRESSED:
                if (mBuilder != null) {
                    // With history [A, B, C], back drops C and loads B directly on the builder,
                    // not through loadUrl, so B is not pushed twice and the history becomes [A,
                    // B]. At [A], the overlay closes.
                    if (mWebViewUrls.size() > 1) {
                        mWebViewUrls.remove(mWebViewUrls.size() - 1);
                        String url = mWebViewUrls.get(mWebViewUrls.size() - 1);
                        LiveLog.d(TAG, "load url ", url);
                        mBuilder.setUrl(url);
                        mBuilder.loadUrl();
                    } else if (mWebViewUrls.size() == 1) {
                        LiveLog.d(TAG, "back to game");
                        closeWebView();
                    }
                }
                break;
            case MSG_WEBVIEW_REFRESH:
                if (mBuilder != null) {
                    mBuilder.refresh();
                }
                break;
            case MSG_WEBVIEW_LOGIN_FINISHED:
                if (mBuilder != null) {
                    mBuilder.onLoginFinished();
                }
                break;
            case MSG_WEBVIEW_SMALL_WINDOW:
                if (mBuilder != null) {
                    // Listeners hear the new status before the animation starts.
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    showSmallWindow();
                }
                break;
            case MSG_WEBVIEW_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    showFullScreen();
                }
                break;

        }

        // After any case, returning false lets Handler run its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    private void closeWebView() {
        mWebViewUrls.clear();
        // Removed while the layout is still attached, so it comes off the same observer it was
        // added to before the layout is detached below.
        mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        // 从父类释放当前内容视图
        ((ViewGroup) mContentLayout.getParent()).removeView(mContentLayout);
        mBuilder.onDestroy();
        // A null mBuilder is what makes the next start rebuild and turns every forwarder into a
        // no-op.
        mBuilder = null;
        // the next start subscribes again
        mOpenUrlSubscriber.clear();
        mPopBackSubscriber.clear();
        mWebViewStatusSubscriber.clear();
        if (mWebViewListener != null) {
            mWebViewListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
        }
    }

    /**
     * Holds one listener; a later call replaces it, and null stops the notifications.
     */
    public void setWebViewStatusListener(WebViewStatusChangedListener listener) {
        mWebViewListener = listener;
    }

    public void doOnCreate() {
    }

    public void doOnResume() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONRESUME);
        }
    }

    public void doOnPause() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONPAUSE);
        }
    }

    public void doOnDestroy() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONDESTROY);
        }
    }

    /**
     * Returns true as soon as the back is queued, even though the pop happens later on the
     * handler. It returns false with no overlay or an empty history, so the caller handles back
     * itself.
     */
    public boolean doOnBackPressed() {
        if (mBuilder != null && mWebViewUrls.size() > 0) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONBACKPRESSED);
            return true;
        }
        return false;
    }

    private void initKeyboardListener() {
        // 追踪键盘高度
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height is the root view height minus the visible frame height, less the
                // status bar. For example, 1920 - (1100 - 60) - 60 = 820 with a keyboard open.
                Rect r = new Rect();
                mContentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);
                // 键盘高度需要减去状态栏高度
                int resourceId = mActivity.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resourceId > 0) {
                    keypadHeight = keypadHeight - mActivity.getResources().getDimensionPixelSize(resourceId);
                }
                // mKeyboardHeight is not reset on close, so a rebuilt overlay posts only if its
                // first height differs from the last one posted.
                if (keypadHeight != mKeyboardHeight) {
                    mKeyboardHeight = keypadHeight;
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }

                LiveLog.d("Keyboard Size", "Size: ", keypadHeight);
            }
        };
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * 刷新webview内容
     */
    public void refreshWebView() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_REFRESH);
        }
    }

    @Override
    public void onLoginFinished() {
        if (mBuilder != null) {
            // 需要清理缓存
            mBuilder.getWebView().reset();
            mHandler.sendEmptyMessage(MSG_WEBVIEW_LOGIN_FINISHED);
        }
    }

    @Override
    public void onLogout() {
    }

    /**
     * 重新加载url数据
     */
    public void loadUrl(String url) {
        if (mBuilder != null) {
            // Pushes onto the history so back returns to the previous page. Does nothing before
            // the first build or after a close.
            mWebViewUrls.add(url);
            LiveLog.d(TAG, "load url ", url);
            mBuilder.setUrl(url);
            mBuilder.loadUrl();
        }
    }

    /**
     * 显示小窗口
     */
    private void showSmallWindow() {
        if (mBuilder != null) {
            // 动画效果显示，缩小窗口
            AnimatorSet mAnimatorSet = new AnimatorSet();

            // Scales about the view's pivot, the centre by default, from 100% to 40% over 500 ms.
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mContentLayout, "scaleX", 1.0f, 0.4f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mContentLayout, "scaleY", 1.0f, 0.4f);
            mAnimatorSet.setDuration(500);

            mAnimatorSet.play(animatorScaleX).with(animatorScaleY);

            mAnimatorSet.start();

            // Added after start; the end callback still arrives because the animation runs over
            // later frames.
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContentLayout.requestLayout();
                    // back may have closed the overlay while it was animating
                    if (mBuilder != null) {
                        mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
                    }
                }
            });
        }
    }

    /**
     * 全屏显示
     */
    private void showFullScreen() {
        if (mBuilder != null) {
            // 动画效果显示
            // 先移动，在设定缩放比例
            AnimatorSet mAnimatorSet = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            // Translation returns to 0 first, and scale returns to 1.0 only after it, each
            // starting from the current value, so a dragged small window slides back before it
            // grows. No duration is set here.
            ObjectAnimator animatorTranX = ObjectAnimator.ofFloat(mContentLayout, "TranslationX", mContentLayout.getTranslationX(), 0);
            ObjectAnimator animatorTranY = ObjectAnimator.ofFloat(mContentLayout, "TranslationY", mContentLayout.getTranslationY(), 0);
            animators.add(animatorTranX);
            animators.add(animatorTranY);

            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mContentLayout, "ScaleX", mContentLayout.getScaleX(), 1.0f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mContentLayout, "ScaleY", mContentLayout.getScaleY(), 1.0f);
            mAnimatorSet.play(animatorTranX).with(animatorTranY);
            mAnimatorSet.play(animatorScaleX).with(animatorScaleY).after(animatorTranX);

            mAnimatorSet.start();


            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContentLayout.requestLayout();
                    // back may have closed the overlay while it was animating
                    if (mBuilder != null) {
                        mBuilder.getWebView().callJs(FULL_SCREEN_JAVASCRIPT);
                    }
                }
            });
        }
    }

    /**
     * start uses this to turn a repeat open into a full-screen restore, and the touch listener
     * uses it to allow dragging.
     */
    private boolean isSmallWindow() {
        // Full screen means the view is hidden, or its scale is back at 1.0. A layout that back
        // detached (mBuilder null) is not small, whatever scale it was left at.
        return mBuilder != null && mContentLayout != null && mContentLayout.getVisibility() == View.VISIBLE && mContentLayout.getScaleX() < 1.0f;
    }

}
