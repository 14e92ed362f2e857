package com.tencent.qgame.live.startup;

import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;

/**
 * A phone's microphone gives its samples in real time (about 23 ms for 2048 bytes at 44.1 kHz),
 * where Robolectric's AudioRecord gives them at once. LiveHost and the example's Game install it.
 */
public final class RealTimeMicrophone {

    private RealTimeMicrophone() {
    }

    public static void install() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
                try {
                    // Paces all reads as 16-bit mono at 44.1 kHz, even non-blocking ones, unlike
                    // AudioRecord.
                    Thread.sleep(sizeInBytes * 1000L / (44100 * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return ShadowAudioRecord.AudioRecordSource.super.readInDirectBuffer(buffer, sizeInBytes, isBlocking);
            }
        });
    }
}
