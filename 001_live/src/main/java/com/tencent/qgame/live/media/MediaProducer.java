/*
 * Base class for audio and video producers that feed a MediaMixer. The two-argument constructor
 * registers the producer with the mixer, keeping only a weak reference to it. Subclasses implement
 * prepare and doProduce. Data arriving through rawDataToProduce flows to doProduce, then through
 * addTrackToMixer and writeProducedDataToMixer into the mixer. startMediaMixer blocks until every
 * producer of the mixer has started, and the listener is told when a producer is prepared or
 * released.
 */
package com.tencent.qgame.live.media;

import android.media.MediaFormat;

import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * 音频视频录制基类
 * 不同类型的音视频采集方式由不同的子类去实现
 */

public abstract class MediaProducer {
    static final String TAG = "MediaProducer";
    static final boolean DEBUG = true;

    public abstract MediaProducerType getType();

    public enum MediaProducerType {
        VIDEO_PRODUCER,
        AUDIO_PRODUCER,
    }

    /**
     * Set by addTrackToMixer and used for every later write, so a track must be added before data
     * is written.
     */
    protected int mTrackIndex;

    private MediaProducerListener mListener;

    /**
     * A weak reference, so the producer does not keep the mixer alive; each access re-reads it and
     * may get null. Only the two-argument constructor sets this field and the listener.
     */
    WeakReference<MediaMixer> mWeakMixer;

    public MediaProducer() {
    }

    /**
     * 由外部整合到{@link MediaMixer},统一填充音视频数据
     */
    public MediaProducer(MediaMixer mediaMixer, MediaProducerListener listener) {
        // Registration happens here, so the mixer rejects a second producer of the same type with
        // IllegalArgumentException.
        mWeakMixer = new WeakReference<>(mediaMixer);
        mediaMixer.addMediaProducer(this);
        if (listener == null) {
            throw new NullPointerException("MediaEncoderListener is null");
        }
        mListener = listener;
    }

    protected String myName() {
        return this.getClass().getSimpleName();
    }

    protected abstract boolean prepare() throws Exception;

    protected abstract void doProduce(final ByteBuffer byteBuf, final int readBytes, final Object bufferInfo);

    /**
     * Hook called after each produced frame; the base version does nothing, and its return value
     * is ignored.
     */
    public boolean frameAvailableSoon() {
        return false;
    }

    /**
     * Called by MediaMixer.prepare after a successful prepare; a listener exception is only
     * logged, so preparing continues.
     */
    void doPrepared() {
        LiveLog.i(TAG, getClass().getSimpleName(), " was prepared");
        if (mListener != null) {
            try {
                mListener.onProducePrepared(this);
            } catch (final Exception e) {
                LiveLog.e(TAG, "prepare:", e);
            }
        }
    }

    public void start() {
        LiveLog.v(TAG, "Start producer:", getClass().getSimpleName());
    }

    public void stop() {
        LiveLog.v(TAG, "Stop producer:", getClass().getSimpleName());
    }

    /**
     * Tells the listener that the producer stopped; a listener exception is logged and not
     * rethrown.
     */
    protected void release() {
        LiveLog.d(TAG, "release:", getClass().getSimpleName());
        try {
            if (mListener != null) {
                mListener.onProduceStopped(this);
            }
        } catch (final Exception e) {
            LiveLog.e(TAG, "failed onProduceStopped", e);
        }
    }

    public MediaMixer getMediaMixer() {
        return mWeakMixer.get();
    }

    /**
     * 启动混合器，若其他producer尚未启动则等待混合器启动完成
     *
     * @throws InterruptedException
     */
    protected void startMediaMixer() throws InterruptedException {
        final MediaMixer mixer = mWeakMixer.get();
        // start returns false until the last producer starts. The earlier producers then wait here
        // on the mixer's monitor, which wait requires, and re-check every 100 ms or when notifyAll
        // wakes them. If the mixer has been garbage-collected, the method returns without waiting.
        if ((null != mixer) && !mixer.start()) {
            synchronized (mixer) {
                while (!mixer.isStarted())
                    mixer.wait(100);
            }
        }
        LiveLog.d(TAG, getClass().getSimpleName(), " startMediaMixer()");
    }

    protected void stopMediaMixer() {
        final MediaMixer mixer = mWeakMixer.get();
        if (null != mixer) {
            mixer.stop();
            LiveLog.d(TAG, getClass().getSimpleName(), " stopMediaMixer()");
        } else {
            LiveLog.w(TAG, getClass().getSimpleName(), " has no mixer!");
        }
    }

    /**
     * 向混合器添加轨道，并记录返回的轨道序号
     */
    protected int addTrackToMixer(final MediaFormat format) {
        final MediaMixer mixer = mWeakMixer.get();
        if (null != mixer) {
            LiveLog.d(TAG, getClass().getSimpleName(), " addTrackToMixer()");
            // The index returned by the subclass's addTrack is stored for
            // writeProducedDataToMixer.
            mTrackIndex = mixer.addTrack(format);
            return mTrackIndex;
        } else {
            throw new IllegalStateException("Mixer is unexpectedly null!");
        }
    }

    protected void writeProducedDataToMixer(final ByteBuffer byteBuf, final Object bufferInfo) {
        final MediaMixer mixer = mWeakMixer.get();
        if (null != mixer) {
            // Throws IllegalStateException if the mixer has been collected, instead of silently
            // dropping the data.
            mixer.writeSampleData(mTrackIndex, byteBuf, bufferInfo);
        } else {
            throw new IllegalStateException("Mixer is unexpectedly null!");
        }
    }

    /**
     * The base version only logs; subclasses decide how end of stream is signalled.
     */
    protected void signalEndOfInputStream() {
        LiveLog.d(TAG, getClass().getSimpleName(), " sending EOS to stop stream");
    }

    /**
     * MediaProducerListener
     * called when a producer is prepared or stopped.
     */
    public interface MediaProducerListener {
        public void onProducePrepared(MediaProducer producer);

        public void onProduceStopped(MediaProducer producer);
    }

    /**
     * Final, so every producer runs doProduce and then frameAvailableSoon, in that order.
     */
    public final void rawDataToProduce(ByteBuffer byteBuf, final int readBytes, final Object bufferInfo) {
        this.doProduce(byteBuf, readBytes, bufferInfo);
        this.frameAvailableSoon();
    }

    protected long getPTSUs() {
        // Microseconds from the monotonic nanoTime clock, so 5,000,000,000 ns becomes 5,000,000
        // µs; it is not wall-clock time.
        return System.nanoTime() / 1000L;
    }

    /**
     * Volatile so that pause and resume calls from the controlling thread are seen by the
     * producing thread; the base class only stores the flag.
     */
    private volatile boolean mIsPaused;

    public void pause() {
        mIsPaused = true;
    }

    public void resume() {
        mIsPaused = false;
    }

    public boolean isPaused() {
        return mIsPaused;
    }

}
