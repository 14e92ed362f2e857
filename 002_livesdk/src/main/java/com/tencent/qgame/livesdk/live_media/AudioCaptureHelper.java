/*
 * Declares static JNI entry points into the native audio library, which is loaded when the class
 * is first initialized.
 */
package com.tencent.qgame.livesdk.live_media;

import java.nio.ByteBuffer;

public class AudioCaptureHelper {
    public native static void nativeSetup(int captureType);

    public native static void nativeStart();

    public native static void nativeStop();

    public native static void nativeRelease();

    public native static void nativePut(byte[] buffer, int length);

    public native static int nativeGet(ByteBuffer buffer, int curSize);

    static {
        System.loadLibrary("audio");
    }
}
