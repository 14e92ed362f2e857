/*
 * Turns RGB screen frames into a steady I420 video stream for a media mixer, working on its own
 * HandlerThread. doProduce stores the latest frame buffer and its FrameFormat, and the first frame
 * starts a self-rescheduling MSG_FRAME_AVAILABLE loop. Each tick converts a fresh frame, or
 * repeats the last converted one, and writes it to the mixer with a millisecond timestamp. pause
 * switches to a slower loop that writes a fixed privacy frame built by initPausedMode; resume
 * restarts the frame loop, and stop clears the queue and releases.
 */
package com.tencent.qgame.live.media.video;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.component.utils.WeakReferenceHandler;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;
import java.util.Locale;

public class RawVideoRecorder extends MediaProducer implements Handler.Callback {

    /**
     * Message codes handled on mThread by handleMessage; every state change and frame write
     * happens there.
     */
    protected static final int MSG_START_RECORDING = 1;
    protected static final int MSG_STOP_RECORDING = 2;
    protected static final int MSG_FRAME_AVAILABLE = 3;
    protected static final int MSG_PAUSED_FRAME = 4;
    protected static final int MSG_RESUME_FRAME = 5;
    private static final String TAG = "RawVideoRecorder";
    private static final String VIDEO_MIME = "video/avc";

    final HandlerThread mThread;
    private Handler mHandler;
    ScreenGrabber.FrameFormat mFrameFormat;

    private volatile boolean mIsCapturing;
    /**
     * Null means no frame has arrived since prepare. After the first frame it holds the caller's
     * own buffer, not a copy.
     */
    private ByteBuffer mBufferCopy;
    /**
     * The converted I420 frame, allocated at the first tick and kept so it can be rewritten or
     * repeated.
     */
    private ByteBuffer mYUVBuffer;
    /**
     * The I420 privacy frame written while paused; it stays null until initPausedMode runs.
     */
    private volatile ByteBuffer mPausedBuffer;
    private int mFrameInterval = 50;
    private int mPausedInterval = mFrameInterval * 2;
    /**
     * Null means the next getPTSUs call starts the timeline at 0.
     */
    private Long mStartTime;
    private long mPrevPTS;
    private int mRepeatFrameCount;
    private boolean mMixerStarted;
    public IMediaEvent mediaEvent;


