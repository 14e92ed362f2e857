// Stand-in for the live pusher of Tencent's live push SDK (com.tencent.rtmp), an encoder and RTMP
// streaming device that can't be had; written from the callers in 001_live. It encodes and sends
// nothing: it only reports, as the device would, what it is given.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Pushes to an rtmp:// address. {@link #startPusher} answers on the main thread with events 1001
 * (connected) and 1002 (push begun), then every two seconds with {@link
 * ITXLivePushListener#onNetStatus}, until {@link #stopPusher}.
 * <p>
 * The reported bitrates follow what the pusher is given: each custom video frame counts as its
 * size, capped at the configured bitrate's share per frame; custom PCM counts as the audio
 * bitrate times the share of real time it covers. While the pusher captures the screen itself, it
 * counts frames at the configured frame rate and, without custom audio, its own microphone. While
 * paused it drops the data it is given and pushes the pause picture at a low frame rate with
 * silent audio. There is no network, so nothing is queued, dropped or delayed.
 */
public class TXLivePusher {

    private static final String TAG = "TXLivePusher";

    private static final int PUSH_EVT_CONNECT_SUCC = 1001;
    private static final int PUSH_EVT_PUSH_BEGIN = 1002;

    private static final long NET_STATUS_INTERVAL_MS = 2000;
    /** Bitrate of the audio encoder when fed in real time. */
    private static final int AUDIO_KBPS = 48;
    /** Frame rate of the pause picture. */
    private static final int PAUSED_FPS = 5;
    /** Clock ticks per second of /proc (USER_HZ). */
    private static final int CLOCK_TICKS_PER_SECOND = 100;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ITXLivePushListener mListener;

    /* Guarded by this. */
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    /** Token of the running push, also the token of its queued callbacks; null when stopped. */
    private Object mSession;
    private String mServer;
    private boolean mScreenCapture;
    private boolean mPaused;
    private boolean mMute;
    /** Counters of the current status window. */
    private long mWindowStart;
    private long mCpuTicksAtWindowStart;
    private int mVideoFrames;
    private long mVideoBytes;
    private long mPcmBytes;
    private int mFrameWidth;
    private int mFrameHeight;

    public TXLivePusher(Context context) {
    }

    public synchronized void setConfig(TXLivePushConfig config) {
        mConfig = config;
    }

    /** Null stops the callbacks. */
    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    /**
     * Starts pushing to the address, replacing a running push.
     *
     * @return 0, or -1 when the address is not an rtmp:// one
     */
    public int startPusher(String rtmpUrl) {
        if (rtmpUrl == null || !rtmpUrl.regionMatches(true, 0, "rtmp://", 0, 7)) {
            TXLiveBase.log(TXLiveBase.LOG_LEVEL_ERROR, TAG, "startPusher, invalid url: " + rtmpUrl);
            return -1;
        }
        final Object session = new Object();
        final String server;
        synchronized (this) {
            if (mSession != null) {
                stopPusher();
            }
            Uri uri = Uri.parse(rtmpUrl);
            server = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
            mSession = session;
            mServer = server;
            startWindow();
        }
        TXLiveBase.log(TXLiveBase.LOG_LEVEL_INFO, TAG, "startPusher " + server);
        long now = SystemClock.uptimeMillis();
        postEvent(session, PUSH_EVT_CONNECT_SUCC, "connected to " + server, now);
        postEvent(session, PUSH_EVT_PUSH_BEGIN, "push begin", now);
        scheduleNetStatus(session, now + NET_STATUS_INTERVAL_MS);
        return 0;
    }

    /** Stops the push; its pending callbacks are dropped. */
    public synchronized void stopPusher() {
        if (mSession != null) {
            TXLiveBase.log(TXLiveBase.LOG_LEVEL_INFO, TAG, "stopPusher " + mServer);
            mMainHandler.removeCallbacksAndMessages(mSession);
            mSession = null;
            mServer = null;
        }
    }

    public synchronized void pausePusher() {
        mPaused = true;
    }

    public synchronized void resumePusher() {
        mPaused = false;
    }

    /** Muted audio is still pushed, as silence. */
    public synchronized void setMute(boolean mute) {
        mMute = mute;
    }

    /** The pusher captures the screen itself, at the configured resolution and frame rate. */
    public synchronized void startScreenCapture() {
        mScreenCapture = true;
    }

    public synchronized void stopScreenCapture() {
        mScreenCapture = false;
    }

    /**
     * Nothing to stop: this stand-in has no camera and never starts a preview.
     */
    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /**
     * One video frame of the app's own capture.
     *
     * @return 0, or -1 when not pushing or without a frame
     */
    public synchronized int sendCustomVideoData(byte[] buffer, int bufferType, int width, int height) {
        if (mSession == null || buffer == null) {
            return -1;
        }
        if (!mPaused) {
            mVideoFrames++;
            mVideoBytes += Math.min(buffer.length, getTargetFrameBytes());
            mFrameWidth = width;
            mFrameHeight = height;
        }
        return 0;
    }

    /**
     * 16-bit PCM of the app's own capture, at the configured sample rate and channels.
     *
     * @return 0, or -1 when not pushing or without data
     */
    public synchronized int sendCustomPCMData(byte[] pcm) {
        if (mSession == null || pcm == null) {
            return -1;
        }
        if (!mPaused) {
            mPcmBytes += pcm.length;
        }
        return 0;
    }

    private void postEvent(final Object session, final int event, final String description, long uptimeMillis) {
        mMainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (TXLivePusher.this) {
                    if (session != mSession) {
                        return;
                    }
                }
                ITXLivePushListener listener = mListener;
                if (listener != null) {
                    Bundle param = new Bundle();
                    param.putString("EVT_DESCRIPTION", description);
                    listener.onPushEvent(event, param);
                }
            }
        }, session, uptimeMillis);
    }

    private void scheduleNetStatus(final Object session, long uptimeMillis) {
        mMainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                Bundle status;
                synchronized (TXLivePusher.this) {
                    if (session != mSession) {
                        return;
                    }
                    status = takeNetStatus();
                    scheduleNetStatus(session, SystemClock.uptimeMillis() + NET_STATUS_INTERVAL_MS);
                }
                ITXLivePushListener listener = mListener;
                if (listener != null) {
                    listener.onNetStatus(status);
                }
            }
        }, session, uptimeMillis);
    }

    /** Status of the window that ends now; starts the next one. Holds the lock. */
    private Bundle takeNetStatus() {
        long elapsed = Math.max(1, SystemClock.uptimeMillis() - mWindowStart);
        int frames;
        long videoBytes;
        int width;
        int height;
        if (mPaused) {
            frames = (int) (PAUSED_FPS * elapsed / 1000);
            videoBytes = frames * getTargetFrameBytes();
            width = mConfig.getVideoWidth();
            height = mConfig.getVideoHeight();
        } else if (mScreenCapture) {
            frames = (int) (Math.max(1, mConfig.mVideoFps) * elapsed / 1000);
            videoBytes = frames * getTargetFrameBytes();
            width = mConfig.getVideoWidth();
            height = mConfig.getVideoHeight();
        } else {
            frames = mVideoFrames;
            videoBytes = mVideoBytes;
            width = mFrameWidth;
            height = mFrameHeight;
        }
        // Bytes per millisecond times 8 is kbit/s.
        int videoKbps = (int) (videoBytes * 8 / elapsed);

        int audioKbps;
        if (mPcmBytes > 0) {
            long realTimeBytes = (long) mConfig.mAudioSampleRate * Math.max(1, mConfig.mAudioChannels) * 2 * elapsed / 1000;
            audioKbps = (int) (AUDIO_KBPS * Math.min(mPcmBytes, realTimeBytes) / Math.max(1, realTimeBytes));
        } else if (mPaused || (mScreenCapture
                && (mConfig.mCustomModeType & TXLivePushConfig.CUSTOM_MODE_AUDIO_CAPTURE) == 0)) {
            // Silence while paused; the pusher's own microphone while it captures the screen.
            audioKbps = AUDIO_KBPS;
        } else {
            audioKbps = 0;
        }

        long cpuTicks = readProcessCpuTicks();
        String cpuUsage = "";
        if (cpuTicks >= 0 && mCpuTicksAtWindowStart >= 0) {
            long cpuMillis = (cpuTicks - mCpuTicksAtWindowStart) * 1000 / CLOCK_TICKS_PER_SECOND;
            cpuUsage = (cpuMillis * 100 / elapsed / Runtime.getRuntime().availableProcessors()) + "%";
        }

        Bundle status = new Bundle();
        status.putInt("NET_SPEED", videoKbps + audioKbps);
        status.putInt("VIDEO_BITRATE", videoKbps);
        status.putInt("AUDIO_BITRATE", audioKbps);
        status.putInt("VIDEO_FPS", (int) (frames * 1000L / elapsed));
        status.putInt("VIDEO_WIDTH", width);
        status.putInt("VIDEO_HEIGHT", height);
        status.putInt("CACHE_SIZE", 0);
        status.putInt("CODEC_CACHE", 0);
        status.putInt("NET_JITTER", 0);
        status.putInt("CODEC_DROP_CNT", 0);
        status.putInt("DROP_SIZE", 0);
        status.putString("CPU_USAGE", cpuUsage);
        status.putString("SERVER_IP", mServer);

        startWindow(cpuTicks);
        return status;
    }

    private void startWindow() {
        startWindow(readProcessCpuTicks());
    }

    private void startWindow(long cpuTicks) {
        mWindowStart = SystemClock.uptimeMillis();
        mCpuTicksAtWindowStart = cpuTicks;
        mVideoFrames = 0;
        mVideoBytes = 0;
        mPcmBytes = 0;
    }

    /** Encoded size of one frame at the configured bitrate and frame rate. */
    private long getTargetFrameBytes() {
        // kbit/s times 125 is bytes/s.
        return (long) mConfig.mVideoBitrate * 125 / Math.max(1, mConfig.mVideoFps);
    }

    /** User plus system CPU time of this process in clock ticks, or -1 when unreadable. */
    private static long readProcessCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            // Fields after the command name in parentheses, starting with the state (field 3);
            // utime and stime are fields 14 and 15.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
