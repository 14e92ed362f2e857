// Stand-in for the push settings of Tencent's live push SDK (com.tencent.rtmp), which can't be had;
// written from the caller in 001_live (QCloudLiveMediaMixer).
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Settings read by {@link TXLivePusher#setConfig}. Bitrates in kbps.
 */
public class TXLivePushConfig {

    /** Bits of {@link #setCustomModeType}: the app supplies the audio, the video. */
    static final int CUSTOM_MODE_AUDIO_CAPTURE = 1;
    static final int CUSTOM_MODE_VIDEO_CAPTURE = 2;

    int mCustomModeType;
    /** 0/1/2: 360x640, 540x960, 720x1280 portrait; 3/4/5: the same sizes landscape. */
    int mVideoResolution = 1;
    int mVideoFps = 20;
    int mVideoBitrate = 800;
    int mMaxVideoBitrate = 1200;
    int mMinVideoBitrate = 600;
    boolean mAutoAdjustBitrate;
    int mAutoAdjustStrategy;
    int mVideoEncodeGop = 3;
    int mAudioSampleRate = 44100;
    int mAudioChannels = 1;
    boolean mHardwareAcceleration;
    Bitmap mPauseImg;
    int mHomeOrientation = 1;
    int mBeautyLevel;
    int mWhiteningLevel;

    public void setCustomModeType(int type) {
        mCustomModeType = type;
    }

    public void setVideoResolution(int resolution) {
        mVideoResolution = resolution;
    }

    public void setVideoBitrate(int kbps) {
        mVideoBitrate = kbps;
    }

    public void setMaxVideoBitrate(int kbps) {
        mMaxVideoBitrate = kbps;
    }

    public void setMinVideoBitrate(int kbps) {
        mMinVideoBitrate = kbps;
    }

    public void setAutoAdjustBitrate(boolean enable) {
        mAutoAdjustBitrate = enable;
    }

    public void setAutoAdjustStrategy(int strategy) {
        mAutoAdjustStrategy = strategy;
    }

    /** Seconds between key frames. */
    public void setVideoEncodeGop(int seconds) {
        mVideoEncodeGop = seconds;
    }

    public void setAudioSampleRate(int hz) {
        mAudioSampleRate = hz;
    }

    public void setAudioChannels(int channels) {
        mAudioChannels = channels;
    }

    public void setHardwareAcceleration(boolean enable) {
        mHardwareAcceleration = enable;
    }

    /** Picture pushed instead of the video while paused. */
    public void setPauseImg(Bitmap bitmap) {
        mPauseImg = bitmap;
    }

    /** 1 portrait, 0 landscape. */
    public void setHomeOrientation(int orientation) {
        mHomeOrientation = orientation;
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel) {
        mBeautyLevel = beautyLevel;
        mWhiteningLevel = whiteningLevel;
    }

    /** Width of the configured resolution, or 0 when it is not one of 0..5. */
    int getVideoWidth() {
        int shortSide = getShortSide();
        return mVideoResolution >= 3 ? shortSide * 16 / 9 : shortSide;
    }

    /** Height of the configured resolution, or 0 when it is not one of 0..5. */
    int getVideoHeight() {
        int shortSide = getShortSide();
        return mVideoResolution >= 3 ? shortSide : shortSide * 16 / 9;
    }

    private int getShortSide() {
        switch (mVideoResolution) {
            case 0:
            case 3:
                return 360;
            case 1:
            case 4:
                return 540;
            case 2:
            case 5:
                return 720;
            default:
                return 0;
        }
    }
}
