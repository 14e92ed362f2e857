/*
 * Pushes a live stream through the Tencent Cloud TXLivePusher, fed with custom video frames and
 * PCM audio that arrive through the MediaMixer track interface. startQCloudPush builds a push
 * config and picks or creates a pusher according to LiveManager's media produce type, then starts
 * pushing to the current live info's push URL and, for screen pushing, starts screen capture. Push
 * events arriving on the pusher listener become LiveMediaMixingListener callbacks: error events
 * stop the push, except that one code gets a single restart. Net-status bundles are posted to a
 * private handler thread, where the first positive speed after start event 1002 reports success.
 * Samples are dropped until startQCloudPush has set a pusher and until prepare and addTrack have
 * typed the track; stopQCloudPush stops the pusher and quits the handler thread.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.component.utils.Checker;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.FpsMonitor;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class QCloudLiveMediaMixer extends MediaMixer implements ITXLivePushListener {
    private static final String TAG = "QCloudLiveMediaMixer";

    /*
     * 开播状态回调
     */
    public interface LiveMediaMixingListener {
        /**
         * Fired only from onStarted when a hook listener is set, not from the push event stream.
         */
        void onQCloudPushBegin();  //腾讯云开播成功

        /**
         * Only ever called with true here, at most once per startQCloudPush, from dealNetStatus on
         * the handler thread after event 1002 and a status bundle with positive NET_SPEED.
         */
        void onCreateRoomBegin(boolean success); //房间创建开播回调

        /**
         * Raised by startQCloudPush when there is no push URL, no camera pusher, or an unknown
         * produce type; in each case no push is started.
         */
        void onQCloudPushError(); //腾讯云推流失败

        /**
         * Receives the raw SDK event id and its EVT_DESCRIPTION text after the push error path has
         * run.
         */
        void onMixingPushError(int errorCode, String errorMsg); //推流错误
    }

    /**
     * Set by startQCloudPush after its push-URL check or by setMixingListener, and nulled by
     * clear; every callback site checks it for null.
     */
    private LiveMediaMixingListener mHookListener; //开播结果回调

    /**
     * addTrack hands out indices 0 and 1 only; each slot's type comes from its MIME, and two
     * tracks of the same type are accepted.
     */
    private static final int MAX_TRACKS = 2;
    /**
     * The only what value NetStatusHandler acts on; any other value goes to the default Handler
     * handling.
     */
    private static final int NET_STATUS_MESSAGE = 0x01;

    // 自定义采集数据推流时专用Android
    private TXLivePusher mTXLivePusher;

    /**
     * Used only by the SDK produce type; the QCloud and mixer types take the audio rate from their
     * push config.
     */
    private int mSampleRateInHz;

    /**
     * Permits one same-URL restart on event -1307 per startQCloudPush; startQCloudPush and clear
     * set it back to false.
     */
    private boolean isFirstFail = false;
    /**
     * Used to create pushers and to check network availability in dealNetStatus.
     */
    private Context mContext;


    /**
     * Only drops references and resets the retry flag; it calls nothing on the pusher, so stopping
     * the push is left to stopQCloudPush.
     */
    public void clear() {
        mHookListener = null;
        liveReport = null;
        mTXLivePusher = null;
        mContext = null;
        isFirstFail = false;
    }

    // 自定义采集数据推流时专用Android:推流事件回调
    @Override
    public void onPushEvent(int nEventId, Bundle param) {
        // Read before the switch so both the log and the error callback carry the same
        // description.
        String msg = param.getString("EVT_DESCRIPTION");
        LiveLog.i(TAG, "onPushEvent, event=", nEventId, ", msg=", msg);
        // Every event, including those the switch ignores, is passed to LiveMonitor first.
        LiveMonitor.getInstance().statTxCloudPushEvent(nEventId, param);
        // 转换通知事件
        switch (nEventId) {
            // All nine codes from -1301 to -1309 take the failure path below; only -1307 can first
            // get a restart.
            case -1309:
            case -1308:
            case -1307:
            case -1306:
            case -1305:
            case -1304:
            case -1303:
            case -1302:
            case -1301:
                LiveLog.i(TAG, "onPushEvent error, error event=", nEventId, ", msg=", msg);
                // 首次断开时用当前推流地址重试一次
                if (-1307 == nEventId && null != LiveDataManager.getInstance().getCurrentLiveInfo()
                        && !Checker.isEmpty(LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl) && mTXLivePusher != null && !isFirstFail) {
                    // The restart reuses the URL read again from LiveDataManager; isFirstFail is
                    // set before restarting, so a second -1307 in the same run falls through to
                    // the stop path.
                    LiveLog.i(TAG, "start push with new push url:" + LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl);
                    isFirstFail = true;
                    if (null != mTXLivePusher) {
                        mTXLivePusher.stopPusher();
                        mTXLivePusher.startPusher(LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl);

                        // Restarting the pusher does not restart screen capture, so it is started
                        // again under the same condition as in startQCloudPush: the QCloud or mixer
                        // produce type, and not camera live.
                        if ((LiveManager.getInstance().mediaProduceType == MediaProduceType.QCLOUD_PRODUCE_TYPE ||
                                LiveManager.getInstance().mediaProduceType == MediaProduceType.MIXER_PRODUCE_TYPE)
                                && !LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
                            LiveLog.i(TAG, "start mTXLivePusher.startScreenCapture，gameid:" + LiveManager.getInstance().getGameId());
                            mTXLivePusher.startScreenCapture();
                        }
                    }
                    // Skipping the stop path means neither LiveMonitor nor the hook listener hears
                    // about the first -1307.
                    break;
                }

                // Reached for every other listed code, a repeated -1307, or a -1307 with no push
                // URL or pusher to restart.
                LiveLog.e(TAG, "onPushEvent failed, stop live broadcast!");

                if (mTXLivePusher != null) {
                    if ((LiveManager.getInstance().mediaProduceType == MediaProduceType.QCLOUD_PRODUCE_TYPE ||
                            LiveManager.getInstance().mediaProduceType == MediaProduceType.MIXER_PRODUCE_TYPE)
                            && !LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
                        LiveLog.i(TAG, "stop live broadcast，gameid:" + LiveManager.getInstance().getGameId());
                        mTXLivePusher.stopScreenCapture();
                    }

                    // The listener is removed before stopPusher; the mTXLivePusher field stays
                    // set, so pause, resume, mute and stopQCloudPush still reach this pusher
                    // afterwards.
                    mTXLivePusher.setPushListener(null);
                    mTXLivePusher.stopPusher();

                    // Error code and stop reason are recorded only when a pusher existed, while
                    // the hook listener below is told in either case.
                    LiveMonitor.getInstance().setTxCloudErrorCode(nEventId);
                    LiveMonitor.getInstance().setStopReason(LiveMonitor.LIVE_STOP_REASON_TXCLOUD_ERROR);
                }

                if (null != mHookListener) {
                    mHookListener.onMixingPushError(nEventId, msg);
                }
                // Clearing the flag keeps dealNetStatus from reporting success until a new 1002
                // event arrives.
                mIsQCloudPushBegin = false;
                break;
            case 1002: //建议开始进行推流（视频帧的读取与发送）
                // Arms the success report: dealNetStatus waits for this flag plus a positive
                // NET_SPEED.
                mIsQCloudPushBegin = true;
                break;
            case 1005:
                // EVT_PARAM2 is read as the resolution and EVT_PARAM1 as the video bitrate; both
                // are only logged.
                int resolution = param.getInt("EVT_PARAM2");
                int videoBitrate = param.getInt("EVT_PARAM1");
                LiveLog.i(TAG, "onPushEvent, adjust resolution=", resolution, ", bitrate=", videoBitrate);
                break;
            case 1006:
                // For 1006 only EVT_PARAM1 is read, and only logged.
                int bitrate = param.getInt("EVT_PARAM1");
                LiveLog.i(TAG, "onPushEvent, adjust bitrate=", bitrate);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle statusBundle) {
        // Runs on the SDK callback thread; the bundle is handed to the handler thread, and dropped
        // when no handler exists, that is before startQCloudPush or after stopQCloudPush.
        sendNetStatusMessage(statusBundle);
    }

    // 停止腾讯云自定义采集模式下的采集
    public void stopQCloudPush() {
        // Tear-down order is screen capture, camera preview, pusher, listener, then the field, so
        // later samples hit the null check in writeSampleData.
        if (null != mTXLivePusher) {
            if ((LiveManager.getInstance().mediaProduceType == MediaProduceType.QCLOUD_PRODUCE_TYPE ||
                    LiveManager.getInstance().mediaProduceType == MediaProduceType.MIXER_PRODUCE_TYPE)
                    && !LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
                LiveLog.i(TAG, "stopQCloudPush，gameid:" + LiveManager.getInstance().getGameId());
                mTXLivePusher.stopScreenCapture();
            }

            // Camera preview is stopped only for camera live, the case where startQCloudPush
            // reuses LiveManager's pusher.
            if (LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
                mTXLivePusher.stopCameraPreview(false);
            }

            mTXLivePusher.stopPusher();
            mTXLivePusher.setPushListener(null);
            mTXLivePusher = null;

            // LiveManager is asked to destroy its pusher after the local reference is dropped.
            LiveManager.getInstance().destroyTXLivePusher();
        }

        // The handler thread is quit even when no pusher was set, so later status bundles are
        // dropped.
        destroyHandler();
    }

    /**
     * This and the pause and mute wrappers below do nothing while no pusher is set.
     */
    public void resumeQCloudPush() {
        if (mTXLivePusher != null) {
            mTXLivePusher.resumePusher();
        }
    }

    public void pauseQCloudPush() {
        if (mTXLivePusher != null) {
            LiveLog.i(TAG, "pauseQCloudPush()");
            mTXLivePusher.pausePusher();
        }
    }

    public void setMute(boolean mute) {
        if (mTXLivePusher != null) {
            mTXLivePusher.setMute(mute);
        }
    }


    /**
     * Available audio or video track types.
     */
    enum TrackType {
        /**
         * Assigned per slot by addTrack and used by writeSampleData to route a sample.
         */
        AUDIO, VIDEO;
    }

    /**
     * Width and height set here are replaced at start for the QCloud and mixer produce types;
     * frequency is kept for the SDK type.
     */
    public QCloudLiveMediaMixer(Context application, int width, int height, int frequency) {
        mWidth = width;
        mHeight = height;

        // The FPS listener only logs the rate counted from video frames sent in writeSampleData.
        mFpsMonitor = new FpsMonitor(new FpsMonitor.FpsListener() {
            @Override
            public void onFpsUpdated(int fps) {
                LiveLog.i(TAG, "FPS=", fps);
            }
        });
        mContext = application;

        mSampleRateInHz = frequency;
        // Captured once here; after clear nulls it, dealNetStatus skips network-loss reports.
        liveReport = LiveManager.getInstance().getLiveReport();
    }

    /**
     * Set the video size before start
     *
     * @param width  video frame width
     * @param height video frame height
     */
    public void setVideoSize(int width, int height) {
        // Only the SDK produce type keeps these values through startQCloudPush, where they pick
        // the encoder resolution.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void prepare() throws Exception {
        // Resets track slots so a re-prepared mixer hands out indices from 0 again.
        mTrackCount = 0;
        mTracks = new TrackType[MAX_TRACKS];
        super.prepare();
    }

    @Override
    public int addTrack(MediaFormat format) {
        // A null format, empty MIME or full table all return -1 and leave the count unchanged.
        if (null == format) {
            return -1;
        }
        final String mime = format.getString(MediaFormat.KEY_MIME);
        if (Checker.isEmpty(mime)) {
            return -1;
        }
        if (mTrackCount >= MAX_TRACKS) {
            return -1;
        }
        int track = mTrackCount;
        // A MIME starting with "audio" makes an audio track, anything else a video track; e.g.
        // video then audio yields indices 0 and 1, and a third call returns -1.
        mTracks[track] = mime.startsWith("audio") ? TrackType.AUDIO : TrackType.VIDEO;
        ++mTrackCount;
        return track;
    }

    @Override
    public synchronized void writeSampleData(final int track, final ByteBuffer bb, final Object info) {
        // Samples arriving before startQCloudPush or after stopQCloudPush are dropped.
        if (null == mTXLivePusher) {
            return;
        }
        // A slot never filled by addTrack stays null, so samples for it are dropped too.
        if (track < 0 || track >= MAX_TRACKS || null == bb || mTracks[track] == null) {
            return;
        }
        // A direct buffer without a backing array (a desktop JVM's) is copied like an offset one.
        int arrayOffset = bb.hasArray() ? bb.arrayOffset() : -1;
        // The length is the limit, counted from index 0 and not from the buffer's position.
        int bufferLen = bb.limit();
        byte[] frameBuffer = bb.hasArray() ? bb.array() : null;
        switch (mTracks[track]) {
            case VIDEO:
                long startTime = SystemClock.uptimeMillis();
                // An array-backed buffer at offset 0 is passed as its whole backing array with no
                // copy; any other buffer is copied into the reused frame array.
                if (arrayOffset != 0) {
                    // The copy array is reallocated only when the limit changes, so a run of
                    // equal-length frames shares one array.
                    if (mVideoFrameBuffer == null || mVideoFrameBuffer.length != bufferLen) {
                        mVideoFrameBuffer = new byte[bufferLen];
                        LiveLog.d(TAG, "writeSampleData, create video buffer, duration=", SystemClock.uptimeMillis() - startTime);
                    }
                    // Copying from a duplicate reads bytes 0 to limit without moving the caller's
                    // position or limit.
                    ByteBuffer src = bb.duplicate();
                    src.clear();
                    src.get(mVideoFrameBuffer, 0, bufferLen);
                    frameBuffer = mVideoFrameBuffer;
                }
                // The frame must match mWidth x mHeight. With the QCloud or mixer produce type,
                // startQCloudPush overwrites both from the push config, replacing values from the
                // constructor or setVideoSize.
                mTXLivePusher.sendCustomVideoData(frameBuffer, 3, mWidth, mHeight);
                // 记录帧率
                if (null != mFpsMonitor) {
                    // Counted once per video frame handed to the pusher.
                    mFpsMonitor.frameUpdated();
                }
                break;
            case AUDIO:
                // Audio goes through sendAudioData, which applies the same copy rule with its own
                // array.
                sendAudioData(bb);
                break;
        }
    }

    /**
     * Public, so it can also be called directly; a null buffer is ignored, and the copy is made
     * before the pusher is checked for null.
     */
    public void sendAudioData(ByteBuffer bb) {
        if (null != bb) {
            long startTime = SystemClock.uptimeMillis();
            int arrayOffset = bb.hasArray() ? bb.arrayOffset() : -1;
            int bufferLen = bb.limit();
            byte[] frameBuffer = bb.hasArray() ? bb.array() : null;
            // Same rule as video: only an offset-0 array-backed buffer skips the copy.
            if (arrayOffset != 0) {
                if (mAudioFrameBuffer == null || mAudioFrameBuffer.length != bufferLen) {
                    mAudioFrameBuffer = new byte[bufferLen];
                    LiveLog.d(TAG, "writeSampleData, create audio buffer, duration=", SystemClock.uptimeMillis() - startTime);
                }
                ByteBuffer src = bb.duplicate();
                src.clear();
                src.get(mAudioFrameBuffer, 0, bufferLen);
                frameBuffer = mAudioFrameBuffer;
            }
            if (null != mTXLivePusher) {
                mTXLivePusher.sendCustomPCMData(frameBuffer);
            }
        }
    }

    private BufferedOutputStream mDumpStream;
    private boolean mFlvDumpEnabled;
    private volatile boolean isInitHandler = false;

    @Override
    protected void onStopped() {
        // Only logs; stopping the pusher is done by stopQCloudPush.
        LiveLog.d(TAG, "onStopped");
    }

    @Override
    protected void onStarted() {
        LiveLog.d(TAG, "onStarted");
        // 回调qcloud push已经开始
        if (null != mHookListener) {
            mHookListener.onQCloudPushBegin();
        }
    }

    /**
     * 腾讯云自定义数据流推流类型
     */
    public void startQCloudPush(LiveMediaMixingListener listener) {
        // 初始化消息处理handler
        initHandler();
        // initHandler has already run, so the status thread exists even if this start fails below.
        LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();

        // No hook listener is set yet on this path, so the failure goes to the listener argument
        // directly.
        if (liveApplyRspInfo == null || Checker.isEmpty(liveApplyRspInfo.pushUrl)) {
            LiveLog.w(TAG, "QCloudPushState, no pushUrl, start live failed!!!");
            if (null != listener) {
                listener.onQCloudPushError();
            }
            return;
        }

        // Per-start flags are reset before any pusher exists, so events from a previous run cannot
        // mark this one as started or notified.
        mIsQCloudPushBegin = false;
        mQCloudPushSuccessNotified = false;
        isFirstFail = false;
        mHookListener = listener;
        LiveLog.i(TAG, "QCloudPushState, startPusher pushUrl=", liveApplyRspInfo.pushUrl);

        //配置推流信息
        TXLivePushConfig mTXLivePushConfig = new TXLivePushConfig();

        // SDK_PRODUCE_TYPE creates a new pusher configured from ModelConfig. QCLOUD_PRODUCE_TYPE and
        // MIXER_PRODUCE_TYPE use the push config from LiveManager. Any other type reports an error
        // and leaves no pusher.
        switch (LiveManager.getInstance().mediaProduceType) {
            // The SDK type always creates a new pusher and configures it from the game's
            // ModelConfig.
            case MediaProduceType.SDK_PRODUCE_TYPE:
                LiveLog.i(TAG, "media produce by sdk");
                //noinspection deprecation
                mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId());
                mTXLivePushConfig.setCustomModeType(3);
                // Resolution comes from mWidth x mHeight through getResolutionBySize; e.g.
                // 1280x720 gives 5.
                mTXLivePushConfig.setVideoResolution(getResolutionBySize(mWidth, mHeight));
                mTXLivePushConfig.setAudioSampleRate(mSampleRateInHz);
                // 设置推流编码参数
                mTXLivePushConfig.setAudioChannels(modelConfig.soundChannelCount);
                mTXLivePushConfig.setHardwareAcceleration(true);

                // Without liveDynamicBpp the SDK adapts between the configured min and max; with
                // it the rate is fixed at liveVideoRate, or at
                // ModelConfig.getVideoRate(liveResolution) when that rate is not positive.
                if (!modelConfig.liveDynamicBpp) {
                    LiveLog.i(TAG, "onStarted, setAutoAdjustBitrate true");
                    mTXLivePushConfig.setAutoAdjustBitrate(true);
                    mTXLivePushConfig.setMaxVideoBitrate(modelConfig.liveAutoVideoRateMax);
                    mTXLivePushConfig.setMinVideoBitrate(modelConfig.liveAutoVideoRateMin);
                    mTXLivePushConfig.setVideoBitrate(modelConfig.liveAutoVideoRate);
                    mVideoRate = modelConfig.liveAutoVideoRate;
                } else {
                    if (modelConfig.liveVideoRate > 0) {
                        LiveLog.i(TAG, "onStarted, setVideoBitrate:" + modelConfig.liveVideoRate);
                        mTXLivePushConfig.setAutoAdjustBitrate(false);
                        mTXLivePushConfig.setVideoBitrate(modelConfig.liveVideoRate);
                        mVideoRate = modelConfig.liveVideoRate;
                    } else {
                        LiveLog.i(TAG, "onStarted, set default VideoBitrate");
                        mTXLivePushConfig.setAutoAdjustBitrate(false);
                        mVideoRate = ModelConfig.getVideoRate(modelConfig.liveResolution);
                        mTXLivePushConfig.setVideoBitrate(mVideoRate);
                    }
                }


                // A GOP is set only when the configured value is positive; otherwise the SDK's
                // setting stays.
                if(modelConfig.liveGOP > 0){
                    mTXLivePushConfig.setVideoEncodeGop(modelConfig.liveGOP);
                }

                break;
            case MediaProduceType.QCLOUD_PRODUCE_TYPE:
            case MediaProduceType.MIXER_PRODUCE_TYPE:
                LiveLog.i(TAG, "media produce by qcloud");
                // A missing push config throws instead of calling onQCloudPushError; the handler
                // thread and mHookListener are already set by then.
                if (null == LiveManager.getInstance().liveInfo || null == LiveManager.getInstance().liveInfo.getqCloudPushConfig()) {
                    throw new NullPointerException("please set clound push config!!!");
                }

                // Portrait only when capture width is strictly below height; e.g. 1080x1920 is
                // portrait, while a square capture counts as landscape.
                boolean isPortrait = LiveManager.getInstance().liveInfo.getCaptureWidth() < LiveManager.getInstance().liveInfo.getCaptureHeight();
                QCloudPushConfig mQCloudPushConfig = LiveManager.getInstance().liveInfo.getqCloudPushConfig();

                // 设置推流编码参数
                mWidth = LiveUtils.getVideoWidth(mQCloudPushConfig.liveResolution, isPortrait);
                // Both sizes now follow the config's resolution and orientation, and
                // writeSampleData declares frames at this size.
                mHeight = LiveUtils.getVideoHeight(mQCloudPushConfig.liveResolution, isPortrait);

                mTXLivePushConfig.setHardwareAcceleration(mQCloudPushConfig.hardwareAcceleration);
                // Non-positive config values fall back to 44100 Hz and one channel.
                mTXLivePushConfig.setAudioSampleRate(mQCloudPushConfig.soundSampleRate > 0 ? mQCloudPushConfig.soundSampleRate : 44100);
                mTXLivePushConfig.setAudioChannels(mQCloudPushConfig.soundChannelCount > 0 ? mQCloudPushConfig.soundChannelCount : 1);
                // The privacy bitmap is set as the image shown while the pusher is paused.
                mTXLivePushConfig.setPauseImg(LiveManager.getInstance().mediaEvent.getPrivacyBitmap());

                if(mQCloudPushConfig.liveGOP > 0){
                    mTXLivePushConfig.setVideoEncodeGop(mQCloudPushConfig.liveGOP);
                }

                // Camera live reuses the pusher LiveManager already holds; screen pushing creates
                // a new one below.
                if (LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
                    // TXCLOUD_AUTO_ADJUST_NONE turns adaptive bitrate off. Any other value turns it on
                    // with the configured min and max, and is passed on as the strategy.
                    if (LiveUtils.TXCLOUD_AUTO_ADJUST_NONE == mQCloudPushConfig.adjustStrategyCamera) {
                        mTXLivePushConfig.setAutoAdjustBitrate(false);
                    } else {
                        mTXLivePushConfig.setAutoAdjustBitrate(true);
                        mTXLivePushConfig.setMaxVideoBitrate(mQCloudPushConfig.maxLiveVideoRate);
                        mTXLivePushConfig.setMinVideoBitrate(mQCloudPushConfig.minLiveVideoRate);
                        mTXLivePushConfig.setAutoAdjustStrategy(mQCloudPushConfig.adjustStrategyCamera);
                    }
                    // The target bitrate is set in both branches, whether or not adaptive bitrate
                    // is on.
                    mTXLivePushConfig.setVideoBitrate(mQCloudPushConfig.liveVideoRate);
                    mTXLivePushConfig.setVideoResolution(LiveUtils.getQCloudCameraVideoResolution(mQCloudPushConfig.liveResolution));
                    mTXLivePushConfig.setHomeOrientation(isPortrait ? 1 : 0);

                    mTXLivePushConfig.setBeautyFilter(LiveManager.BEAUTY_LEVEL, LiveManager.Whiten_LEVEL);
                    mTXLivePusher = LiveManager.getInstance().getTXLivePusher();

                    if (null == mTXLivePusher) {
                        LiveLog.e(TAG, "QCloudCameraPushState, StartLive failed，null == mTXLivePusher");
                        if (null != mHookListener) {
                            mHookListener.onQCloudPushError();
                        }
                        // Returning here skips setConfig and startPusher, so nothing is pushed.
                        return;
                    }

                } else {
                    if (LiveUtils.TXCLOUD_AUTO_ADJUST_NONE == mQCloudPushConfig.adjustStrategy) {
                        mTXLivePushConfig.setAutoAdjustBitrate(false);
                    } else {
                        mTXLivePushConfig.setAutoAdjustBitrate(true);
                        mTXLivePushConfig.setMaxVideoBitrate(mQCloudPushConfig.maxLiveVideoRate);
                        mTXLivePushConfig.setMinVideoBitrate(mQCloudPushConfig.minLiveVideoRate);
                        mTXLivePushConfig.setAutoAdjustStrategy(mQCloudPushConfig.adjustStrategy);
                    }
                    mTXLivePushConfig.setVideoBitrate(mQCloudPushConfig.liveVideoRate);
                    mTXLivePushConfig.setVideoResolution(LiveUtils.getQCloudVideoResolution(mQCloudPushConfig.liveResolution, isPortrait));
                    //noinspection deprecation
                    mTXLivePusher = LiveManager.getInstance().createTXLivePusher(mContext);
                }

                // SDK log level is raised only when the build is not the public version.
                if (!LiveSdkManager.IS_PUBLIC_VERSION) {
                    TXLiveBase.getInstance().setLogLevel(4);
                }
                break;
            default:
                // Unknown types leave mTXLivePusher as it was and start nothing.
                LiveLog.w(TAG, "mediaProduceType is error!!!");
                if (null != mHookListener) {
                    mHookListener.onQCloudPushError();
                }
                return;
        }
        //设置推流信息
        mTXLivePusher.setConfig(mTXLivePushConfig);
        // 设置开播事件监听对象
        //noinspection deprecation
        mTXLivePusher.setPushListener(this);

        // 腾讯云自定义采集模式下，启动推流功能（真正的开播）
        mTXLivePusher.startPusher(liveApplyRspInfo.pushUrl);
        // Screen capture starts only after startPusher, and only for the QCloud and mixer
        // produce types when not camera live.
        if ((LiveManager.getInstance().mediaProduceType == MediaProduceType.QCLOUD_PRODUCE_TYPE ||
                LiveManager.getInstance().mediaProduceType == MediaProduceType.MIXER_PRODUCE_TYPE)
                && !LiveManager.isCameraLive(LiveManager.getInstance().getGameId())) {
            LiveLog.i(TAG, "start mTXLivePusher.startScreenCapture，gameid:" + LiveManager.getInstance().getGameId());
            mTXLivePusher.startScreenCapture();
        }

        // Reaching this line only means startPusher was called; success is reported later through
        // event 1002 and dealNetStatus.
        LiveLog.w(TAG, "startPusher end");
    }

    @Override
    public void setMixingListener(LiveMediaMixingListener listener) {
        // A later startQCloudPush replaces this with its own listener argument.
        mHookListener = listener;
    }

    @SuppressWarnings("unused")
    private void openDumpFile() {
        File dumpFile = new File(Environment.getExternalStorageDirectory(), "output.yuv");
        try {
            mDumpStream = new BufferedOutputStream(new FileOutputStream(dumpFile));
            LiveLog.i(TAG, "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    private void closeDumpFile() {
        if (null != mDumpStream) {
            try {
                mDumpStream.close();
                LiveLog.i(TAG, "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    private void dumpBufferToFile(ByteBuffer bb) {
        if (null != bb && null != mDumpStream) {
            try {
                mDumpStream.write(bb.array(), bb.arrayOffset(), bb.limit());
                mDumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG, e.toString());
                closeDumpFile();
            }
        }
    }

    /**
     * 根据采集的数据尺寸匹配编码视频质量
     */
    public static int getResolutionBySize(int w, int h) {
        // Landscape needs width strictly above height; the shorter side selects the type.
        boolean isLandscape = w > h;
        int type = -1;
        // E.g. 1280x720 gives 5, 720x1280 gives 2, 960x540 gives 4.
        switch (Math.min(w, h)) {
            case 360:
                type = isLandscape ? 3 : 0;
                break;
            case 540:
                type = isLandscape ? 4 : 1;
                break;
            case 720:
                type = isLandscape ? 5 : 2;
                break;
            default:
                break;
        }
        // Any shorter side other than 360, 540 or 720, e.g. 1920x1080, yields -1.
        return type;
    }

    /**
     * Runs on the handler thread created by initHandler, so status handling stays off the SDK
     * callback thread.
     */
    private class NetStatusHandler extends Handler {

        public NetStatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_STATUS_MESSAGE:
                    // A message whose obj is not a Bundle is ignored.
                    if (null != msg.obj && msg.obj instanceof Bundle) {
                        dealNetStatus((Bundle) msg.obj);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Runs once per status bundle on the handler thread.
     */
    private void dealNetStatus(Bundle netStatus) {
        // 回报网络异常
        if (null != liveReport) {
            // The no-network event is reported for every bundle received while the network is
            // down, not once per outage.
            if (NetworkUtils.isNetworkAvailable(mContext) == false) {
                liveReport.reportEvent(new ReportFields(ReportFields.LIVE_NOT_NETWORK));
            }
        }
        int netSpeed = netStatus.getInt("NET_SPEED");
        int videoBitRate = netStatus.getInt("VIDEO_BITRATE");
        LiveLog.d("speed", netSpeed);
        LiveLog.d("queuesize", netStatus.getInt("CACHE_SIZE"));
        LiveLog.d("real bitrate", videoBitRate + netStatus.getInt("AUDIO_BITRATE"));
        LiveLog.d("resolution", netStatus.getInt("VIDEO_WIDTH"), "*", netStatus.getInt("VIDEO_HEIGHT"));
        // Success needs a positive speed, event 1002 already seen and no earlier report in this
        // run; e.g. speed 0 after 1002 only logs.
        if (netSpeed > 0 && mIsQCloudPushBegin && !mQCloudPushSuccessNotified) {
            LiveLog.i(TAG, "onNetStatus, qcloud push success, notify, videoRate=", videoBitRate, ", speed=", netSpeed);
            if (null != mHookListener) {
                mHookListener.onCreateRoomBegin(true);
            }
            LiveLog.d("set bitrate", videoBitRate);
            // The first measured video bitrate is stored as the push config's initial rate when
            // that config exists.
            if (null != LiveManager.getInstance().liveInfo && null != LiveManager.getInstance().liveInfo.getqCloudPushConfig()) {
                LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate = videoBitRate;
            }
            // Set even with no listener, so success is reported at most once per start.
            mQCloudPushSuccessNotified = true;
        } else {
            LiveLog.i(TAG, "onNetStatus, videoRate=", videoBitRate, ", speed=", netSpeed);
        }
        // Status bundles reach LiveMonitor only while it is monitoring.
        if (LiveMonitor.getInstance().isMonitoring()) {
            LiveMonitor.getInstance().statTxCloudNetStatus(netStatus);
        }
    }

    /**
     * Guarded by isInitHandler, so repeated starts share one thread until destroyHandler runs.
     */
    private void initHandler() {
        if (!isInitHandler) {
            isInitHandler = true;
            handlerThread = new HandlerThread("NetStatusHandler", Thread.NORM_PRIORITY);
            handlerThread.start();
            netStatusHandler = new NetStatusHandler(handlerThread.getLooper());
        }
    }

    /**
     * Quitting the looper lets the thread's loop return and the thread end; clearing the flag lets
     * the next initHandler create a fresh thread.
     */
    private void destroyHandler() {
        if (isInitHandler) {
            isInitHandler = false;
            if (null != netStatusHandler) {
                netStatusHandler.getLooper().quit();
                netStatusHandler = null;
            }
            if (null != handlerThread) {
                handlerThread = null;
            }
        }
    }

    /**
     * Volatile because onNetStatus reads it on the SDK thread while start and stop write it on
     * another.
     */
    private volatile Handler netStatusHandler;
    private HandlerThread handlerThread;
    /**
     * Written by onPushEvent and startQCloudPush, read on the handler thread, hence volatile.
     */
    private volatile boolean mIsQCloudPushBegin;
    /**
     * Reset by startQCloudPush and set by dealNetStatus on the handler thread.
     */
    private volatile boolean mQCloudPushSuccessNotified;

    /**
     * A null bundle, or no handler, means the status is dropped.
     */
    private void sendNetStatusMessage(Bundle netStatus) {
        if (null != netStatus && null != netStatusHandler) {
            Message message = netStatusHandler.obtainMessage(NET_STATUS_MESSAGE);
            message.obj = netStatus;
            netStatusHandler.sendMessage(message);
        }
    }

    /**
     * Obtained from LiveManager in the constructor and nulled by clear.
     */
    private ILiveReport liveReport;

    /**
     * Records the video bitrate chosen in the SDK branch of startQCloudPush.
     */
    private int mVideoRate;

    // 计算推流帧率
    private FpsMonitor mFpsMonitor;

    /**
     * Indexed by the values addTrack returns; null until prepare.
     */
    private TrackType[] mTracks;
    /**
     * Next index addTrack will hand out, from 0 up to MAX_TRACKS.
     */
    private int mTrackCount;

    /**
     * Frame width declared to sendCustomVideoData; set by the constructor, setVideoSize or
     * startQCloudPush.
     */
    private int mWidth;
    private int mHeight;


    // 音视频缓存帧数据
    private byte[] mVideoFrameBuffer;
    /**
     * Audio counterpart of the video copy array, reallocated only when the audio limit changes.
     */
    private byte[] mAudioFrameBuffer;
}
