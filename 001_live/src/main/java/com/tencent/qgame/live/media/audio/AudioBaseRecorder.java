/*
 * Base audio producer that feeds PCM audio into a MediaMixer. The constructor loads per-game
 * recording settings, and prepare adds an audio track whose MIME type comes from the game's model
 * config. start launches one background AudioThread, which may start the mixer and then runs
 * doAudioRecord, left empty here for subclasses. stop only raises mRequestStop for the capture
 * loop to see, and release clears the thread and stops the mixer if this recorder started it.
 * getAudioRecord probes sample rates and sources until an AudioRecord initializes, and getPTSUs
 * stamps each buffer with a strictly increasing elapsed time.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.os.SystemClock;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class AudioBaseRecorder extends MediaProducer {

    private static final String TAG = "AudioBaseRecorder";
    private AudioThread mAudioThread;
    private String mGameId;

    /**
     * 依次尝试的音频采样率
     */
    private int[] audioRate = {
            44100,
            22050,
            16000,
            11025,
            8000
    };

    /**
     * Both sizes are in bytes. The AudioRecord buffer and each read use this size, so one read
     * holds at most 1024 16-bit samples.
     */
    public static final int AUDIO_BUFFER_SIZE = 2048;
    public static final int TX_CLOUD_PCM_AUDIO_BUFFER_LIMIT = 2048;

    /**
     * Null until the first getPTSUs call after start; that call fixes the time base.
     */
    private Long mStartTime;
    private Long mPrevPTS;

    /**
     * 录音驱动配置
     */
    private int mSampleRate = 44100;
    private int mChannelMask = AudioFormat.CHANNEL_IN_MONO;
    private int mSamplesPerFrame = 1024;
    private int mFramesPerBuffer = 25;

    /**
     * Set by AudioThread and read by the capture loop, which runs while mIsCapturing is true and
     * mRequestStop is false. Both are volatile so that a stop() from another thread is seen by the
     * loop.
     */
    public volatile boolean mIsCapturing;
    public volatile boolean mRequestStop;
    private boolean mMixerStarted;

    public AudioBaseRecorder() {
        mAudioThread = null;
        mIsCapturing = false;
        mMixerStarted = false;
        mGameId  = LiveManager.getInstance().getGameId();
        setRecordConfig();
    }

    public AudioBaseRecorder(MediaMixer mixer, MediaProducerListener listener) {
        super(mixer, listener);
        mAudioThread = null;
        mIsCapturing = false;
        mMixerStarted = false;
        mGameId  = LiveManager.getInstance().getGameId();
        setRecordConfig();
    }

    /**
     * 设置录音配置参数
     */
    private final void setRecordConfig(){

        ModelConfig modelConfig = LiveDataManager.getInstance().getModelConfigInfo(mGameId);

        // Each setting replaces its default only when the config exists and the value is positive.
        // Zero or negative config values therefore keep 44100 Hz, mono, 1024 samples per frame and
        // 25 frames per buffer.
        if(null != modelConfig){

            if(modelConfig.soundSampleRate > 0){
                mSampleRate = modelConfig.soundSampleRate;
            }

            if(modelConfig.soundChannelMask > 0){
                mChannelMask = modelConfig.soundChannelMask;
            }

            if(modelConfig.soundSamplesPerFrame > 0){
                mSamplesPerFrame = modelConfig.soundSamplesPerFrame;
            }

            if(modelConfig.soundFramesPerBuffer > 0){
                mFramesPerBuffer = modelConfig.soundFramesPerBuffer;
            }
        }
    }

    @Override
    public boolean prepare() throws Exception {

        LiveLog.d(TAG, "prepare:");

        //音频数据配置
        final MediaFormat format = new MediaFormat();

        format.setString(MediaFormat.KEY_MIME, LiveDataManager.getInstance()
                .getModelConfigInfo(mGameId).liveAudioMimeType);

        //添加到音轨中
        addTrackToMixer(format);

        return true;
    }

    @Override
    public void start() {

        super.start();

        // Clearing the start time makes the next getPTSUs return 0, so each start begins a new
        // timeline. A thread is created only when none is held, and release is what clears the
        // held thread.
        mStartTime = null;
        if (mAudioThread == null){

            // create AudioThread
            mAudioThread = new AudioThread();
            mAudioThread.start();

            LiveLog.d(TAG, "Audio recording thread start...");
        }
    }

    @Override
    public void stop() {

        super.stop();

        LiveLog.d(TAG, "Audio recording stop...");

        // Capture does not end at once: a subclass loop such as RawAudioRecorder's finishes its
        // current read, then leaves and releases the recorder.
        mRequestStop = true;
    }

    @Override
    public void release() {

        mAudioThread = null;

        super.release();

        mIsCapturing = false;

        if (mMixerStarted)
            stopMediaMixer();
    }

    @Override
    protected long getPTSUs() {

        if (null == mStartTime) {

            mStartTime = SystemClock.uptimeMillis();
            mPrevPTS = 0L;
            return 0L;
        }

        // Time is uptime milliseconds since the first call. Example: a first call at 5000 ms
        // returns 0. A second call also at 5000 ms gives 0, which is not above 0, so 1 is
        // returned. A call at 5020 ms then gives 20.
        long pts = (SystemClock.uptimeMillis() - mStartTime);

        if (pts <= mPrevPTS) //Audio PTS should be incremental
        {
            LiveLog.w(TAG, String.format(
                    "Audio PTS %d not increment, fix it to %d",
                    pts,
                    mPrevPTS + 1));
            pts = mPrevPTS + 1;
        }
        mPrevPTS = pts;
        return pts;
    }

    @Override
    protected void doProduce(ByteBuffer data, int len, Object extInfo) {

        writeProducedDataToMixer(data, extInfo);
    }

    @Override
    protected void signalEndOfInputStream() {

    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public MediaProducerType getType() {
        return MediaProducerType.AUDIO_PRODUCER;
    }

    public void doAudioRecord(){

    }

    public void setup(){

    }

    public void reset(){

    }

    /**
     * Tries sample rates from the highest down, and for each rate every source in AUDIO_SOURCES in
     * order, keeping the first AudioRecord that reaches STATE_INITIALIZED. Example: if no source
     * opens at 44100 Hz, the next try is MIC at 22050. Records that fail are released,
     * construction errors are swallowed, and null is returned if all 25 pairs fail.
     */
    public AudioRecord getAudioRecord() {
        AudioRecord mediaRecord = null;
        final int Ratelen = audioRate.length;
        for (int i = 0; i < Ratelen; i++) {
            for (int source : AUDIO_SOURCES) {
                try {
                    mediaRecord = new AudioRecord(
                            source,
                            audioRate[i],
                            mChannelMask,
                            AudioFormat.ENCODING_PCM_16BIT,
                            AUDIO_BUFFER_SIZE
                    );
                    if (mediaRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        mediaRecord.release();
                        mediaRecord = null;
                    }
                } catch (final Exception e) {
                    mediaRecord = null;
                }
                if (mediaRecord != null) {
                    LiveLog.d(TAG, "find rate=", audioRate[i]);
                    break;
                }
            }
            if (mediaRecord != null) {
                break;
            }
        }
        return mediaRecord;
    }


    /**
     * 音频录制线程
     */
    private class AudioThread extends Thread {

        @Override
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            mIsCapturing = true;
            mRequestStop = false;

            // The mixer is started here only for SDK_PRODUCE_TYPE. If the start is interrupted,
            // mMixerStarted stays false and release() will not stop it.
            if(LiveManager.getInstance().mediaProduceType == MediaProduceType.SDK_PRODUCE_TYPE){
                try {

                    startMediaMixer();
                    mMixerStarted = true;

                } catch (final InterruptedException e) {

                    LiveLog.e(TAG, e.getMessage(),e);
                }
            }

            // Any exception from doAudioRecord is only logged, and the thread then ends.
            try {

                doAudioRecord();

            } catch (final Exception e) {

                LiveLog.e(TAG, "AudioThread#run", e);
            }

            LiveLog.d(TAG, "AudioThread:finished");
        }
    }

    /**
     * 音频驱动
     * <p/>
     * 只有一种格式PCM 16BIT
     */
    private static final int[] AUDIO_SOURCES = new int[]{
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };
}
