/*
 * Counts frames and, each time at least a second of uptime has passed, hands the count to the
 * listener and adds it to running totals used for the average; prepare resets all counters for a
 * new run.
 */
package com.tencent.qgame.live.util;

import android.os.SystemClock;

public class FpsMonitor {

    public final static int MILLIS_PER_SECOND = 1000;

    private int mFps;
    private long mLastSecond;
    private int mTotalFps;
    private int mTotalSeconds;
    private final FpsListener mListener;

    public FpsMonitor(FpsListener listener) {
        mLastSecond = SystemClock.uptimeMillis();
        mListener = listener;
    }

    public final void prepare() {
        mTotalFps = 0;
        mFps = 0;
        mTotalSeconds = 0;
        mLastSecond = SystemClock.uptimeMillis();
    }

    public void frameUpdated() {
        final long now = SystemClock.uptimeMillis();
        mFps++;
        // A window can run longer than 1000 ms when frames are sparse, so a reported value is
        // frames per window, not strictly per second.
        if (now - mLastSecond >= MILLIS_PER_SECOND) {
            mListener.onFpsUpdated(mFps);
            mLastSecond = now;
            mTotalSeconds++;
            mTotalFps += mFps;
            mFps = 0;
        }
    }

	/**
	 * 获取平均Fps，未满一秒时返回0
	 */
	public final int getAvgFps() {
		if (mTotalSeconds == 0) {
			return 0;
		}
		return mTotalFps / mTotalSeconds;
	}

    public interface FpsListener {
        void onFpsUpdated(int fps);
    }
}
