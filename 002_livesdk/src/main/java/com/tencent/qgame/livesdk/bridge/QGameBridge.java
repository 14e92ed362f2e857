/*
 * Wraps the live broadcast manager, the browser manager and the widget manager behind one object
 * that a game builds and then drives. The constructors validate input and configure the broadcast
 * manager with game ID, WNS ID, capture type and sample rate. setup then fixes the input and
 * output sizes from the game's model config, and tearDown undoes both. The listener setters
 * forward to the managers and ignore null, except the web view one. The doOn methods forward
 * Activity callbacks to the browser manager, and isSupportLiveHall and isSupportCamera report
 * device checks that callers can test first.
 */
package com.tencent.qgame.livesdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.BrowserActivity;
import com.tencent.qgame.livesdk.webview.BrowserManager;
import com.tencent.qgame.livesdk.widget.WidgetManager;

/**
 * QGame bridge
 */
public class QGameBridge {
    private static final String TAG = "QGameBridge";

    /**
     * Minimum number of free pthread keys that isSupportLiveHall requires, as counted by the
     * native RuntimeHelper call.
     */
    private final static int WEBVIEW_MIN_PTHREAD_KEY = 20; //webview 最少可用pthreadkey
    /**
     * 1 * 1024 * 1024 * 1024 = 1,073,741,824 bytes; the product still fits in int (2^30) before it
     * is widened to long.
     */
    private final static long MEMORY_MIN_TOTAL = 1 * 1024 * 1024 * 1024; //1G
    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes of currently available memory, also required by
     * isSupportLiveHall.
     */
    private final static long MEMORY_MIN_AVAILABLE = 300 * 1024 * 1024; //300M
    /**
     * Context
     */
    protected Context mContext;

    /**
     * 游戏id
     */
    protected String mGameId;

    /**
     * wns id
     */
    protected String mWnsId;

    /**
     * 采集类型
     */
    protected int mCaptureType;

    /**
     * 屏宽
     */
    protected int mScreenWidth;

    /**
     * 屏高
     */
    protected int mScreenHeight;

    /**
     * 直播管理
     */
    protected LiveBroadcastManager mLiveBroadcastManager;

    /**
     * 管理
     */
    protected BrowserManager mBrowserManager;

    /**
     * 初始化，使用默认采集类型{@link MediaTypeConstant#CAPTURE_TYPE_VIDEO_CAPTURE} |
     * {@link MediaTypeConstant#CAPTURE_TYPE_AUDIO_CAPTURE}
     *
     * @param context 上下文对象
     * @param gameId 游戏id
     * @param wnsId wns id
     * @param screenWidth 屏宽
     * @param screenHeight 屏高
     * @param environmentType 环境类型
     * @see #QGameBridge(Context, String, String, int, int, int, int)
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int environmentType) {
        // Both capture bits are set here, so the next constructor takes the sample rate from the
        // game's model config rather than the 16000 constant.
        this(context, gameId, wnsId, screenWidth, screenHeight, MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE, environmentType);
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     * @param gameId 游戏id
     * @param wnsId wns id
     * @param screenWidth 屏宽
     * @param screenHeight 屏高
     * @param captureType 采集类型
     * @param environmentType 环境类型
     * @see #QGameBridge(Context, String, String, int, int, int, int, int)
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int environmentType) {
        // With the audio bit set, the rate comes from the model config of the given game ID.
        // Without the audio bit, the 16000 constant is used.
        this(context, gameId, wnsId, screenWidth, screenHeight, captureType, (captureType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0 ? LiveDataManager.getInstance().getModelConfigInfo(gameId).soundSampleRate : LiveBroadcastManager.SAMPLE_RATE_TYPE_16000, environmentType);
    }

    /**
     * 初始化
     * 
     * @param context 上下文对象
     * @param gameId 游戏id
     * @param wnsId wns id
     * @param screenWidth 屏宽
     * @param screenHeight 屏高
     * @param captureType 采集类型
     * @param sampleRateInHz 采样率
     * @param environmentType 环境类型
     */
    public QGameBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
    	// Only context, game ID and screen size are validated; wnsId may be null or empty and is
    	// passed on unchecked. Validation happens before any field or manager call, so a rejected
    	// call leaves the broadcast manager unchanged.
    	LiveLog.d(TAG, "init");

        if (null == context) {
            throw new IllegalArgumentException("Context should not be null!");
        }

