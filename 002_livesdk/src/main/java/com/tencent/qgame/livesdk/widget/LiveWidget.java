/*
 * Floating live-broadcast overlay, added to the window manager, that shows the online viewer
 * count, a scrolling danmaku list when unfolded or a single latest-danmaku line when folded, and
 * buttons to end the broadcast, share it, toggle the camera preview and fold. initUI must run
 * before initData, because initData calls changeUI, which uses the wrapper view found in initUI.
 * show and hide add and remove the view and keep mIsDisplay in step, and the delayed timers and
 * animator callbacks check that flag before touching the window. Folding animates the wrapper size
 * and the window size separately, and the new state is recorded only after SCALE_DURATION. clear
 * undoes the receiver registration and subscriptions made by initData.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.component.utils.Checker;
import com.tencent.component.utils.DensityUtil;
import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.data.IntentKey;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * Also acts as the Handler callback for the delayed scroll-to-bottom message, and as the danmaku
 * listener whose results are routed by the current fold state.
 */
public class LiveWidget extends DragableWidget implements View.OnClickListener, DanmakuLoader.DanmakuLoadListener, Handler.Callback {

    private static final String TAG = "LiveWidget";

    /**
     * Milliseconds for the wrapper resize animation, and the delay before the window resize, UI
     * switch and list hide that follow a fold.
     */
    public static final int SCALE_DURATION = 300;

    /**
     * Set once in the static block from dimension resources. Fold and unfold widths share one
     * dimension, so only the height changes between states.
     */
    private static int sDefaultUnfoldWidth;
    private static int sDefaultUnfoldHeight;

    private static int sDefaultFoldWidth;
    private static int sDefaultFoldHeight;

    /**
     * Position given to the window on the first show after initData; the static block sets both to
     * 0.
     */
    private static int sDefaultX;
    private static int sDefaultY;

    private Context mContext;

    // FOLDED, UNFOLDED, or CLOSE_UP: danmaku hidden
    private int mFoldState = WidgetStatus.UNFOLDED;

    /**
     * True only between a successful addView in show and removeViewImmediate in hide; timers and
     * animator updates do nothing while it is false.
     */
    private boolean mIsDisplay;

    /**
     * Reset in initData so the next show places the window at the default position and unfolded
     * size; later shows reuse the last position.
     */
    private boolean mFirstShow = true;

    private TextView mOnlineNumView;

    private String mProgramId;

    private boolean mIsLivePortrait;

    private ViewGroup mMainIconContainer;
    private ViewGroup mFoldDanmakuContainer;
    private ViewGroup mMenuContainer;
    private ViewGroup mEndLiveContainer;
    private ViewGroup mCameraIconContainer;
    private ViewGroup mShareIconContainer;
    private ViewGroup mFoldIconContainer;

    private ImageView mEndLiveIcon;
    private ImageView mCameraIcon;
    private ImageView mShareIcon;
    private ImageView mFoldIcon;
    private RecyclerView mChatListView;
    private TextView mFoldDanmakuView;

    private DanmakuListAdapter mDanmakuListAdapter;
    private SingleDanmakuAdapter mSingleDanmakuAdapter;

    /**
     * Holds the camera event subscription; it is replaced on each initData and unsubscribed in
     * clear.
     */
    private SubscriptionList mSubcriber;

    /**
     * Updated on every camera click, even ignored ones, so a run of fast taps stays ignored until
     * a full second passes between two taps.
     */
    private long mLastClickCameraTime;

    private static final long MIN_CLICK_CAMERA_INTERVAL = 1000;

    /**
     * Runs on the main looper with this class as callback, so handleMessage re-enables auto-scroll
     * on the UI thread.
     */
    private Handler mHandler;
    private static final int MSG_CHAT_SCROLL_TO_BOTTOM = 1;
    private static final int SCROLL_TO_BOTTOM_DELAY_INTERVAL = 3000;


    /**
     * Time of the last finger lift on the chat list, used to restart the pending scroll-to-bottom
     * delay.
     */
    private long mLastActionUpTime = 0;


