/*
 * A singleton facade through which a host game checks device support, configures, starts, pauses,
 * resumes, stops and tears down a live broadcast, passing the state machine work to LiveManager
 * and config lookups to LiveDataManager. Callers are expected to call init first, which stores the
 * context and creates the LiveInfo. Next come setGameID and setCaptureType, then setup, which
 * fills that LiveInfo from the model config and hands it to LiveManager, and finally
 * startLiveBroadcast. Status changes reach the host through a wrapper installed by
 * setLiveStatusChangedListener, which also hides the camera preview and creates, shows or destroys
 * the danmaku widget. The remaining methods connect host listeners for comments, logs, sharing,
 * login and accounts to the SDK's own singletons.
 */
package com.tencent.qgame.livesdk.live_media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.LogListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.data.IntentKey;
import com.tencent.qgame.livesdk.gles.FrameBufferGrabber;
import com.tencent.qgame.livesdk.gles.GLESCaptureHelper;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.livesdk.webview.LoginListener;
import com.tencent.qgame.livesdk.webview.ShareContent;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.WidgetManager;

import java.nio.ByteBuffer;

public class LiveBroadcastManager implements ILiveSdk, IMediaEvent {
    private static final String TAG = "LiveBroadcastManager";

    /**
     * 60 * 1000 = 60000, passed to liveInfo.setPrivacyTime on every setup call.
     */
    private static final int PRIVATE_MODE_TIMEOUT = 60 * 1000;
    /**
     * Key for every LiveDataManager config lookup and part of the default share link, so setGameID
     * must run before isLiveBroadcastSupported, setup or shareLiveBroadcast.
     */
    private String mGameId;
    private String mWnsId;
    /**
     * Set by setup from the screen size (width greater than height), and can be overwritten
     * afterwards through setIsLandscape.
     */
    private boolean mIsLandscape;

    /**
     * Created only by init; setup, setCaptureType and setSampleRateInHz all write into it, so they
     * rely on init having run.
     */
    private LiveInfo liveInfo;
    /**
     * Stored by init; setup casts it to Activity, while showCamera only uses it when it is one.
     */
    private Context mContext;
    /**
     * Set together with mPrivacyNotice by initPrivacyMode and read by getPrivacyBitmap.
     */
    private Uri mPrivacyUri;
    private String mPrivacyNotice;

    /**
     * Read by the danmaku loader callback at delivery time, so clearing it stops forwarding even
     * while the callback is still registered.
     */
    private CommentReceiveListener mCommentReceiveListener;
    /**
     * The single loader callback this class has registered, kept so that a later set or remove
     * call can unregister exactly this instance.
     */
    private DanmakuLoader.DanmakuLoadListener mDanmakuLoadListener;
    private LiveLog.LiveLogListener mLogListener;
    private ShareListener mShareListener;
    private LoginListener mLoginListener;
    /**
     * The host's status listener; the wrapper registered with liveManager calls it first on every
     * status change.
     */
    private OnLiveStatusChangedListener mLiveStatuslistener;
    /**
     * Created lazily by getLiveReportListener on its first call.
     */
    private ILiveReport liveReport;
    /**
     * Public and non-final, so other code can change it; setup substitutes the 16000 value below
     * for the push sample rate in mixer mode.
     */
    public static int SAMPLE_RATE_TYPE_44100 = 44100;
    public static int SAMPLE_RATE_TYPE_16000 = 16000;

    /**
     * When the model config carries its default values, its fullCompatible flag decides the
     * result. Otherwise the device qualifies with OpenGL ES 3 or higher, or with an API level
     * above 20. For example, a device with ES version 2 on API 21 returns true, while ES 2 on API
     * 19 returns false.
     */
    public boolean isLiveBroadcastSupported() {
        LiveLog.d(TAG, new Object[]{"opengl version ", DeviceInfoUtil.getOpenGlEsVersion(mContext), "SDK Version ", Build.VERSION.SDK_INT});
        ModelConfig config = LiveDataManager.getInstance().getModelConfigInfo(mGameId);
        LiveLog.d(TAG, new Object[]{"isDefaultValue=", config.isDefaultValue, "fullCompatible=", config.fullCompatible});
        if (config.isDefaultValue) {
            return config.fullCompatible;
        } else {
            return DeviceInfoUtil.getOpenGlEsVersion(mContext) >= 3 || Build.VERSION.SDK_INT > 20;
        }
    }

