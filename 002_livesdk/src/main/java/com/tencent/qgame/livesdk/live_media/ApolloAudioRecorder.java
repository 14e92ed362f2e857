/*
 * Records audio by driving the native capture library through AudioCaptureHelper and passing its
 * output on in 2048-byte frames. start, stop and release run the base-class step first and then
 * the matching native call, while setup and reset call only native code. doAudioRecord loops while
 * capturing and no stop is requested, gathering native reads until a full frame is ready. It sends
 * each frame to the local producer or through LiveManager, depending on the shared produce type.
 * receiveDataFromNative forwards a byte array as one frame.
 */
package com.tencent.qgame.livesdk.live_media;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

/**
 * Audio recorder backed by the native capture library; pulls PCM data from it and forwards it for producing.
 */
public class ApolloAudioRecorder extends AudioBaseRecorder {
    private static final String TAG = "ApolloAudioRecorder";

    public ApolloAudioRecorder() {
        super();
    }

    /**
     * @param mixer: audio/video mixer
     */
    public ApolloAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        super(mixer, listener);
    }

    @Override
    public void start() {
        super.start();
        LiveLog.d(TAG, "Audio start...");
        AudioCaptureHelper.nativeStart();
    }

    @Override
    public void stop() {
        super.stop();
        LiveLog.d(TAG, "stop...");
        AudioCaptureHelper.nativeStop();
    }

    @Override
    public void release() {
        super.release();
        LiveLog.d(TAG, "release...");
        AudioCaptureHelper.nativeRelease();
    }

    public void setup() {
        LiveLog.d(TAG, "setup...");
        // The capture type is read from the LiveManager singleton, so its liveInfo must be
        // non-null when setup is called.
        AudioCaptureHelper.nativeSetup(LiveManager.getInstance().liveInfo.getmCaptureType());
    }

    public void reset() {
        LiveLog.d(TAG, "reset...");
        // Only the native side is released here; the base-class release is not called.
        AudioCaptureHelper.nativeRelease();
    }

    public void doAudioRecord() {
        LiveLog.d(TAG, "AudioThread:start audio getdata");
        int readBytes = 0;
        int currBytes = 0;
        // dataBuffer gathers reads and can hold up to two frames; content carries exactly one
        // frame.
        ByteBuffer dataBuffer = ByteBuffer.allocateDirect(4096);
        ByteBuffer content = ByteBuffer.allocateDirect(2048);

        try {
            while (mIsCapturing && !mRequestStop) {

                // The native call writes at the current position, and the loop then moves the
                // position itself by the returned count.
                readBytes = AudioCaptureHelper.nativeGet(dataBuffer, dataBuffer.position());

                if (readBytes > 0) {
                    currBytes += readBytes;
                    dataBuffer.position(currBytes);
                    if (currBytes >= 2048) {
                        int lastoffset = currBytes;
                        // Example: 1500 bytes held plus a 1000-byte read gives 2500, so one frame
                        // goes out and 452 bytes stay.
                        currBytes = currBytes - 2048;

                        // Read through a view: a direct buffer need have no backing array (a desktop JVM's has none).
                        content.put((ByteBuffer) dataBuffer.duplicate().position(0).limit(2048));
                        // Flipping leaves content readable from 0 to 2048 for the consumer.
                        content.flip();

                        // The SDK type hands the frame to the local producer, the mixer type sends it
                        // through LiveManager; any other type aborts the loop.
                        if (LiveManager.getInstance().mediaProduceType == MediaProduceType.SDK_PRODUCE_TYPE) {
                            rawDataToProduce(content, 2048, getPTSUs());
                        } else {
                            if (LiveManager.getInstance().mediaProduceType != MediaProduceType.MIXER_PRODUCE_TYPE) {
                                throw new IllegalArgumentException("mediaProduceType is error, do not write audio data;");
                            }
                            LiveManager.getInstance().sendAudioData(content);
                        }

                        // move the bytes left over after the sent frame to the start of the buffer
                        dataBuffer.position(2048);
                        dataBuffer.limit(lastoffset);

                        // compact copies bytes 2048 to lastoffset to the front and leaves the
                        // position at their count, which equals currBytes.
                        dataBuffer.compact();
                    }
                }
            }
            LiveLog.d(TAG, "AudioThread:start audio stop");
        } finally {
            // This runs even when the loop throws, such as on an unknown produce type, so capture
            // always ends with a release.
            mRequestStop = true;
            release();
        }
    }

    public void receiveDataFromNative(byte[] bytes, int length) {
        LiveLog.d(TAG, "receiveDataFromNative len = ", length);
        // The string covers the whole array, not just length bytes, and is built only so its hash
        // can be logged.
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(b);
            sb.append(" ");
        }
        LiveLog.d(TAG, "receiveDataFromNative hash = ", sb.toString().hashCode());
        // Position 0 and limit length; setting the position and flipping give the same window.
        ByteBuffer content = ByteBuffer.wrap(bytes, 0, length);
        content.position(length);
        content.flip();
        rawDataToProduce(content, length, getPTSUs());
    }

}
