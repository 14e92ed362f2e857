/*
 * Builds the screen-capture live pipeline. setup picks a ScreenGrabber from VideoRecorderFactory
 * using liveInfo's enable flags. init wires grabbed frames into a RawVideoRecorder and creates an
 * audio recorder, and both write into the mixer from BaseManager. checkPermission may then request
 * projection permission, startLiveMixer starts grabbing and then the mixer, stopLiveMixer reverses
 * this, and clear releases every part and nulls all state. The expected call order is setup, init,
 * checkPermission, startLiveMixer, stopLiveMixer, clear.
 */
package com.tencent.qgame.live.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.RawVideoRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

/**
 * {@link BaseManager},直播的基本方案。将音视频的采集融合起来
 */

public class MediaManager extends BaseManager {

    private final static String TAG = "MediaManager";
    private AudioRecorderFactory audioRecorderFactory;
    private AudioBaseRecorder mAudioRecorder;
    private VideoRecorderFactory videoRecorderFactory;
    /**
     * Volatile so that the grabber assigned in setup and nulled in clear is seen by whichever
     * thread reads it next.
     */
    private volatile ScreenGrabber mScreenGrabber;
    private LiveInfo liveInfo;
    /**
     * Once true, checkPermission skips the projection request; clear resets it to false.
     */
    private volatile boolean isCheckPermission = false;

    /**
     * Receives grabbed frames on its own handler's thread, which init passes to the grabber.
     */
    private RawVideoRecorder mVideoRecorder;
    private MediaProducer.MediaProducerListener mediaProducerListener;
    private MediaProjectionGrabber.OnPermissionResultListener permissionResultListener;

    /**
     * Must be set before init, which hands this listener to the audio factory and the video
     * recorder.
     */
    public void setMediaProducerListener(MediaProducer.MediaProducerListener mediaProducerListener) {
        this.mediaProducerListener = mediaProducerListener;
    }