    /**
     * Lazily creates the one instance; synchronized so that concurrent first calls cannot build
     * two managers.
     */
    public static synchronized LiveBroadcastManager instance() {
        if (sInstance == null) {
            sInstance = new LiveBroadcastManager();
        }
        return sInstance;
    }
    private boolean mIsDanmakuEnabled = false;
    private static LiveBroadcastManager sInstance;
    private LiveManager liveManager;

    /**
     * Private so that instance() is the only way to obtain the manager; it caches the LiveManager
     * singleton used by most methods.
     */
    private LiveBroadcastManager() {
        liveManager = LiveManager.getInstance();
    }

    /**
     * Must precede setup and the capture-type setters, because they write into the LiveInfo
     * created here; each call replaces that LiveInfo and reinitialises the state machine with this
     * class as the media event receiver.
     */
    public void init(Context context) {
        mContext = context;
        liveInfo = new LiveInfo();
        liveManager.initStateMachine(context, this);
    }

    public String getGameId() {
        return mGameId;
    }

    /**
     * Returns the same LiveSdkReportUtils on every call once the first call has created it.
     */
    public ILiveReport getLiveReportListener() {
        if (null == liveReport) {
            liveReport = new LiveSdkReportUtils();
        }
        return liveReport;
    }

    /**
     * Acts only when the capture type has the APOLLO_VOICE or CUSTOM audio bit set. With the SDK
     * produce type the recorder is wired to the mixer and producer listener, and with the mixer
     * type it is built without them. Any other type, such as the cloud push type, is only logged
     * and leaves the proxy unchanged.
     */
    public void setAudioRecorderProxy(int audioRecordType, AudioProxyRecorder audioProxyRecorder, MediaMixer mediaMixer, MediaProducer.MediaProducerListener mediaProducerListener) {
        if ((audioRecordType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0
                || (audioRecordType & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0) {
            switch (liveManager.mediaProduceType) {
                case MediaProduceType.SDK_PRODUCE_TYPE:
                    LiveLog.d(TAG, new Object[]{"mediaProduceType is SDK_PRODUCE_TYPE"});
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder(mediaMixer, mediaProducerListener));
                    break;
                case MediaProduceType.MIXER_PRODUCE_TYPE:
                    LiveLog.d(TAG, new Object[]{"mediaProduceType is MIXER_PRODUCE_TYPE"});
                    audioProxyRecorder.setAudioRecorder(new ApolloAudioRecorder());
                    break;
                default:
                    LiveLog.d(TAG, new Object[]{"mediaProduceType is error!"});
                    break;
            }
        }

    }

    /**
     * Installs a frame-buffer grabber only when all three checks pass: the call is on the GL
     * thread, the flag bit is set, and the grabber reports support. It also sets the static
     * VIDEO_RECORDER_TYPE in the factory, which is shared by every user of that factory; if any
     * check fails, nothing is changed.
     */
    public void setVideoRecorderProxy(int videoRecordType, Context context, boolean isGLThread, VideoProxyRecorder videoProxyRecorder) {
        // 0x2: 全屏采集
        if (isGLThread && (videoRecordType & VideoRecorderFactory.ENABLE_GLES30_GRABBING) != 0
                && FrameBufferGrabber.isSupported(mContext)) {
            VideoRecorderFactory.VIDEO_RECORDER_TYPE = VideoRecorderFactory.ENABLE_GLES30_GRABBING;
            videoProxyRecorder.setScreenGrabber(new FrameBufferGrabber());
        }
    }

    /**
     * Orientation comes from the capture size held by LiveManager's LiveInfo: width below height
     * means portrait, so 720x1280 gives portrait, and equal sides count as landscape.
     */
    public Bitmap getPrivacyBitmap() {
        boolean isPortrait = LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight();
        return PrivacyModelHelper.getPrivacyBitmap(mContext, mPrivacyUri, mPrivacyNotice, isPortrait);
    }

    /**
     * Returns false without touching dstBuffer.
     */
    public boolean RGB2YUV420P(ByteBuffer dstBuffer, ByteBuffer srcBuffer, int captureWidth, int captureHeight, int orientation) {
        return false;
    }

    /**
     * Like RGB2YUV420P, this returns false and writes nothing.
     */
    public boolean RGB2YUV420SP(ByteBuffer dstBuffer, ByteBuffer srcBuffer, int captureWidth, int captureHeight, int orientation) {
        return false;
    }

    /**
     * Delegates to the native conversion in GLESCaptureHelper and returns its success flag
     * unchanged.
     */
    public boolean RGB565ToI420(Object rgb565, Object tencentRGBBuffer, int width, int height, int videoRotate, boolean isFromSoft) {
        return GLESCaptureHelper.nativeRGB565ToI420(rgb565, tencentRGBBuffer, width, height, videoRotate, isFromSoft);
    }

    public boolean ARGBToI420(Object argb8888, Object tencentRGBBuffer, int width, int height, int videoRotate) {
        return GLESCaptureHelper.nativeARGBToI420(argb8888, tencentRGBBuffer, width, height, videoRotate);
    }

    /**
     * Ignored, apart from a log line, until init has set a context; the values are only stored
     * here, and getPrivacyBitmap reads them later.
     */
    public void initPrivacyMode(String uriStr, String privacyNotice) {
        if (mContext != null) {
            mPrivacyUri = Uri.parse(uriStr);
            mPrivacyNotice = privacyNotice;
        }else{
            LiveLog.d(TAG, new Object[]{"context is null, please call init"});
        }
    }

    /**
     * Reads the screen size from the Activity's default display, so mContext must be an Activity
     * or the cast throws; getMetrics can report a smaller area than the physical screen, unlike
     * the getRealSize call in showCamera.
     */
    public boolean setup(int captureWidth, int captureHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity curActivity = (Activity) mContext;
        curActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return setup(screenWidth, screenHeight, captureWidth, captureHeight);
    }


    /**
     * Same as the five-argument setup with isGLThread false.
     */
    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight) {
        return setup(screenWidth, screenHeight, captureWidth, captureHeight, false);
    }

