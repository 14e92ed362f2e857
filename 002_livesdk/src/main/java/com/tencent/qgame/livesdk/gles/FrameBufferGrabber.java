/*
 * Grabs screen frames through the native GLES helper into one direct RGB_565 buffer and hands each
 * frame to the inherited listener on the main thread. setup must succeed before startGrabbing.
 * After that, each captureFrame call runs the native capture and posts a task that reads the last
 * frame back and delivers it. stopGrabbing pauses delivery, and release clears both flags and
 * tears down the native side. The state fields are volatile, so a change made on one thread is
 * seen by the others.
 */
package com.tencent.qgame.livesdk.gles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FrameBufferGrabber extends ScreenGrabber {

    private static final String TAG = "FrameBufferGrabber";

    // 显卡版本不够的机型
    public static boolean isSupported(Context context) {
        // Decides from the device's OpenGL ES major version: a value of 2 gives false, and 3 or
        // more gives true.
        int major = DeviceInfoUtil.getOpenGlEsVersion(context);
        LiveLog.i(TAG, "OpenGL Major version=", major);
        return major >= 3;
    }


    private volatile FrameFormat mFrameFormat;
    private volatile ByteBuffer mRgbBuffer;
    private volatile boolean mIsGrabberSetup;
    private volatile boolean mIsGrabbing;

    @Override
    public boolean setup(int screenWidth, int screenHeight, int capWidth, int capHeight) {
        // On the first call, the native grabber is built only if super.setup succeeds and the
        // loaded GLES major version is 3 or more. A later call only resizes the capture.
        if (!mIsGrabberSetup) {
            if (super.setup(screenWidth, screenHeight, capWidth, capHeight)) {
                mFrameFormat = new FrameFormat(capWidth, capHeight, capWidth, PixelFormat.RGB_565);
                // The handler is bound to the main looper, so the frame delivery posted by
                // captureFrame always runs on the main thread.
                mHandler = new Handler(Looper.getMainLooper());
                if (GLESCaptureHelper.getGlesMajorVersion() >= 3) {
                    mIsGrabberSetup = GLESCaptureHelper.setup(screenWidth, screenHeight, capWidth, capHeight);
                    if (mIsGrabberSetup) {
                        LiveLog.i(TAG, "GLES Grabber was setup succeed");
                    } else {
                        LiveLog.w(TAG, "GLES Grabber was setup failed!");
                    }
                } else {
                    LiveLog.w(TAG, "This device can't support GLES Grabber!");
                }
            }
        } else {
            // When already set up, positive sizes resize both the native grab and the frame
            // format. Zero or negative sizes make the call return false with nothing changed.
            if (capWidth > 0 && capHeight > 0) {
                GLESCaptureHelper.nativeResetGrabbingSize(capWidth, capHeight);
                mFrameFormat = new FrameFormat(capWidth, capHeight, capWidth, PixelFormat.RGB_565);
            } else {
                LiveLog.d(TAG, "GLES Grabber already setup");
                return false;
            }
        }

        if (mIsGrabberSetup) {
            // RGB_565 uses two bytes per pixel, so 720x1280 needs 1,843,200 bytes. The buffer is
            // reallocated only when it is too small, so shrinking the capture keeps the larger
            // buffer.
            int needBytes = capWidth * capHeight * 2;
            if (null == mRgbBuffer || mRgbBuffer.capacity() < needBytes) {
                mRgbBuffer = ByteBuffer.allocateDirect(needBytes);
                LiveLog.i(TAG, "Allocate byteBuffer for frame data, size=", needBytes);
            }
            return true;
        } else {
            return false;
        }
    }

    public void release() {
        if (mIsGrabberSetup) {
            // The flags are cleared before native teardown, so startGrabbing refuses and
            // captureFrame stops from then on.
            mIsGrabberSetup = false;
            mIsGrabbing = false;
            GLESCaptureHelper.tearDown();
        } else {
            LiveLog.d(TAG, "GLES Grabber never setup");
        }
    }

    public boolean startGrabbing() {
        if (mIsGrabberSetup) {
            mIsGrabbing = true;
            LiveLog.d(TAG, "startGrabbing");
            return true;
        } else {
            LiveLog.w(TAG, "GLES Grabber never setup!");
            return false;
        }
    }

    public boolean stopGrabbing() {
        if (mIsGrabberSetup) {
            mIsGrabbing = false;
            LiveLog.d(TAG, "stopGrabbing");
            return true;
        } else {
            LiveLog.w(TAG, "GLES Grabber never setup!");
            return false;
        }
    }

    /**
     * Does nothing unless grabbing. Otherwise it times the native capture for the log and then
     * queues read-back and delivery on the main-thread handler.
     */
    public void captureFrame() {
        if (mIsGrabbing) {
            long start = SystemClock.uptimeMillis();
            GLESCaptureHelper.nativeCaptureFrame();
            long end = SystemClock.uptimeMillis();
            LiveLog.i(TAG, "Capture frame cost=", (end - start));
            mHandler.post(mFrameDataUpdate);
        }
    }

    /**
     * Hands over the same shared buffer and FrameFormat every time, with produced reset to false
     * before the listener sees it. A null buffer means grabbing stopped or the native read
     * returned nothing, and then delivery is skipped.
     */
    private Runnable mFrameDataUpdate = new Runnable() {
        @Override
        public void run() {
            ByteBuffer buffer = getLastFrameData();
            if (null != buffer) {
                if (null != mListener) {
                    mFrameFormat.produced = false;
                    mListener.onFrameAvailable(buffer, mFrameFormat);
                } else {
                    LiveLog.w(TAG, "Listener should not be null!");
                }
            }
        }
    };

    /**
     * The native call fills mRgbBuffer and returns the byte count, and only a positive count
     * returns the buffer. The next successful read overwrites what the listener received earlier.
     */
    ByteBuffer getLastFrameData() {
        if (mIsGrabbing) {
            long start = SystemClock.uptimeMillis();
            int ret = GLESCaptureHelper.nativeGetLastFrame(mRgbBuffer);
            if (ret > 0) {
                long end = SystemClock.uptimeMillis();
                LiveLog.i(TAG, "Get frame data in ", ret, "bytes cost=", (end - start));
                return mRgbBuffer;
            }
        }
        return null;
    }

    /**
     * Stream for writing raw frame bytes to "output.rgb" in external storage. It is null when no
     * dump is open.
     */
    private BufferedOutputStream mDumpStream;

    private void openDumpFile() {
        File file = new File(Environment.getExternalStorageDirectory(), "output.rgb");
        try {
            mDumpStream = new BufferedOutputStream(new FileOutputStream(file));
            LiveLog.i(TAG, "Open dump file...");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void closeDumpFile() {
        if (null != mDumpStream) {
            try {
                mDumpStream.close();
                LiveLog.i(TAG, "Close dump file...");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Set to null in finally, so a failed close still leaves the dump closed and later
                // writes are skipped.
                mDumpStream = null;
            }
        }
    }

    private void dumpBufferToFile(ByteBuffer buffer) {
        if (null != buffer && null != mDumpStream) {
            try {
                mDumpStream.write(buffer.array(), buffer.arrayOffset(), buffer.limit());
                mDumpStream.flush();
            } catch (IOException e) {
                LiveLog.w(TAG, e.toString());
                closeDumpFile();
            }
        }
    }


    public boolean isGrabberSetup() {
        return mIsGrabberSetup;
    }
}