    /**
     * 音视频处理类实例化
     * 返回-1为失败，0为新建录制器成功，1为录制器已存在
     */
    @Override
    public int setup(Context mContext) {
        // Created lazily and kept until clear, so repeated setup calls reuse the same factory.
        if (null == videoRecorderFactory) {
            videoRecorderFactory = new VideoRecorderFactory();
        }
        liveInfo = LiveManager.getInstance().liveInfo;
        // A missing liveInfo throws rather than returning SETUP_ERROR, because every later step
        // depends on it.
        if (liveInfo == null) {
            throw new NullPointerException("please init LiveInfo");
        }
        LiveLog.d(TAG, "Grabbing solution enable flags=", liveInfo.getEnableFlags(),
                ", is GLThread=", liveInfo.isInGLThread());

        // If a grabber already exists, nothing is redone and SETUP_REPET is returned.
        if (null == mScreenGrabber) {
            mScreenGrabber = videoRecorderFactory.getVideoRecorder(liveInfo.getEnableFlags(), mContext);
            if (null == mScreenGrabber) {
                return LiveStateMachine.SETUP_ERROR;
            }
            //如果是代理类，检查Media的回调接口是否实现。
            if (mScreenGrabber instanceof VideoProxyRecorder) {
                // Proxy grabbers get their frames through mediaEvent hooks, so those hooks must be
                // registered before the proxy is configured.
                if (null == LiveManager.getInstance().mediaEvent) {
                    throw new NullPointerException("proxyEvent is null");
                } else {
                    //设置录制数据的回调
                    LiveManager.getInstance().mediaEvent.setVideoRecorderProxy(liveInfo.getEnableFlags(),
                            mContext, liveInfo.isInGLThread(), (VideoProxyRecorder) mScreenGrabber);
                }
                // Only proxy grabbers are configured here; other grabber types get their setup
                // call in init.
                if (!mScreenGrabber.setup(liveInfo.getScreenWidth(),
                        liveInfo.getScreenHeight(),
                        liveInfo.getCaptureWidth(),
                        liveInfo.getCaptureHeight())) {
                    LiveLog.w(TAG, "FrameBufferGrabber setup failed!");
                    // Dropping the failed grabber lets the next setup build a new one instead of
                    // returning SETUP_REPET.
                    mScreenGrabber = null;
                    LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(
                            ErrorFields.ERROR_TYPE_APP).setErrorCode(ErrorFields.GLES30_GRABBER_ERRORF));
                    return LiveStateMachine.SETUP_ERROR;
                } else {
                    LiveLog.d(TAG, "FrameBufferGrabber setup success");
                }
            }
        } else {
            return LiveStateMachine.SETUP_REPET;
        }
        return LiveStateMachine.SETUP_SUCCESS;

    }

    /**
     * 监听视频帧回调，转交给视频录制器处理
     */
    private ScreenGrabber.OnFrameAvailableListener onFrameAvailableListener = new ScreenGrabber.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(ByteBuffer frame, ScreenGrabber.FrameFormat format) {
            if (null != mVideoRecorder) {
                // The buffer limit serves as the byte count; for example, a frame whose limit is
                // 3,686,400 is passed as 3,686,400 readable bytes. Frames that arrive before init
                // or after clear are dropped because the recorder is null.
                mVideoRecorder.rawDataToProduce(frame, frame.limit(), format);
            }
        }
    };


    /**
     * 主要是音视频录制器的初始化
     */
    @Override
    public void init(Context mContext) {
        //神器的方案
        if (VideoRecorderFactory.VIDEO_RECORDER_TYPE == VideoRecorderFactory.ENABLE_GLES30_GRABBING) {
            // Requires a successful setup(), because mScreenGrabber and liveInfo are used
            // unchecked. Any other type is cast to MediaProjectionGrabber.
            mScreenGrabber.setup(liveInfo.getScreenWidth(), liveInfo.getScreenHeight(),
                    liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
        } else {
            //业务方案，需要获取系统window权限
            ((MediaProjectionGrabber) mScreenGrabber).setup(mContext, liveInfo.getScreenWidth(), liveInfo.getScreenHeight(),
                    liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight(), permissionResultListener);
        }
        // On a repeated init the existing audio recorder is set up again; on a first init it is
        // still null here and is set up below.
        if (null != mAudioRecorder) {
            mAudioRecorder.setup();
        }

        // When all four parts exist from an earlier init, only the encoder size changes; for
        // example, moving from 1280x720 to 1920x1080 calls setVideoSize with 1920 and 1080 and
        // creates nothing new.
        if (null != mLiveMediaMixer && null != mAudioRecorder && null != mVideoRecorder && null != audioRecorderFactory) {
            //录制器已存在时只调整编码器的视频分辨率
            ((QCloudLiveMediaMixer)mLiveMediaMixer).setVideoSize(liveInfo.getCaptureWidth(), liveInfo.getCaptureHeight());
        } else {
            // The mixer must be created first, because both recorders are built against it.
            super.init(mContext);
            audioRecorderFactory = new AudioRecorderFactory(mLiveMediaMixer, mediaProducerListener);
            mAudioRecorder = audioRecorderFactory.getAudioRecorder(LiveManager.getInstance().liveInfo.getmCaptureType());
            // Proxy audio recorders take their samples from mediaEvent, so they are connected to
            // it along with the mixer and the listener.
            if (mAudioRecorder instanceof AudioProxyRecorder) {
                LiveManager.getInstance()
                        .mediaEvent.setAudioRecorderProxy(LiveManager.getInstance().liveInfo.getmCaptureType(),
                        (AudioProxyRecorder) mAudioRecorder, mLiveMediaMixer, mediaProducerListener);
            }
            mAudioRecorder.setup();

            // Created after the mixer; its handler is used below as the thread that delivers
            // grabbed frames.
            mVideoRecorder = new RawVideoRecorder(mLiveMediaMixer, mediaProducerListener);
            LiveLog.d(TAG, "Create Audio/Video recorder and MediaMixer");

        }
        // Runs on both paths, so the grabber always delivers frames to the current recorder's
        // handler thread.
        mScreenGrabber.setOnFrameAvailableListener(onFrameAvailableListener, mVideoRecorder.getHandler());
    }

    @Override
    public void setPermission(boolean isCheckPermission) {
        this.isCheckPermission = isCheckPermission;
    }

    @Override
    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener) {
        // Read only by init's MediaProjectionGrabber setup, so it must be set before init.
        this.permissionResultListener = permissionResultListener;
    }

    public boolean isMediaStarted() {
        // True only when the mixer exists and it reports that every registered producer has
        // started.
        return null != mLiveMediaMixer && mLiveMediaMixer.isStarted();
    }

    @Override
    public void startLiveFailed() {
        // The mixer is stopped only if it had fully started; the base class then stops the push.
        if (isMediaStarted()) {
            stopLiveMixer();
        }
        super.startLiveFailed();
    }

    @Override
    public void pauseLive() {
        LiveLog.d(TAG, "mVideoRecorder pause");
        if (null != mVideoRecorder) {
            // Paused mode is set up once, using the privacy bitmap from mediaEvent, or null when
            // no hooks are registered.
            if (!mVideoRecorder.isPausedModeInited() && null != LiveManager.getInstance().liveInfo) {
                //获取暂停时显示的隐私图片 (without media hooks, a blank paused frame)
                Bitmap pausedBitmap = null != LiveManager.getInstance().mediaEvent
                        ? LiveManager.getInstance().mediaEvent.getPrivacyBitmap() : null;
                mVideoRecorder.initPausedMode(pausedBitmap);
            }
            // Sets the paused flag on the producer; resume clears it.
            mVideoRecorder.pause();
        }
    }


    @Override
    public void resumeLive() {
        LiveLog.d(TAG, "mVideoRecorder resume");
        if (null != mVideoRecorder) {
            mVideoRecorder.resume();
        }
    }

    /**
     * 直播中流程，录制/推流启动
     */
    public boolean startLiveMixer(QCloudLiveMediaMixer.LiveMediaMixingListener mixingListener) {
        LiveLog.i(TAG, "startLiveMixer()");
        // Grabbing must start first; if it fails, the mixer is left untouched and false is
        // returned.
        if (null != mScreenGrabber && mScreenGrabber.startGrabbing()) {
            if (null != mLiveMediaMixer) {
                try {
                    // prepare throws IOException when a producer fails to prepare; that exception,
                    // or one from startMixing, is logged and turned into a false result.
                    mLiveMediaMixer.prepare();
                    mLiveMediaMixer.setMixingListener(mixingListener);
                    mLiveMediaMixer.startMixing();
                    return true;
                } catch (Exception e) {
                    LiveLog.w(TAG, "LiveBroadcast media mixer start failed!", e);
                }
            }
        }
        return false;
    }

    /**
     * 直播中停止流程，录制/推流的停止
     */
    public void stopLiveMixer() {
        // A null grabber and a failed stopGrabbing both lead to the warning branch.
        if (null != mScreenGrabber && mScreenGrabber.stopGrabbing()) {
            LiveLog.i(TAG, "Screen grabbing stopped");
        } else {
            LiveLog.w(TAG, "Stopped failed cause of mScreenGrabber is null!");
        }
        if (null != mLiveMediaMixer) {
            // The mixer is stopped even if grabbing could not be stopped.
            mLiveMediaMixer.stopMixing();
        }
    }

    //通知采集器抓取一帧
    public void frameUpdated() {
        if (null != mScreenGrabber) {
            // Asks the grabber for one frame, which then arrives through the frame listener.
            mScreenGrabber.captureFrame();
        }
    }

    @Override
    public boolean isCanReset() {
        // True only after setup and init have created the grabber, mixer and both recorders.
        return null != mScreenGrabber && null != mLiveMediaMixer && null != mVideoRecorder && null != mAudioRecorder;
    }

    @Override
    public boolean checkPermission() {
        //之前没有授予过权限且采集器为MediaProjectionGrabber时申请权限，其余情况直接返回true
        if (!isCheckPermission && null != mScreenGrabber && mScreenGrabber instanceof MediaProjectionGrabber) {
           // Returns the result of starting the permission request; grabbers of other types, or an
           // earlier grant, give true.
           return ((MediaProjectionGrabber) mScreenGrabber).startProjectPermissionGrant();
        }
        return true;
    }

    @Override
    public void clear() {
        // super.clear runs first; it clears the mixer and nulls mLiveMediaMixer.
        super.clear();
        if (null != mScreenGrabber) {
            mScreenGrabber.release();
        }
        if (null != mAudioRecorder) {
            mAudioRecorder.reset();
        }
        if (null != mVideoRecorder) {
            // quitSafely lets frames already posted to the recorder's looper finish before the
            // thread ends.
            mVideoRecorder.getHandler().getLooper().quitSafely();
        }
        // Everything is nulled, so setup must run again before init, which uses mScreenGrabber and
        // liveInfo without null checks.
        isCheckPermission = false;
        liveInfo = null;
        mLiveMediaMixer = null;
        mScreenGrabber = null;
        mAudioRecorder = null;
        mVideoRecorder = null;
        audioRecorderFactory = null;
        videoRecorderFactory = null;
        mediaProducerListener = null;
        permissionResultListener = null;
    }
}