    public RawVideoRecorder(MediaMixer mediaMixer, MediaProducerListener listener) {
        super(mediaMixer, listener);
        // Derived from the configured frame rate and floored at 16 ms. For example, 20 fps gives
        // 50 ms, 30 fps gives 33, and 100 fps gives 10, which is raised to 16. The paused interval
        // is 1.5 times that, so 33 becomes 49.
        mFrameInterval = 1000 / LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId()).liveFrameRate;
        if (mFrameInterval < 16) {
            mFrameInterval = 16;
        }
        mPausedInterval = (int) (mFrameInterval * 1.5f);
        mThread = new HandlerThread(myName());
        mThread.start();
        // getLooper() waits until the thread has its looper.
        mHandler = new WeakReferenceHandler(mThread.getLooper(), this);
        mediaEvent = LiveManager.getInstance().mediaEvent;
    }

    @Override
    protected boolean prepare() throws Exception {
        mPausedBuffer = null;
        mYUVBuffer = null;
        mBufferCopy = null;
        mMixerStarted = false;

        MediaFormat mediaFormat = new MediaFormat();
        mediaFormat.setString(MediaFormat.KEY_MIME, VIDEO_MIME);
        addTrackToMixer(mediaFormat);

        return true;
    }

    @Override
    public MediaProducerType getType() {
        return MediaProducerType.VIDEO_PRODUCER;
    }

    @Override
    protected synchronized long getPTSUs() {
        if (null == mStartTime) {
            mPrevPTS = 0;
            mStartTime = SystemClock.uptimeMillis();
            return 0L;
        }
        long pts = SystemClock.uptimeMillis() - mStartTime;
        if (pts <= mPrevPTS) {
            LiveLog.w(TAG, String.format(Locale.US, "Video PTS %d not increment, fix it to %d", pts, mPrevPTS + 1));
            pts = mPrevPTS + 1;
        }
        mPrevPTS = pts;
        return pts;
    }

    @Override
    public void start() {
        super.start();
        // Resetting the start time makes the first timestamp after this start 0.
        mStartTime = null;
        Message.obtain(mHandler, MSG_START_RECORDING).sendToTarget();
    }


    @Override
    public void stop() {
        // The stop itself runs on the recorder thread, behind any messages already queued.
        super.stop();
        mHandler.sendEmptyMessage(MSG_STOP_RECORDING);
        LiveLog.d(TAG, "send MSG_STOP_RECORDING...");
    }

    @Override
    protected void release() {
        super.release();
        LiveLog.d(TAG, "RawVideoRecorder.release()");
        mIsCapturing = false;
        if (mMixerStarted) {
            stopMediaMixer();
        }
    }

    @Override
    protected void doProduce(ByteBuffer buffer, int size, Object bufferInfo) {
        if (mIsCapturing) {
            mFrameFormat = (ScreenGrabber.FrameFormat) bufferInfo;
            mFrameFormat.pts = getPTSUs();
            // The first frame kicks off the periodic frame loop
            if (null == mBufferCopy) {
                mBufferCopy = ByteBuffer.allocateDirect(buffer.capacity());
                mHandler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
            }
            mBufferCopy = buffer;
        } else {
            LiveLog.w(TAG, "RawVideoProducer not started");
        }
    }

    @Override
    public void pause() {
        super.pause();
        mHandler.sendEmptyMessage(MSG_PAUSED_FRAME);
    }

    @Override
    public void resume() {
        super.resume();
        mHandler.sendEmptyMessage(MSG_RESUME_FRAME);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_RECORDING:
                if (!mIsCapturing) {
                    // Set before starting the mixer, so a failed start still leaves capturing on
                    // with mMixerStarted false.
                    mIsCapturing = true;

                    try {
                        startMediaMixer();
                        mMixerStarted = true;
                    } catch (InterruptedException e) {
                        LiveLog.e(TAG, e.getMessage(), e);
                    }
                }
                break;
            case MSG_STOP_RECORDING:
                // Drops the frame and paused loops, which otherwise keep rescheduling themselves.
                msg.getTarget().removeCallbacksAndMessages(null);
                LiveLog.d(TAG, "Remove all callbacks and messages");
                if (!mIsCapturing) {
                    LiveLog.d(TAG, this.getClass().getSimpleName(), " was already stopped");
                } else {
                    release();
                }
                break;
            case MSG_FRAME_AVAILABLE:
                if (mIsCapturing && null != mFrameFormat) {
                    // I420 takes 1.5 bytes per pixel, rounded. For example, 1280x720 gives 1382400
                    // bytes. The buffer is sized once, from the frame size at the first tick.
                    int frameBufSize = (int) (mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f);
                    if (null == mYUVBuffer) {
                        mYUVBuffer = ByteBuffer.allocateDirect(frameBufSize);
                    }
                    // While paused, the loop stops rescheduling itself; MSG_RESUME_FRAME restarts
                    // it.
                    if (!isPaused()) {
                        long startUs = SystemClock.uptimeMillis();
                        if (!mFrameFormat.produced) {
                            mFrameFormat.produced = true;
                            mRepeatFrameCount = 0;
                            // Only RGB_565 and RGBA_8888 frames are converted. Any other format is
                            // logged, and the previous YUV contents are written.
                            if (PixelFormat.RGB_565 == mFrameFormat.format && null != mediaEvent) {
                                mediaEvent.RGB565ToI420(mBufferCopy, mYUVBuffer,
                                        mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride,true);
                            } else if (PixelFormat.RGBA_8888 == mFrameFormat.format && null != mediaEvent) {
                                mediaEvent.ARGBToI420(mBufferCopy, mYUVBuffer,
                                        mFrameFormat.width, mFrameFormat.height, mFrameFormat.stride);
                            } else {
                                LiveLog.w(TAG, "Pixel format ", mFrameFormat.format, " can't supported, should not reach here!!!");
                            }

                            writeProducedDataToMixer(mYUVBuffer, mFrameFormat.pts);
                        } else {
                            // No new frame arrived, repeat the last converted one
                            long pts = getPTSUs();
                            writeProducedDataToMixer(mYUVBuffer, pts);
                            // The count resets on each fresh frame; the post-increment makes the
                            // warning fire once, on the 61st consecutive repeat.
                            if (mRepeatFrameCount++ == 60) {
                                LiveLog.w(TAG, "Repeat frames too much!");
                            }
                        }
                        // The next tick is scheduled after the interval minus the time this tick
                        // took: with a 50 ms interval and 12 ms of work, the next comes in 38 ms.
                        // Handler treats a negative delay as 0.
                        long delayUs = SystemClock.uptimeMillis() - startUs;
                        msg.getTarget().sendEmptyMessageDelayed(MSG_FRAME_AVAILABLE, mFrameInterval - delayUs);
                    }
                }
                break;
            case MSG_PAUSED_FRAME:
                if (isPaused()) {
                    long pts = getPTSUs();
                    // Writes the buffer built by initPausedMode, with a fresh timestamp, every
                    // mPausedInterval ms until the pause ends.
                    writeProducedDataToMixer(mPausedBuffer, pts);
                    msg.getTarget().sendEmptyMessageDelayed(MSG_PAUSED_FRAME, mPausedInterval);
                }
                break;
            case MSG_RESUME_FRAME:
                // Pending paused frames, and a frame message queued before the pause, are dropped
                // so that one loop runs.
                msg.getTarget().removeMessages(MSG_PAUSED_FRAME);
                msg.getTarget().removeMessages(MSG_FRAME_AVAILABLE);
                msg.getTarget().sendEmptyMessage(MSG_FRAME_AVAILABLE);
                break;
        }
        return true;
    }

    /**
     * True once initPausedMode has allocated the paused buffer.
     */
    public boolean isPausedModeInited() {
        return mPausedBuffer != null;
    }

    /**
     * Needs at least one frame first, because the buffer size comes from mFrameFormat. It runs
     * only once until prepare clears the buffer. With a null bitmap, the buffer is only allocated
     * and left as is.
     */
    public void initPausedMode(final Bitmap bitmap) {
        if (mPausedBuffer == null) {
            int frameBufSize = (int) (mFrameFormat.width * mFrameFormat.height * 1.5f + 0.5f);
            mPausedBuffer = ByteBuffer.allocateDirect(frameBufSize);
            if (bitmap != null) {
                Bitmap scaledBitmap = bitmap;
                if (bitmap.getWidth() != mFrameFormat.width || bitmap.getHeight() != mFrameFormat.height) {

                    // Scaled to the stream's frame size so the converter's width, height and
                    // stride match the buffer it fills.
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, mFrameFormat.width, mFrameFormat.height, true);
                    LiveLog.d(TAG, "Privacy bitmap size not match so scale it");
                }

                // Sized by the bitmap's own format: RGB_565 is 2 bytes per pixel, ARGB_8888 (what
                // the host's privacy picture is) 4, converted like a screen frame.
                ByteBuffer mPrivacyBitmapBuffer = ByteBuffer.allocateDirect(scaledBitmap.getByteCount());
                scaledBitmap.copyPixelsToBuffer(mPrivacyBitmapBuffer);

                if (null != mediaEvent && scaledBitmap.getConfig() == Bitmap.Config.RGB_565) {
                    // The stride passed is the bitmap width in pixels, matching the unpadded rows
                    // that copyPixelsToBuffer produces.
                    mediaEvent.RGB565ToI420(mPrivacyBitmapBuffer, mPausedBuffer,
                            scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getWidth(),false);
                } else if (null != mediaEvent) {
                    mediaEvent.ARGBToI420(mPrivacyBitmapBuffer, mPausedBuffer,
                            scaledBitmap.getWidth(), scaledBitmap.getHeight(), scaledBitmap.getWidth());
                }
                LiveLog.d(TAG, "Create privacy mode YUV buffer");
            }
        }
    }


    /**
     * The handler on the recorder thread that processes all recorder messages.
     */
    public final Handler getHandler() {
        return mHandler;
    }
}