        if (TextUtils.isEmpty(gameId)) {
            throw new IllegalArgumentException("Game ID should not be null!");
        }

        if (screenWidth <= 0 || screenHeight <= 0) {
            throw new IllegalArgumentException("Invalid screen size!");
        }

        LiveLog.d(TAG, "captureType = ", captureType, ", sampleRateInHz = ", sampleRateInHz);
        mContext = context;
        mGameId = gameId;
        mWnsId = wnsId;
        mCaptureType = captureType;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        // The manager comes from a static accessor, and isLiveBroadcastSupported and setup reach
        // it through LiveBroadcastManager.instance() again rather than through this field.
        mLiveBroadcastManager = LiveBroadcastManager.instance();

        // Game and WNS IDs are set on the manager, and the WNS command is chosen from the
        // environment type, before init(context); capture type and sample rate are set after init.
        // setup later reads the game ID back from the manager.
        mLiveBroadcastManager.setGameID(gameId);
        mLiveBroadcastManager.setWnsID(wnsId);
        LiveSdkManager.getInstance().setWnsCmd(wnsId, environmentType);
        mLiveBroadcastManager.init(context);
        mLiveBroadcastManager.setCaptureType(mCaptureType);
        mLiveBroadcastManager.setSampleRateInHz(sampleRateInHz);
        mBrowserManager = BrowserManager.getInstance();
    }

    /**
     * 是否支持直播
     *
     * @return
     */
    public boolean isLiveBroadcastSupported() {
    	LiveLog.d(TAG, "isLiveBroadcastSupported");
        return LiveBroadcastManager.instance().isLiveBroadcastSupported();
    }

    /**
     * 初始化隐私模式，须提供隐私模式链接，以及隐私模式提醒文案
     *
     * @param privacyModeUrl 隐私模式跳转链接
     * @param privacyModeTip 隐私模式提醒提示文案
     */
    public void initPrivacyMode(String privacyModeUrl, String privacyModeTip) {
        LiveLog.d(TAG, "initPrivacyMode uri ", privacyModeUrl, ", notice ", privacyModeTip);
        // Both strings go to the manager unchecked; this bridge does not keep them.
        mLiveBroadcastManager.initPrivacyMode(privacyModeUrl, privacyModeTip);
    }

    /**
     * 引擎初始化
     * 
     * @param userAccountListener 用户账号回调
     * @return
     */
    public boolean setup(UserAccountListener userAccountListener) {
        // Unlike setUserAccountListener, which only logs a null listener, setup rejects null with
        // an exception before it changes any state.
        if (null == userAccountListener) {
            throw new IllegalArgumentException("UserAccountListener should not be null!");
        }

        LiveLog.d(TAG, "setup");
        mLiveBroadcastManager.setUserAccountListener(userAccountListener);
        // Output size comes from the model config of the manager's game ID. When width > height,
        // the output width is ModelConfig.getWidth(liveResolution) and the height is getHeight of
        // that width. Otherwise liveResolution itself is the output width and getWidth of it is
        // the height. A square 1080 x 1080 screen takes the second branch.
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveBroadcastManager.instance().getGameID());
        int outputWidth = mScreenWidth > mScreenHeight ? ModelConfig.getWidth(modelConfig.liveResolution) : modelConfig.liveResolution;
        int outputHeight = mScreenWidth > mScreenHeight ? ModelConfig.getHeight(outputWidth) : ModelConfig.getWidth(outputWidth);
        // The constructor's screen size is the input size, and the method returns whatever the
        // manager's setup returns.
        return mLiveBroadcastManager.setup(mScreenWidth, mScreenHeight, outputWidth, outputHeight, true);
    }

    /**
     * 销毁
     */
    public void tearDown() {
        LiveLog.d(TAG, "tearDown");
        // The broadcast manager is torn down first, then the web view status listener is cleared;
        // the other listeners set through this bridge are not cleared here.
        mLiveBroadcastManager.tearDown();
        mBrowserManager.setWebViewStatusListener(null);
    }

    /**
     * 重置，重置引擎状态
     *
     * @return
     */
    public boolean reset() {
        return mLiveBroadcastManager.reset();
    }

    /**
     * 开启直播
     *
     * @param title 直播标题
     * @param desc 直播描述
     * @return
     */
    public boolean startLiveBroadcast(String title, String desc) {
    	LiveLog.d(TAG, "startLiveBroadcast");
        // A live starts on an Activity: a bridge built on another context returns false. Otherwise
        // the method returns true whatever the manager does.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        mLiveBroadcastManager.startLiveBroadcast((Activity) mContext, title, desc, mGameId, 0);
        return true;
    }

    /**
     * 停止直播
     *
     * @return
     */
    public boolean stopLiveBroadcast() {
    	LiveLog.d(TAG, "stopLiveBroadcast");
        // Always returns true; the manager's outcome is not reported back.
        mLiveBroadcastManager.stopLiveBroadcast();
        return true;
    }

    /**
     * 帧率更新，需要游戏计算屏幕画面更新。须在主线程调用
     */
    public void frameUpdated() {
        mLiveBroadcastManager.onFrameUpdated();
    }

    /**
     * 进入直播大厅，使用webview打开直播大厅
     *
     * @param context 上下文对象
     * @see #enterLiveHallInGame(Context)
     */
    public void enterLiveHall(Context context) {
        // A null context only logs. Otherwise the hall opens in a separate browser Activity on one
        // of two addresses, chosen by LiveSdkManager.IS_PUBLIC_VERSION, with the manager's game ID
        // formatted into the query.
        if (context != null) {
        	LiveLog.d(TAG, "enterLiveHall...");
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                BrowserActivity.start(context, String.format("http://live.example/sdk/index?egame_id=%s&_pggwv=16", mLiveBroadcastManager.getGameID()));
            } else {
                BrowserActivity.start(context, String.format("http://test.live.example/sdk/index?egame_id=%s&_pggwv=16", mLiveBroadcastManager.getGameID()));
            }
            // After the launch, a config request goes out for mGameId and the current open ID from
            // AccountManager; the address uses the manager's game ID, while this request uses the
            // field.
            LiveDataManager.getInstance().dealConfigRequest(mGameId, AccountManager.getInstance().getOpenId());
        } else {
        	LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 进入直播大厅，使用游戏内webview打开直播大厅
     *
     * @param context 游戏Activity
     */
    public void enterLiveHallInGame(Context context) {
        // The in-game browser is started on an Activity, so a null or non-Activity context only
        // logs, with the same message that enterLiveHall uses.
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            LiveLog.d(TAG, "enterLiveHallInGame...");
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                mBrowserManager.start(activity, String.format("http://live.example/sdk/index?egame_id=%s&_pggwv=16", mLiveBroadcastManager.getGameID()));
            } else {
                mBrowserManager.start(activity, String.format("http://test.live.example/sdk/index?egame_id=%s&_pggwv=16", mLiveBroadcastManager.getGameID()));
            }
            LiveDataManager.getInstance().dealConfigRequest(mGameId, AccountManager.getInstance().getOpenId());
        } else {
            LiveLog.d(TAG, "enterLiveHall must take valid context!");
        }
    }

    /**
     * 更新用户信息，登录成功后用户信息变更后都应调用
     *
     * @param loginType 登录方式
     * @param appId app id
     * @param openId 用户openId
     * @param accessToken 用户登陆后的access token
     */
    public void updateUserAccount(int loginType, String appId, String openId, String accessToken) {
    	LiveLog.d(TAG, "updateUserAccount");
        // Pushes the given login data into the manager; notifyUserAccountUpdate instead calls the
        // manager's no-argument overload.
        mLiveBroadcastManager.updateUserAccount(loginType, appId, openId, accessToken);
    }
    
    /**
     * 用户信息更新后，调用此方法通知内部更新用户信息
     */
    public void notifyUserAccountUpdate() {
    	LiveLog.d(TAG, "notifyUserAccountUpdate");
    	mLiveBroadcastManager.updateUserAccount();
    }

    /**
     * 获取直播状态
     *
     * @return
     */
    public int getLiveBroadcastStatus() {
    	LiveLog.d(TAG, "getLiveBroadcastStatus");
        return mLiveBroadcastManager.getLiveBroadcastStatus();
    }

    /**
     * 获取错误码
     *
     * @return
     */
    public int getErrorCode() {
    	LiveLog.d(TAG, "getErrorCode");
        return mLiveBroadcastManager.getErrorCode();
    }

    /**
     * 用户账号回调，直播用户必须信息
     *
     * @see UserAccountListener
     */
    public void setUserAccountListener(UserAccountListener userAccountListener) {
    	LiveLog.d(TAG, "setUserAccountListener");
        
        // A null listener is logged and ignored, so a listener set earlier stays in place; the
        // same holds for the listener setters below, except setWebViewStatusChangedListener.
        if (userAccountListener == null) {
        	LiveLog.d(TAG, "UserAccountListener is null");
        } else {
            mLiveBroadcastManager.setUserAccountListener(userAccountListener);
        }
    }

    /**
     * log回调，回调引擎日志
     *
     * @see LogListener
     */
    public void setLogListener(LogListener logListener) {
    	LiveLog.d(TAG, "setLogListener");
        if (logListener == null) {
        	LiveLog.d(TAG, "LogListener is null");
        } else {
            mLiveBroadcastManager.setLogListener(logListener);
        }
    }

    /**
     * 弹幕事件回调
     *
     * @see CommentReceiveListener
     */
    public void setCommentReceiveListener(CommentReceiveListener commentReceiveListener) {
    	LiveLog.d(TAG, "setCommentReceiveListener");
        if (commentReceiveListener == null) {
        	LiveLog.d(TAG, "CommentReceiveListener is null");
        } else {
            mLiveBroadcastManager.setCommentReceiveListener(commentReceiveListener);
        }
    }

    /**
     * 直播状态变更
     *
     * @see OnLiveStatusChangedListener
     */
    public void setLiveStatusChangedListener(OnLiveStatusChangedListener liveStatusChangedListener) {
    	LiveLog.d(TAG, "setLiveStatusChangedListener");
        if (liveStatusChangedListener == null) {
        	LiveLog.d(TAG, "LiveStatusChangedListener is null");
        } else {
            mLiveBroadcastManager.setLiveStatusChangedListener(liveStatusChangedListener);
        }
    }

    /**
     * 请求分享
     *
     * @see ShareListener
     */
    public void setShareListener(ShareListener shareListener) {
    	LiveLog.d(TAG, "setShareListener");
        if (shareListener == null) {
        	LiveLog.d(TAG, "ShareListener is null");
        } else {
            mLiveBroadcastManager.setShareListener(shareListener);
        }
    }

    /**
     * 分享
     */
    public void shareLiveBroadcast() {
    	LiveLog.d(TAG, "shareLiveBroadcast");
        // Passes null as the share content to the manager.
        mLiveBroadcastManager.shareLiveBroadcast(null);
    }

    /**
     * 错误回调，当有错误发生时回调
     *
     * @see ErrorCodeListener
     */
    public void setErrorCodeListener(ErrorCodeListener errorCodeListener) {
    	LiveLog.d(TAG, "setErrorCodeListener");
        if (errorCodeListener == null) {
        	LiveLog.d(TAG, "ErrorCodeListener is null");
        } else {
            mLiveBroadcastManager.setErrorCodeListener(errorCodeListener);
        }
    }

    /**
     * Webview状态回调
     *
     * @see WebViewStatusChangedListener
     */
    public void setWebViewStatusChangedListener(WebViewStatusChangedListener webViewStatusChangedListener) {
    	LiveLog.d(TAG, "setWebViewStatusChangedListener");
        // There is no null check here, so passing null clears the browser manager's listener, as
        // tearDown also does.
        mBrowserManager.setWebViewStatusListener(webViewStatusChangedListener);
    }

    /**
     * 获取SDK版本信息
     *
     * @return
     */
    public String getVersionName() {
    	LiveLog.d(TAG, "getVersionName");
        return LiveSdkConstants.VERSION;
    }

    /**
     * 开启摄像头
     *
     * @return 是否可用
     */
    public boolean showCamera() {
        // The camera is only used on API level 21 and above. Below that level nothing is called
        // and false is returned, which matches isSupportCamera.
        if (Build.VERSION.SDK_INT > 20) {
            LiveLog.d(TAG, "showCamera");
            mLiveBroadcastManager.showCamera();
            return true;
        }
        return false;
    }

    /**
     * 关闭摄像头
     */
    public void hideCamera() {
        // Uses the same API level 21 gate as showCamera; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT > 20) {
        	LiveLog.d(TAG, "hideCamera");
            mLiveBroadcastManager.hideCamera();
        }
    }

    /**
     * 设置环境类型
     *
     * @param environmentType 环境类型
     */
    public void setEnvironmentType(int environmentType) {
    	LiveLog.d(TAG, "setEnvironmentType " + environmentType);
        // Writes the static field directly; the WNS command that the constructor set from the
        // environment type is not set again here.
        LiveSdkManager.environmentType = environmentType;
    }

    /**
     * 须在Activity.onCreate中调用
     */
    public void doOnCreate() {
    	LiveLog.d(TAG, "doOnCreate");
        // Each lifecycle forwarder has the same null guard; with no browser manager the call does
        // nothing.
        if (mBrowserManager != null) {
            mBrowserManager.doOnCreate();
        }
    }

    /**
     * 须在在Activity.onResume中调用
     */
    public void doOnResume() {
    	LiveLog.d(TAG, "doOnResume");
        if (mBrowserManager != null) {
            mBrowserManager.doOnResume();
        }
    }

    /**
     * 须在在Activity.onPause中调用
     */
    public void doOnPause() {
    	LiveLog.d(TAG, "doOnPause");
        if (mBrowserManager != null) {
            mBrowserManager.doOnPause();
        }
    }

    /**
     * 须在在Activity.onDestroy中调用
     */
    public void doOnDestroy() {
    	LiveLog.d(TAG, "doOnDestroy");
        if (mBrowserManager != null) {
            mBrowserManager.doOnDestroy();
        }
    }

    /**
     * 须在在Activity.onBackPressed中调用
     */
    public boolean doOnBackPressed() {
    	LiveLog.d(TAG, "onBackPressed");
        if (mBrowserManager != null) {
            // Returns the browser manager's result, or false when there is no manager.
            return mBrowserManager.doOnBackPressed();
        }

        return false;
    }

    /**
     * 获取直播帧率
     *
     * @return
     */
    public int getLiveFrameRate() {
        // Reads the frame rate from the model config keyed by this bridge's mGameId, without
        // logging.
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId);
        return modelConfig.liveFrameRate;
    }

    /**
     * 是否支持摄像头
     *
     * @return
     */
    public boolean isSupportCamera() {
    	LiveLog.d(TAG, "isSupportCamera");
        return Build.VERSION.SDK_INT > 20;
    }

    /**
     * 是否支持游戏大厅
     *
     * @return
     */
    public boolean isSupportLiveHall() {
    	LiveLog.d(TAG, "isSupportLiveHall");
    	
		// Memory is checked first: at least 1 GiB total and at least 300 MiB available. For
		// example, 2 GiB total with 200 MiB free fails here and returns false without the native
		// pthread key count.
		long deviceTotalMemory = DeviceInfoUtil.getSystemTotalMemory();
		long availableMemory = DeviceInfoUtil.getSystemAvailableMemory(mContext);
		LiveLog.d(TAG, "system memory " + deviceTotalMemory + ", available memory " + availableMemory);
    	
		boolean ret = deviceTotalMemory >= MEMORY_MIN_TOTAL
				&& availableMemory >= MEMORY_MIN_AVAILABLE;

		if (!ret) {
			return ret;
		}
		
		// The native key count is timed and the duration logged. The device passes only with at
		// least 20 free keys, so 3 GiB total, 1 GiB free and 15 keys still returns false.
		long availablePThreadKeyCountStartTime = System.currentTimeMillis();
		int availablePThreadKeyCount = RuntimeHelper.nativeAvailablePThreadKeyCount();
		long availablePThreadKeyCountEndTime = System.currentTimeMillis();
		
		LiveLog.d(TAG, "availablePThreadKeyCount " + availablePThreadKeyCount + ", spend time " + (availablePThreadKeyCountEndTime - availablePThreadKeyCountStartTime));
		return ret && availablePThreadKeyCount >= WEBVIEW_MIN_PTHREAD_KEY;
    }
    /**
     * 设置是否显示弹幕
     * 
     * @param enabled true显示，false不显示
     */
    public void setDanmakuEnabled(boolean enabled) {
    	LiveLog.d(TAG, "setDanmakuEnabled " + enabled);
    	// Goes through the broadcast manager, while showDanmaku and hideDanmaku below resume and
    	// pause widgets through WidgetManager instead.
    	mLiveBroadcastManager.setDanmakuEnabled(enabled);
    }
    
    /**
     * 显示弹幕
     */
    public void showDanmaku() {
    	LiveLog.d(TAG, "showDanmaku");
    	WidgetManager.getInstance().resumeWidget();
    }
    
    /**
     * 隐藏弹幕
     */
    public void hideDanmaku() {
    	LiveLog.d(TAG, "hideDanmaku");
    	WidgetManager.getInstance().pauseWidget();
    }
}