    public LiveWidget(Context context) {
        this(context, null);
    }

    public LiveWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Registered in initData for both screen-off and configuration changes; ignored while the
     * widget is not added to the window.
     */
    private BroadcastReceiver mScreenOrientationChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
                if (mIsDisplay) {
                    onOrientationChanged();
                }
        }
    };

    /**
     * Finds the child views, wires the four menu containers to onClick and builds both danmaku
     * adapters. It ends in the unfolded layout with the list visible and the single-line view
     * hidden.
     */
    public void initUI() {
        mWrapperView = findViewById(R.id.container_live_widget);
        mWrapperView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mOnlineNumView = (TextView) findViewById(R.id.txt_room_online_num);
        mMainIconContainer = (ViewGroup) findViewById(R.id.container_main_icon);
        mFoldDanmakuContainer = (ViewGroup) findViewById(R.id.container_fold_danmaku);
        mMenuContainer = (ViewGroup) findViewById(R.id.container_menu);
        mEndLiveIcon = (ImageView) findViewById(R.id.icon_end_live);
        mShareIcon = (ImageView) findViewById(R.id.icon_live_share);
        mCameraIcon = (ImageView) findViewById(R.id.icon_camera);
        mFoldIcon = (ImageView) findViewById(R.id.icon_fold);
        mFoldDanmakuView = (TextView) findViewById(R.id.txt_fold_danmaku);

        mEndLiveContainer = (ViewGroup) findViewById(R.id.container_end_live);
        mCameraIconContainer = (ViewGroup) findViewById(R.id.container_camera);
        mShareIconContainer = (ViewGroup) findViewById(R.id.container_share);
        mFoldIconContainer = (ViewGroup) findViewById(R.id.container_fold);

        mEndLiveContainer.setOnClickListener(this);
        mCameraIconContainer.setOnClickListener(this);
        mShareIconContainer.setOnClickListener(this);
        mFoldIconContainer.setOnClickListener(this);

        mChatListView = (RecyclerView) findViewById(R.id.list_chat);
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(false);
        mChatListView.setLayoutManager(layoutManager);
        mChatListView.setItemAnimator(null);
        mChatListView.setHasFixedSize(true);
        mChatListView.addItemDecoration(new SpacesItemDecoration((int) DensityUtil.dp2px(mContext, 8)));
        mDanmakuListAdapter = new DanmakuListAdapter(mContext, mChatListView, true);
        mChatListView.setAdapter(mDanmakuListAdapter);

        // ACTION_DOWN stops auto-scroll so the user can read older danmaku. ACTION_UP schedules
        // auto-scroll to resume after SCROLL_TO_BOTTOM_DELAY_INTERVAL. Returning false leaves
        // normal list scrolling intact.
        mChatListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mDanmakuListAdapter != null) {
                        mDanmakuListAdapter.setNeedScrollToBottom(false);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A lift within 3 s of the previous one drops the pending message, so the 3 s
                    // delay restarts from the latest lift; for example, lifts at 0 and 2000 ms
                    // resume auto-scroll at 5000 ms, not 3000 ms.
                    if (System.currentTimeMillis() - mLastActionUpTime < SCROLL_TO_BOTTOM_DELAY_INTERVAL) {
                        mHandler.removeMessages(MSG_CHAT_SCROLL_TO_BOTTOM);
                    }

                    mLastActionUpTime = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(MSG_CHAT_SCROLL_TO_BOTTOM, SCROLL_TO_BOTTOM_DELAY_INTERVAL);
                }
                return false;
            }
        });
        mSingleDanmakuAdapter = new SingleDanmakuAdapter(mContext, mFoldDanmakuView);

        showFoldDanmakuView(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Move events whose position is beyond 35dp on both axes are never intercepted and go to
        // the children. Only moves inside the top or left 35dp strip are passed to the superclass.
        // For example, a move at (50dp, 20dp) reaches super.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int)event.getX(), y = (int)event.getY();
            if (x > DensityUtil.dp2px(mContext, 35) && y > DensityUtil.dp2px(mContext, 35)) {
                return false;
            }
            return super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }


    /**
     * 平滑移动到某一点
     */
    private void smoothMoveToPoint(int duration, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        startTranslateAnimation(duration, params.x, x, params.y, y);
    }

    /**
     * Registers the orientation receiver, reads the program id and portrait flag when extras are
     * given, and resets to the unfolded state with an empty list. Any earlier camera subscription
     * is unsubscribed first so each CameraEvent updates the button once.
     */
    public void initData(Intent extras) {
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mContext.registerReceiver(mScreenOrientationChangedReceiver, screenFilter);

        if (extras != null) {
            mProgramId = extras.getStringExtra(IntentKey.KEY_PROGRAM_ID);
            mIsLivePortrait = extras.getBooleanExtra(IntentKey.KEY_IS_LIVE_PORTRAIT, false);
        }

        mFirstShow = true;
        changeUI(WidgetStatus.UNFOLDED);

        if (mDanmakuListAdapter != null) {
            mDanmakuListAdapter.clear();
        }

        if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
            mSubcriber.unsubscribe();
        }
        mSubcriber = new SubscriptionList();
        mSubcriber.add(RxBus.getInstance().toObservable(CameraEvent.class).subscribe(new Action1<CameraEvent>() {
            @Override
            public void call(CameraEvent cameraEvent) {
                updateCameraBtn(cameraEvent.previewOpen);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LiveLog.e(TAG, "CameraEvent error", throwable);
            }
        }));
    }

    /**
     * 覆盖已经有的program_id
     */
    public void setProgramId(String programId) {
        mProgramId = programId;
        if (mDanmakuListAdapter != null) {
            mDanmakuListAdapter.clear();
        }
    }

    public String getProgramId() {
        return mProgramId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_fold_danmaku || v.getId() == R.id.container_main_icon) {
            // clicks on the folded danmaku and the main icon are ignored
        } else if (v.getId() == R.id.container_end_live) {
            LiveBroadcastManager.instance().stopLiveBroadcast();
        } else if (v.getId() == R.id.container_share) {
            LiveBroadcastManager.instance().shareLiveBroadcast(null);
        } else if (v.getId() == R.id.container_camera) {
            // The first click after a gap of at least MIN_CLICK_CAMERA_INTERVAL toggles the
            // preview. For example, clicks at 0, 600 and 1300 ms toggle only at 0, since 1300 is
            // compared with 600.
            if (System.currentTimeMillis() - mLastClickCameraTime >= MIN_CLICK_CAMERA_INTERVAL) {
                CameraPreviewWidget.showOrHideWidget();
            }
            mLastClickCameraTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.container_fold) {
            // Passes the state currently recorded; because mFoldState changes only after
            // SCALE_DURATION, a second click during the animation acts on the old state.
            safeUpdateWidget(mFoldState);
        }
    }

    private void updateCameraBtn(boolean previewOpen) {
        mCameraIcon.setImageResource(previewOpen ? R.drawable.widget_icon_close_camera : R.drawable.widget_icon_open_camera);
    }

    /**
     * foldState is the current state and the widget switches to the other one. FOLDED unfolds and
     * UNFOLDED folds. Any other value, including CLOSE_UP, does nothing.
     */
    public void safeUpdateWidget(int foldState) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Screen height in pixels, used to keep the grown window on screen.
        int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
        int finalX = params.x, finalY = params.y;
        //当前y值加上折叠态时高度仍然小于整个高度可在本态更新大小

        if (foldState == WidgetStatus.FOLDED) { //变成展开态
            // Clamps y so the unfolded height fits. For example, with a 1920 px screen, 600 px
            // unfold height and y 1500, 2100 exceeds 1920, so finalY becomes 1320.
            if (sDefaultUnfoldHeight + params.y > heightPixels) {
                finalY = heightPixels - sDefaultUnfoldHeight;
            }
            smoothMoveToPoint(400, finalX, finalY);
            smoothUpdateWidgetRegion(false, WidgetStatus.UNFOLDED); //变大
            mChatListView.setVisibility(View.VISIBLE);
            // The single-line view is hidden only after the 400 ms move, so it stays in place
            // while the widget grows.
            Observable.timer(400, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            showFoldDanmakuView(false);
                        }
                    });
        } else if (foldState == WidgetStatus.UNFOLDED) { //变成折叠态
            smoothUpdateWidgetRegion(true, WidgetStatus.FOLDED); //变小
            // The list is hidden and the single line shown once the shrink animation has ended, so
            // the list is not cut away while it is still visible.
            Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            mChatListView.setVisibility(View.GONE);
                            showFoldDanmakuView(true);
                        }
                    });
        }
    }

    /**
     * 更新dragablewidget大小
     */
    private void updateWidgetRegion(int foldState) {
        // Skips the window update while detached, since delayed timers can fire after hide.
        if (!mIsDisplay) {
            return;
        }
        //更新widget大小
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (foldState == WidgetStatus.FOLDED) {
            params.width = sDefaultFoldWidth;
            params.height = sDefaultFoldHeight;
        } else if (foldState == WidgetStatus.UNFOLDED) {
            params.width = sDefaultUnfoldWidth;
            params.height = sDefaultUnfoldHeight;
        }
        // Called for every fold state; an unknown state leaves the size unchanged but still
        // re-applies the params. Failures from the window manager are logged and not rethrown.
        try {
            mWindowManager.updateViewLayout(this, params);
        } catch(Exception e) {
            LiveLog.e(TAG, "updateWidgetRegion, exception", e);
        }
    }

    /**
     * 平滑更新dragablewidget大小
     *
     * @param toSmalll 大小更变之后
     * @param foldState
     */
    private void smoothUpdateWidgetRegion(boolean toSmalll, final int foldState) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        if (foldState == WidgetStatus.FOLDED) {
            startScaleAnimation(SCALE_DURATION, params.width, sDefaultFoldWidth, params.height, sDefaultFoldHeight);
        } else if (foldState == WidgetStatus.UNFOLDED) {
            startScaleAnimation(SCALE_DURATION, params.width, sDefaultUnfoldWidth, params.height, sDefaultUnfoldHeight);
        }

        if (toSmalll) {
            //延迟执行改变widget的大小
            Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            updateWidgetRegion(foldState);
                        }
                    });
        } else {
            updateWidgetRegion(foldState);
        }

        //延迟切换UI
        Observable.timer(SCALE_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!mIsDisplay) {
                            return;
                        }
                        //切换UI
                        changeUI(foldState);
                    }
                });
    }

    /**
     * 移动动画
     */
    protected void startTranslateAnimation(int duration, int startX, int endX, int startY, int endY) {
        DragableWidget.ViewInfo startValue = new DragableWidget.ViewInfo(startX, startY, 0, 0);
        DragableWidget.ViewInfo endValue = new DragableWidget.ViewInfo(endX, endY, 0, 0);
        ValueAnimator animator = ValueAnimator.ofObject(new DragableWidget.ViewInfoEvaluator(), startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(translateAnimator);
        animator.start();
    }

    /**
     * Writes each animated x/y into the window params and applies them; it stops doing so once the
     * widget is hidden, and exceptions are logged per frame.
     */
    private ValueAnimator.AnimatorUpdateListener translateAnimator = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!mIsDisplay) {
                return;
            }
            try {
                DragableWidget.ViewInfo viewInfo = (DragableWidget.ViewInfo) animation.getAnimatedValue();
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                layoutParams.x = viewInfo.x;
                layoutParams.y = viewInfo.y;
                mWindowManager.updateViewLayout(LiveWidget.this, layoutParams);
            } catch (Exception e) {
                LiveLog.e(TAG, "translateAnimator, onAnimationUpdate exception", e);
            }
        }
    };

    /**
     * 缩放动画
     */
    private void startScaleAnimation(int duration, int startWidth, int endWidth, int startHeight, int endHeight) {
        DragableWidget.ViewInfo startValue = new DragableWidget.ViewInfo(0, 0, startWidth, startHeight);
        DragableWidget.ViewInfo endValue = new DragableWidget.ViewInfo(0, 0, endWidth, endHeight);
        ValueAnimator animation = ValueAnimator.ofObject(new DragableWidget.ViewInfoEvaluator(), startValue,
                endValue);
        animation.setDuration(duration);
        animation.addUpdateListener(scaleAnimator);
        animation.start();
    }

    /**
     * Resizes the wrapper view inside the window, not the window itself; the window size is set
     * separately by updateWidgetRegion.
     */
    private ValueAnimator.AnimatorUpdateListener scaleAnimator = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            DragableWidget.ViewInfo viewInfo = (DragableWidget.ViewInfo) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = mWrapperView.getLayoutParams();
            layoutParams.width = viewInfo.width;
            layoutParams.height = viewInfo.height;
            mWrapperView.requestLayout();
        }
    };

    static {
        // Runs when the class first loads, so LiveSdkManager must already hold the application by
        // then.
        Context context = LiveSdkManager.getInstance().getApplication();
        Resources resource = context.getResources();
        sDefaultUnfoldWidth = sDefaultFoldWidth = (int) resource.getDimension(R.dimen.widget_live_width);
        sDefaultUnfoldHeight = (int) resource.getDimension(R.dimen.widget_live_unfold_height);
        sDefaultFoldHeight = (int) resource.getDimension(R.dimen.widget_live_fold_height);
        sDefaultX = 0;
        sDefaultY = 0;
    }

    private View mWrapperView;

    /**
     * Sets the background and records the fold state; onDanmakuLoaded and the fold button both
     * read that state.
     */
    private void changeUI(int foldState) {
        mWrapperView.setBackgroundResource(R.drawable.widget_bg);

        mFoldState = foldState;
    }

    @Override
    protected void show() {
        // The double guard makes repeated calls harmless, since addView runs only when the view is
        // neither flagged as shown nor attached to a parent.
        if (!mIsDisplay && getParent() == null) {
            // Syncs the camera icon with the current preview state when the widget appears.
            updateCameraBtn(CameraPreviewWidget.isCameraOpen());
            if (mFirstShow) {
                mParams.x = sDefaultX;
                mParams.y = sDefaultY;
                mParams.width = sDefaultUnfoldWidth;
                mParams.height = sDefaultUnfoldHeight;
                mFirstShow = false;
            }
            mWindowManager.addView(this, mParams);
            mIsDisplay = true;
        }
    }

    private void onOrientationChanged() {
        // orientation changes currently leave the widget unchanged
    }

    @Override
    protected void hide() {
        // Once mIsDisplay is false, pending fold timers and translate updates become no-ops.
        if (mIsDisplay && getParent() != null) {
            mWindowManager.removeViewImmediate(this);
            mIsDisplay = false;
        }
    }

    @Override
    protected void pause() {
        setVisibility(View.GONE);
    }

    @Override
    protected void resume() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Counts up to 9999 are shown as is. Larger ones are shown in units of ten thousand with one
     * truncated decimal and a "w" suffix. For example, 12345 gives base 1 and suffix 2, so "1.2w";
     * 20000 gives "2w"; 10999 gives "1w" because 999/1000 is 0.
     */
    private String getOnlineCountStr(long onlineCount) {
        if (onlineCount <= 9999) {
            return String.valueOf(onlineCount);
        } else {
            StringBuilder countStrBuilder = new StringBuilder();
            long base = onlineCount / 10000;
            long suffix = (onlineCount % 10000) / 1000;
            if (suffix != 0) {
                countStrBuilder.append(base).append(".").append(suffix).append("w");
            } else {
                countStrBuilder.append(base).append("w");
            }
            return countStrBuilder.toString();
        }
    }

    @Override
    public void onDanmakuLoaded(String programId, long scenes, VideoLatestDanmakus detail) {
        // Batches are dropped when no program is set, as after clear, or when they belong to
        // another program.
        if (Checker.isEmpty(mProgramId) || !mProgramId.equals(programId)) {
            return;
        }
        // Only updates for the game SDK scenes are handled.
        if (scenes != VideoDanmaku.SCENES_GAME_SDK) {
            return;
        }
        if (detail == null) {
            return;
        }
        mOnlineNumView.setText(getOnlineCountStr(detail.onlineCount));
        if (!Checker.isEmpty(detail.videoDanmakus)) {
            // While folded, the list is still fed so unfolding shows the history. The single line
            // animates through the batch only when the widget is on screen; otherwise it jumps to
            // the newest danmaku.
            if (mFoldState == WidgetStatus.FOLDED) {
                mDanmakuListAdapter.addDanmakus(detail.videoDanmakus, true);
                //widget不显示时更新单条弹幕直接显示
                if (mIsDisplay) {
                    // Spreads the batch over the play period less 100 ms. For example, a period of
                    // 5 with 7 danmakus gives (5000 - 100) / 7 = 700 ms between items.
                    mSingleDanmakuAdapter.updateDanmakusSmoothly(detail.videoDanmakus, (detail.playPeroid * 1000 - 100) / detail.videoDanmakus.size());
                } else {
                    mSingleDanmakuAdapter.updateLatestDanmaku(detail.videoDanmakus.get(detail.videoDanmakus.size() - 1));
                }
            } else if (mFoldState == WidgetStatus.UNFOLDED) {
                mChatListView.setVisibility(View.VISIBLE);
                if (mIsDisplay) {
                    mDanmakuListAdapter.addDanmakusSmoothly(detail.videoDanmakus, (detail.playPeroid * 1000 - 100) / detail.videoDanmakus.size());
                } else {
                    mDanmakuListAdapter.addDanmakus(detail.videoDanmakus, true);
                }
                // The single line is kept on the newest danmaku so that folding shows current
                // content at once.
                mSingleDanmakuAdapter.updateLatestDanmaku(detail.videoDanmakus.get(detail.videoDanmakus.size() - 1));
            } else if (mFoldState == WidgetStatus.CLOSE_UP) {
                // In CLOSE_UP both adapters are updated without animation.
                mDanmakuListAdapter.addDanmakus(detail.videoDanmakus, true);
                mSingleDanmakuAdapter.updateLatestDanmaku(detail.videoDanmakus.get(detail.videoDanmakus.size() - 1));
            }
        }
    }

    /**
     * true shows the single-line danmaku and hides the menu, with the arrow pointing down; false
     * restores the menu, points the arrow up and scrolls the list to its newest entry.
     */
    private void showFoldDanmakuView(boolean fold) {
        if (fold) {
            mFoldDanmakuContainer.setVisibility(View.VISIBLE);
            mMenuContainer.setVisibility(View.GONE);
            mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_down_normal);
        } else {
            mFoldDanmakuContainer.setVisibility(View.GONE);
            mMenuContainer.setVisibility(View.VISIBLE);
            mFoldIcon.setImageResource(R.drawable.widget_icon_arrow_up_normal);
            if (mDanmakuListAdapter != null) {
                mDanmakuListAdapter.smoothScrollToBottom();
            }
        }
    }

    /**
     * Undoes initData: unregisters the receiver, drops the program id so later batches are
     * ignored, empties both adapters and ends the camera subscription. Unregistering sits in try
     * because Android throws when the receiver is not registered.
     */
    public void clear() {
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mScreenOrientationChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mProgramId = null;

        if (mDanmakuListAdapter != null) {
            mDanmakuListAdapter.clear();
        }

        if (mSubcriber != null && !mSubcriber.isUnsubscribed()) {
            mSubcriber.unsubscribe();
        }
        if (mSingleDanmakuAdapter != null) {
            mSingleDanmakuAdapter.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sent from the chat list touch listener three seconds after the last finger lift; it
            // turns auto-scroll back on and scrolls to the newest danmaku.
            case MSG_CHAT_SCROLL_TO_BOTTOM:
                if (mDanmakuListAdapter != null) {
                    mDanmakuListAdapter.setNeedScrollToBottom(true);
                    mDanmakuListAdapter.smoothScrollToBottom();
                }
                break;
            default:
                break;
        }
        return false;
    }
}
