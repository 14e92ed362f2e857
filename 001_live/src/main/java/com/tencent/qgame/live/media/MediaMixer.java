/*
 * Base for the sink that audio and video producers write into. A producer registers itself through
 * addMediaProducer, with at most one video and one audio producer. prepare, startMixing and
 * stopMixing fan out to those producers. Each producer's start and stop calls are counted, and the
 * mixer counts as started only once every registered producer has called start. At that point
 * onStarted runs and waiting threads are woken. Subclasses supply track creation, sample writing
 * and the start and stop hooks.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音视频数据的同步回调
 */
public abstract class MediaMixer {

    private static final boolean DEBUG = true;
    private static final String TAG = "MediaMixer";
    /**
     * Number of producers that have called start and not yet stop; it is guarded by this object's
     * monitor.
     */
    private int mStartedCount = 0;
    /**
     * Set to 0, 1 or 2, depending on how many producers are registered.
     */
    private int mProducerCount;
    private MediaProducer mVideoProducer, mAudioProducer;
    /**
     * Read through the synchronized isStarted, and also waited on by producers in
     * MediaProducer.startMediaMixer.
     */
    private boolean mIsStarted;

    /**
     * No-op here; a subclass that needs mixing events overrides it.
     */
    public void setMixingListener(QCloudLiveMediaMixer.LiveMediaMixingListener mixingListener) {

    }

    public MediaMixer() {
        mProducerCount = 0;
        mIsStarted = false;
    }

    protected abstract void onStarted();

    protected abstract void onStopped();

    /**
     * Video is prepared before audio. The first failure throws IOException, so a later producer is
     * not prepared, and doPrepared is not called for it.
     */
    public void prepare() throws Exception {
        if (mVideoProducer != null) {
            if (!mVideoProducer.prepare()) {
                throw new IOException("视频采集功能初始化失败");
            }
            mVideoProducer.doPrepared();
        }
        if (mAudioProducer != null) {
            if (!mAudioProducer.prepare()) {
                throw new IOException("音频采集功能初始化失败");
            }
            mAudioProducer.doPrepared();
        }
        LiveLog.d(TAG, "MediaMixer prepared");
    }

    public void startMixing() {
        if (mVideoProducer != null) {
            mVideoProducer.start();
        }
        if (mAudioProducer != null) {
            mAudioProducer.start();
        }
        LiveLog.d(TAG, "MediaMixer start...");
    }

    /**
     * Audio is stopped before video, the reverse of the start order.
     */
    public void stopMixing() {
        if (mAudioProducer != null) {
            mAudioProducer.stop();
        }
        if (mVideoProducer != null) {
            mVideoProducer.stop();
        }
    }

    public final synchronized boolean isStarted() {
        return mIsStarted;
    }

    abstract public int addTrack(final MediaFormat format);

    abstract public void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final Object bufferInfo);

    /**
     * assign producer to this class. this is called from producer.
     *
     * @param mediaEncoder instance of MediaProducer
     */
    void addMediaProducer(final MediaProducer mediaEncoder) {
        // A null producer is ignored, and a second producer of an already filled type throws.
        if (null != mediaEncoder) {
            if (MediaProducer.MediaProducerType.VIDEO_PRODUCER == mediaEncoder.getType()) {
                if (mVideoProducer != null) throw new IllegalArgumentException("Video encoder already added.");
                mVideoProducer = mediaEncoder;
            } else {
                // Any type other than VIDEO_PRODUCER is stored as the audio producer.
                if (mAudioProducer != null) throw new IllegalArgumentException("Audio encoder already added.");
                mAudioProducer = mediaEncoder;
            }
            // Recounted from both slots, so the value never exceeds 2.
            mProducerCount = (mVideoProducer != null ? 1 : 0)
                    + (mAudioProducer != null ? 1 : 0);
        }
    }

    public synchronized boolean start() {
        mStartedCount++;
        if (DEBUG) LiveLog.v(TAG, "After Start():mStartedCount=", mStartedCount);
        // With two producers, the first call makes the count 1 and returns false. The second call
        // makes it 2, sets the started flag and runs onStarted. With no producers registered, the
        // mixer never reports started.
        if ((mProducerCount > 0) && (mStartedCount == mProducerCount)) {
            mIsStarted = true;
            onStarted();
            // Wakes producers blocked in MediaProducer.startMediaMixer's wait loop.
            notifyAll();
            if (DEBUG) LiveLog.v(TAG, "MediaMixer started.");
        }
        return mIsStarted;
    }

    public synchronized void stop() {
        mStartedCount--;
        if (DEBUG) LiveLog.v(TAG, "After Stop():mStartedCount=", mStartedCount);
        // The mixer stops only when the last started producer calls stop; for example, with two
        // producers the count goes 2, then 1, then 0, and onStopped runs at 0.
        if ((mProducerCount > 0) && (0 == mStartedCount)) {
            mIsStarted = false;
            onStopped();
            if (DEBUG) LiveLog.v(TAG, "MediaMixer stopped.");
        }
    }
}
