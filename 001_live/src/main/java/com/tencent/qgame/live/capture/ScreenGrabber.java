/*
 * Abstract base for screen capture: callers register a listener with a handler, call setup with
 * screen and grab sizes, and then use startGrabbing, captureFrame, stopGrabbing and release. Each
 * subclass supplies those capture steps except captureFrame, which does nothing here. The listener
 * and a looper-bound mHandler are stored for the subclasses, which produce ByteBuffer frames
 * described by FrameFormat. The grab size from the last successful setup is what getCaptureWidth
 * and getCaptureHeight report.
 */
package com.tencent.qgame.live.capture;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

/**
 * 屏幕数据采集基类，负责把屏幕数据封装成{@link ByteBuffer}格式，
 * 通过{@link OnFrameAvailableListener#onFrameAvailable(ByteBuffer, FrameFormat)}回调出去，
 * 具体的屏幕捕捉由子类实现。
 *
 */
public abstract class ScreenGrabber {
    private static final String TAG = "ScreenGrabber";

    protected int mGrabWidth;
    protected int mGrabHeight;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected OnFrameAvailableListener mListener;
    protected volatile Handler mHandler;

    /**
     * Describes one frame. pts and produced are not set by the constructor and start as 0 and
     * false.
     */
    public static class FrameFormat {
        public int width;
        public int height;
        public int stride;
        public int format;
        public long pts;
        public boolean produced;

        public FrameFormat(int w, int h, int stride, int format) {
            this.width = w;
            this.height = h;
            this.stride = stride;
            this.format = format;
        }
    }

    public interface OnFrameAvailableListener {
        void onFrameAvailable(ByteBuffer buffer, FrameFormat fmt);
    }


    /**
     * 创建一个ScreenGrabber实例
     *
     */
    public ScreenGrabber() {
    }

    /**
     * 设置截屏监听器及Handler。
     *
     * @param listener
     * @param handler 截屏监听响应所在线程，为null时为当前线程
     */
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler handler) {
        mListener = listener;
        mHandler = handler;

        // With a null handler the calling thread's looper is used, so a thread without a prepared
        // Looper throws here.
        Looper looper = handler != null ? handler.getLooper() : Looper.myLooper();
        if(looper == null) {
            throw new IllegalArgumentException("handler is null but the current thread is not a looper");
        }

        // A supplied handler is kept as is. Only when none was given is a new Handler made on the
        // current thread's looper.
        if(mHandler == null || mHandler.getLooper() != looper) {
            mHandler = new Handler(looper);
        }
    }

    /**
     * 设置截屏相关参数。
     *
     * @param screenWidth 屏幕宽
     * @param screenHeight 屏幕高
     * @param grabWidth 要采集的屏幕宽
     * @param grabHeight 要采集的屏幕高
     */
    public boolean setup(int screenWidth, int screenHeight, int grabWidth, int grabHeight) {
        // All four sizes must be positive. On failure the earlier sizes are kept and false is
        // returned.
        if(screenWidth <= 0 || screenHeight <= 0 || grabWidth <= 0 || grabHeight <= 0) {
            LiveLog.e(TAG, "Screen size or grab size invalid!");
            return false;
        }

        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mGrabWidth = grabWidth;
        mGrabHeight = grabHeight;

        LiveLog.d(TAG, "Setup: grab screen ", screenWidth, "x", screenHeight, " to ", mGrabWidth, "x", mGrabHeight);
        return true;
    }

    /**
     * 开始截屏。
     *
     * @return
     */
    public abstract boolean startGrabbing();

    /**
     * 进行一次截屏
     */
    public void captureFrame() {}

    /**
     * 停止截屏。
     */
    public abstract boolean stopGrabbing();

    /**
     * 释放截屏资源。
     */
    public abstract void release();

    /**
     * 获取成功所设置的截屏宽
     */
    public int getCaptureWidth() {
        // Before any successful setup this is 0, the field default.
        return mGrabWidth;
    }

    /**
     * 获取成功所设置的截屏高
     */
    public int getCaptureHeight() {
        return mGrabHeight;
    }
}
