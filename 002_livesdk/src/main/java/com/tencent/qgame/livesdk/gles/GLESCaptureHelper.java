/*
 * Static bridge to the native "gles_utils" library, loaded once when the class initialises. The
 * public wrappers check LOADED and return false or -1 when loading failed, so callers can decide
 * support without calling into missing native code. The capture calls that FrameBufferGrabber uses
 * (resize, capture, read last frame) are static synchronized, so they lock the class object and
 * never run at the same time as one another.
 */
package com.tencent.qgame.livesdk.gles;

import com.tencent.qgame.live.util.LiveLog;

public class GLESCaptureHelper {

    private static final String TAG = "GLESCaptureHelper";

    private static boolean LOADED = false;

    static {
        // Catching Throwable keeps class initialisation from failing when the library cannot be
        // loaded. In that case LOADED stays false and the error is logged at priority 4.
        try {
            System.loadLibrary("gles_utils");
            LOADED = true;
        } catch (Throwable e) {
            log(4, TAG, e.toString());
        }
    }

    /**
     * Maps priority 0 to 4 to verbose, debug, info, warn and error. Any other value logs at debug.
     */
    public static void log(int priority,String tag,String msg){
        switch (priority){
            case 0:
                LiveLog.v(tag,msg);
                break;
            case 1:
                LiveLog.d(tag,msg);
                break;
            case 2:
                LiveLog.i(tag,msg);
                break;
            case 3:
                LiveLog.w(tag,msg);
                break;
            case 4:
                LiveLog.e(tag,msg);
                break;
            default:
                LiveLog.d(tag,msg);
                break;
        }
    }

    public static boolean setup(int screenWidth, int screenHeight, int capWidth, int capHeight) {
        return LOADED && nativeSetup(screenWidth, screenHeight, capWidth, capHeight);
    }

    public static int getGlesMajorVersion() {
        if (LOADED) {
            return nativeGlesMajorVersion();
        } else {
            // -1 is below 3, so FrameBufferGrabber skips native setup when the library is absent.
            return -1;
        }
    }

    public static int getGlesMinorVersion() {
        if (LOADED) {
            return nativeGlesMinorVersion();
        } else {
            return -1;
        }
    }

    public static boolean tearDown() {
        return LOADED && nativeTearDown();
    }

    public static synchronized native boolean nativeResetGrabbingSize(int width, int height);

    public static synchronized native boolean nativeCaptureFrame();

    public static synchronized native int nativeGetLastFrame(Object buffer);

    /**
     * These conversion natives have no LOADED wrapper and are called directly.
     */
    public static native boolean nativeARGBToI420(Object argb,Object i420,int width, int height, int orientation);

    public static native boolean nativeRGB565ToI420(Object rgb565,Object i420,int width, int height,int bpp, boolean isVerticalFlip);

    private static native int nativeGlesMajorVersion();

    private static native int nativeGlesMinorVersion();

    private static native boolean nativeSetup(int screenWidth, int screenHeight, int capWidth, int capHeight);

    private static native boolean nativeTearDown();
}