    /**
     * Returns false when there is no model config for mGameId, and otherwise reports whether
     * LiveManager.setup returned a value of zero or more. The capture type set earlier through
     * setCaptureType can override the configured produce type: the AUDIO_CAPTURE bit forces cloud
     * push and is checked first, while the APOLLO_VOICE or CUSTOM bit forces mixer mode. For
     * example, a mixer config whose capture type has AUDIO_CAPTURE is pushed as cloud type; with
     * none of these bits set, the configured type is kept.
     */
    public boolean setup(int screenWidth, int screenHeight, int captureWidth, int captureHeight, boolean isGLThread) {
        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId);
        if (null == modelConfig)
            return false;
        // 1920x1080 gives landscape; a square screen counts as portrait.
        mIsLandscape = screenWidth > screenHeight;
        liveInfo.setScreenWidth(screenWidth);
        liveInfo.setScreenHeight(screenHeight);
        liveInfo.setCaptureWidth(captureWidth);
        liveInfo.setCaptureHeight(captureHeight);
        liveInfo.setInGLThread(isGLThread);
        liveInfo.setEnableFlags(modelConfig.captureMode);
        liveInfo.setPrivacyTime(PRIVATE_MODE_TIMEOUT);
        liveInfo.setVersion(LiveSdkConstants.VERSION);
        liveInfo.setVersionCode(LiveSdkConstants.VERSION_CODE);
        int mediaProducerType = modelConfig.mediaProduceType;
        LiveLog.d(TAG, new Object[]{"mediaProduceType=", mediaProducerType, "txCloudAdjustStrategy=", modelConfig.txCloudAdjustStrategy});
        // 腾讯云推流, 混音推流
        if (mediaProducerType == MediaProduceType.QCLOUD_PRODUCE_TYPE || mediaProducerType == MediaProduceType.MIXER_PRODUCE_TYPE) {
            if ((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0) {
                mediaProducerType = MediaProduceType.QCLOUD_PRODUCE_TYPE;
            } else if (((liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0)
                    || (liveInfo.getmCaptureType() & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0) {
                mediaProducerType = MediaProduceType.MIXER_PRODUCE_TYPE;
            }
            QCloudPushConfig qCloudPushConfig = new QCloudPushConfig(modelConfig.hardwareAcceleration,
                    modelConfig.liveGOP, modelConfig.liveResolution, modelConfig.soundChannelCount,
                    //混音推流时采样率只能取16000
                    mediaProducerType == MediaProduceType.MIXER_PRODUCE_TYPE ? SAMPLE_RATE_TYPE_16000 : modelConfig.soundSampleRate,
                    modelConfig.liveAutoVideoRate, modelConfig.liveAutoVideoRateMax,
                    modelConfig.liveAutoVideoRateMin, LiveUtils.getTxCloudAdjustStrategy(modelConfig.txCloudAdjustStrategy),
                    3, mediaProducerType);
            liveInfo.setqCloudPushConfig(qCloudPushConfig);
        }
        // Thresholds are applied only when a user config exists; otherwise LiveMonitor keeps
        // whatever it already held.
        UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(mGameId);
        if (null != userConfig) {
            LiveMonitor.getInstance().setThresholdConfig(new LiveMonitor.ThresholdConfig(userConfig.cpuThreshold, userConfig.fpsThreshold, userConfig.cacheThreshold));
        }
        return LiveManager.getInstance().setup(mediaProducerType, liveInfo, mGameId, this) >= 0;
    }

    /**
     * Stops through LiveManager first, then clears all host listeners and hides the camera.
     * setLiveStatusChangedListener(null) still registers the wrapper, so camera and widget cleanup
     * on later status changes keeps working.
     */
    public void tearDown() {
        tearDown(false);
        removeUserAccountListener();
        removeLogListener();
        removeCommentReceiveListener();
        setLiveStatusChangedListener(null);
        setShareListener(null);
        setErrorCodeListener(null);
        hideCamera();
    }

    /**
     * Both variants end up in LiveManager.tearDown.
     */
    public void tearDown(boolean isGLThread) {
        LiveManager.getInstance().tearDown();
    }

    /**
     * Sends a config request for the game and current open id before starting the state machine
     * with an ApplyLive built from mContext. If no status listener was set, an empty one is
     * installed so that the wrapper which handles the camera and the danmaku widget is registered.
     */
    public void startLiveBroadcast(Activity activity, String title, String description, String gameId, int expectDuration) {
        LiveLog.i(TAG, new Object[]{"Native startLiveBroadcast"});
        LiveDataManager.getInstance().dealConfigRequest(gameId, AccountManager.getInstance().getOpenId());
        ApplyLive applyLive = new ApplyLive(mContext, title, description, gameId, expectDuration);
        liveManager.start(applyLive);
        if (mIsDanmakuEnabled) {
            LiveLog.d(TAG, new Object[]{"create Widget"});
            // The widget is only created here; it is shown later when the status reaches STARTED_STATE.
            WidgetManager.getInstance().createWidget();
        }
        if (mLiveStatuslistener == null) {
            mLiveStatuslistener = new OnLiveStatusChangedListener() {
                @Override
                public void onLiveStatusChanged(int status) {

                }
            };
            setLiveStatusChangedListener(mLiveStatuslistener);
        }
    }

    /**
     * Declared final; it only asks LiveManager to stop, and camera and widget cleanup follows from
     * the stopped or error status seen by the wrapper.
     */
    public final void stopLiveBroadcast() {
        LiveLog.i(TAG, new Object[]{"Native stopLiveBroadcast"});
        liveManager.stop();
    }

    /**
     * Pauses the stream first, then the camera preview and the widget; resumeLiveBroadcast
     * reverses this in the same order.
     */
    public void pauseLiveBroadcast() {
        liveManager.pause();
        CameraPreviewWidget.pauseCameraView();
        WidgetManager.getInstance().pauseWidget();
    }

    public void resumeLiveBroadcast() {
        liveManager.resume();
        CameraPreviewWidget.resumeCameraView();
        WidgetManager.getInstance().resumeWidget();
    }

    /**
     * Called by the host for each rendered frame; forwarded straight to LiveManager.
     */
    public void onFrameUpdated() {
        liveManager.frameUpdated();
    }

    /**
     * Reuses the capture size from LiveManager's LiveInfo, for example 1280x720 stays 1280x720,
     * and returns false when that LiveInfo is null.
     */
    public boolean reset() {
        if (null != LiveManager.getInstance().liveInfo)
            return reset(LiveManager.getInstance().liveInfo.getCaptureWidth(), LiveManager.getInstance().liveInfo.getCaptureHeight());
        return false;
    }

    public boolean reset(int captureRatioWidth, int captureRatioHeight) {
        return liveManager.reset(captureRatioWidth, captureRatioHeight);
    }

    /**
     * The account is stored before the login listener runs, so the listener sees the new account;
     * LiveDataManager is updated last with the same open id.
     */
    public void updateUserAccount(int accountType, String appId, String openId, String accessToken) {
        AccountManager.getInstance().setAccount(new Account(accountType, appId, openId, accessToken));
        if (null != mLoginListener) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(openId);
    }

    /**
     * Refreshes the stored account, then notifies and updates in the same order as the
     * four-argument version, using the open id read back from AccountManager.
     */
    public void updateUserAccount() {
        AccountManager.getInstance().updateAccount();
        if (null != mLoginListener) {
            mLoginListener.onLoginFinished();
        }
        LiveDataManager.getInstance().updateAccount(AccountManager.getInstance().getOpenId());
    }

    /**
     * Returns LiveManager's raw state constant, which LiveStatusConstant defines.
     */
    public int getLiveBroadcastStatus() {
        return liveManager.getLiveState();
    }

    public int getErrorCode() {
        return liveManager.getErrorCode();
    }

    /**
     * The host listener is stored in a field and the wrapper reads that field on each event, so
     * later assignments take effect without re-registering. The host is always notified before any
     * camera or widget handling.
     */
    public void setLiveStatusChangedListener(final OnLiveStatusChangedListener listener) {
        mLiveStatuslistener = listener;
        liveManager.setOnLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int status) {
                if (mLiveStatuslistener != null) mLiveStatuslistener.onLiveStatusChanged(status);
                // 空闲, 出错
                if (status == LiveStatusConstant.STOPED_STATE || status == LiveStatusConstant.ERROR_STATE) {
                    hideCamera();
                    if (mIsDanmakuEnabled) {
                        LiveLog.d(TAG, new Object[]{"destroy Widget"});
                        WidgetManager.getInstance().destroyWidget();
                    }
                }
                // 直播中
                if (status == LiveStatusConstant.STARTED_STATE) {
                    // The widget is set up only when its program id is still null, so a repeated
                    // STARTED event does not initialise it again or add it a second time as a
                    // danmaku listener.
                    if (mIsDanmakuEnabled && LiveDataManager.getInstance().getCurrentLiveInfo() != null && WidgetManager.getInstance().getWidget().getProgramId() == null) {
                        Intent intent = new Intent();
                        intent.putExtra(IntentKey.KEY_PROGRAM_ID, LiveDataManager.getInstance().getCurrentLiveInfo().pid);
                        WidgetManager.getInstance().initWidget(intent);
                        DanmakuLoader.getInstance(mContext).addDanmakuLoadListener(WidgetManager.getInstance().getWidget());
                        LiveLog.d(TAG, new Object[]{"show Widget"});
                        WidgetManager.getInstance().showWidget();
                    }
                }
            }
        });
    }

    /**
     * Passed through to LiveManager; tearDown clears it with null.
     */
    public void setErrorCodeListener(ErrorCodeListener listener) {
        liveManager.setErrorCodeListener(listener);
    }

    /**
     * Stored in AccountManager rather than here, and cleared by removeUserAccountListener.
     */
    public void setUserAccountListener(UserAccountListener listener) {
        AccountManager.getInstance().setUserAccountListener(listener);
    }

    public void removeUserAccountListener() {
        AccountManager.getInstance().removeUserAccountListener();
    }

    /**
     * Only the videoDanmakus list of each loaded batch reaches the host; the pid and first tag
     * time are dropped.
     */
    public void setCommentReceiveListener(final CommentReceiveListener listener) {
        mCommentReceiveListener = listener;
        // the loader listener of an earlier call is replaced, not kept beside the new one
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String pid, long firstTagTimeSec, VideoLatestDanmakus videoDanmaku) {
                if (mCommentReceiveListener != null) {
                    mCommentReceiveListener.onCommentReceive(videoDanmaku.videoDanmakus);
                }
            }
        };
        // It forwards to whatever mCommentReceiveListener holds at delivery time.
        DanmakuLoader.getInstance(mContext).addDanmakuLoadListener(mDanmakuLoadListener);
    }

    /**
     * Safe to follow with another setCommentReceiveListener, which registers a fresh loader
     * callback.
     */
    public void removeCommentReceiveListener() {
        // Unregisters the loader listener of the most recent setCommentReceiveListener call (the
        // only one registered).
        DanmakuLoader.getInstance(mContext).removeDanmakuLoadListener(mDanmakuLoadListener);
        mDanmakuLoadListener = null;
        mCommentReceiveListener = null;

    }

    /**
     * Chooses content in this order: the caller's, then a copy of the server's, then a default
     * built from the user profile. With none of them available, it shows a toast and returns. The
     * content goes to the game's ShareListener when one is set; otherwise it opens the system
     * chooser with the title as the subject and the target URL as the text, and any exception is
     * only logged.
     */
    public void shareLiveBroadcast(ShareContent shareContent) {
        //先从web获取分享内容
        if (null == shareContent) {
            if (null != LiveDataManager.getInstance().shareContent) {
                LiveLog.d(TAG, new Object[]{"get shareContent from server"});
                shareContent = new ShareContent(LiveDataManager.getInstance().shareContent);
            } else {
                //没有用户信息时无法生成默认分享内容
                if (null == LiveDataManager.getInstance().mUserProfile) {
                    LiveLog.d(TAG, new Object[]{"get shareContent fail, so return"});
                    Toast.makeText(mContext.getApplicationContext(), R.string.share_tips, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    LiveLog.d(TAG, new Object[]{"get shareContent from default"});
                    shareContent = new ShareContent();
                    shareContent.title = mContext.getString(R.string.share_title);
                    shareContent.description = mContext.getString(R.string.share_description);
                    // The default link carries the anchor uid and mGameId; the public build uses
                    // the public host and other builds use the test host.
                    if (LiveSdkManager.IS_PUBLIC_VERSION) {
                        shareContent.targetUrl = String.format("http://live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, mGameId);
                    } else {
                        shareContent.targetUrl = String.format("http://test.live.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145", LiveDataManager.getInstance().mUserProfile.uid, mGameId);
                    }
                    shareContent.imageUrl = "http://img.live.example/image/logo180.jpg";
                }
            }
        } else {
            LiveLog.d(TAG, new Object[]{"get shareContent from web"});
        }
        try {
            if (null != mShareListener) {
                LiveLog.d(TAG, new Object[]{"shareLiveBroadcast from game"});
                mShareListener.share(shareContent);
            } else {
                LiveLog.d(TAG, new Object[]{"shareLiveBroadcast from sdk"});
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.title);
                share_intent.putExtra(Intent.EXTRA_TEXT, shareContent.targetUrl);
                share_intent = Intent.createChooser(share_intent, mContext.getString(R.string.share_dialog_title));
                mContext.startActivity(share_intent);
            }
        } catch (Exception e) {
            if (null != e) {
                LiveLog.d(TAG, new Object[]{"share exception=" + e.getMessage()});
            }
        }
    }

    /**
     * Replaces the process-wide static LiveLog listener, so only one host log sink is active at a
     * time; every log message is passed to the given listener.
     */
    public void setLogListener(final LogListener listener) {
        mLogListener = new LiveLog.LiveLogListener() {
            @Override
            public void log(String msg) {
                listener.log(msg);
            }
        };
        LiveLog.sLiveLogListener = mLogListener;
    }

    /**
     * Clears the static LiveLog listener even when another caller installed it.
     */
    public void removeLogListener() {
        LiveLog.sLiveLogListener = null;
        mLogListener = null;
    }

    public ShareListener getShareListener() {
        return mShareListener;
    }

    /**
     * When null, shareLiveBroadcast falls back to the system share chooser.
     */
    public void setShareListener(ShareListener listener) {
        mShareListener = listener;
    }

    /**
     * Notified by both updateUserAccount variants after the account is stored.
     */
    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    /**
     * Clears only when the same instance is passed, so a stale remove cannot drop a newer
     * listener.
     */
    public void removeLoginListener(LoginListener listener) {
        if (mLoginListener == listener) {
            mLoginListener = null;
        }
    }

    public void setGameID(String gameId) {
        mGameId = gameId;
    }

    public String getGameID() {
        return mGameId;
    }
    public void setWnsID(String wnsId) {
        mWnsId = wnsId;
    }

    public String getWnsID() {
        return mWnsId;
    }

    /**
     * Has no effect before init; it must be called before setup, which reads this capture type to
     * choose the produce type.
     */
    public void setCaptureType(int captureType){
        if (null != liveInfo){
            liveInfo.setmCaptureType(captureType);
        }
    }

    /**
     * Like setCaptureType, this is ignored until init has created liveInfo.
     */
    public void setSampleRateInHz(int sampleRateInHz){
        if (null != liveInfo) {
            liveInfo.setmSampleRateInHz(sampleRateInHz);
        }
    }

    /**
     * True only in STARTED_STATE, so paused, stopped and error states all give false.
     */
    public boolean isLive() {
        int status = liveManager.getLiveState();
        if (status == LiveStatusConstant.STARTED_STATE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
    }

    /**
     * Does nothing unless the broadcast is in STARTED_STATE. It passes the full physical display
     * size from getRealSize only when mContext is an Activity; otherwise the widget keeps its
     * previous size.
     */
    public void showCamera() {
        if (liveManager.getLiveState() == LiveStatusConstant.STARTED_STATE) {
            CameraPreviewWidget.showWidget();
            if (mContext instanceof Activity) {
                Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                CameraPreviewWidget.setDisplaySize(size.x, size.y);
            }
        }

    }

    /**
     * Called from tearDown and from the status wrapper on stop or error, as well as by the host.
     */
    public void hideCamera() {
        CameraPreviewWidget.hideWidget();
    }

    /**
     * Read when a broadcast starts and on each status change, to decide whether the danmaku widget
     * is created, shown and destroyed.
     */
    public void setDanmakuEnabled(boolean isDanmakuEnabled) {
        mIsDanmakuEnabled = isDanmakuEnabled;
    }
}
