/*
 * Records raw PCM from a device audio source on the AudioThread started by AudioBaseRecorder. Each
 * buffer goes with its timestamp to rawDataToProduce until capture ends, and then both the
 * recorder and the AudioRecord are released.
 */
package com.tencent.qgame.live.media.audio;

import android.media.AudioRecord;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class RawAudioRecorder extends AudioBaseRecorder{

    private static final String TAG = "RawAudioRecorder";

    public RawAudioRecorder(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        super(mixer, listener);
    }

    @Override
    public void doAudioRecord() {

        LiveLog.d(TAG, "doAudioRecord");

        final AudioRecord audioRecord = getAudioRecord();

        if (audioRecord != null) {
            try {
                if (mIsCapturing) {
                    LiveLog.d(TAG, "AudioThread:start audio recording");

                    final ByteBuffer buf = ByteBuffer.allocateDirect(AUDIO_BUFFER_SIZE);
                    int readBytes;
                    audioRecord.startRecording();
                    try {
                        for (; mIsCapturing && !mRequestStop; ) {
                            // read audio data from internal mic
                            buf.clear();
                            // if we can not read audio data, we should not process following steps.
                            readBytes = audioRecord.read(buf, AUDIO_BUFFER_SIZE);
                            // Reads of zero bytes or negative error codes are logged and skipped,
                            // and the loop reads again. For a positive count, position then flip
                            // sets the buffer's limit to the bytes read, for example 2048 after a
                            // full read.
                            if (readBytes > 0) {
                                // set audio data to encoder
                                buf.position(readBytes);
                                buf.flip();

                                // Audio encode
                                rawDataToProduce(buf, readBytes, getPTSUs());
                            } else {
                                LiveLog.v(TAG, "No data");
                            }
                        }

                        frameAvailableSoon();

                    } finally {
                        // Cleanup runs even if reading throws. release() clears mIsCapturing and
                        // the thread reference, so a later start can make a new thread. The
                        // AudioRecord is then stopped here and released in the outer block.
                        mRequestStop = true;

                        release();

                        audioRecord.stop();
                    }
                }
            } finally {
                audioRecord.release();
            }
        } else {

            LiveLog.e(TAG, "failed to initialize AudioRecord");
        }
    }
}
