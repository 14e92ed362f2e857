/*
 * Serializable set of stream encoding settings with defaults: frame rate, resolution, bitrates
 * with their adaptive bounds, GOP, audio format and channel setup, capture mode, produce type, and
 * an adjustment strategy picked from four int constants. Three static lookups map between a 16:9
 * height and its width, and from a height to a default bitrate. Each lookup logs at verbose level
 * and returns 0 for any value it does not list, so callers must treat 0 as no match. toString
 * prints every instance field for logs.
 */
package com.tencent.qgame.live.data.model;

import android.media.AudioFormat;

import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.util.LiveLog;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * version, and copies serialized before the change fail to deserialize.
 */
public class ModelConfig implements Serializable {
    /**
     * Tag passed to LiveLog for the lookup error messages.
     */
    private static final String TAG = "ModelConfig";
    /**
     * 版本号
     */
    public int version;
    /**
     * 是否全模式
     */
    public boolean fullCompatible = false;
    /**
     * 默认是不是默认值
     */
    public boolean isDefaultValue = false;
    /**
     * 直播音频的数据格式，audio/mp4a-latm代表aac格式,audio/raw代表PCM格式
     */
    public String liveAudioMimeType = "audio/raw";    // 直播音频的数据格式
    /**
     * 0 自动格式，1 NV12格式，2 NV21格式
     */
    public int projectionPixelFormat = 1;
    /**
     * 帧率
     */
    public int liveFrameRate = 20;
    /**
     * 媒体投影
     */
    public int maxImages = 2;
    /**
     * 分辨率
     */
    public int liveResolution = 540;
    /**
     * 视频码率（KB）
     */
    public int liveVideoRate = 1000;
    /**
     * 手动码率时，自适应的最大值
     */
    public int liveAutoVideoRateMax = 1800;
    /**
     * 手动码率时，自适应的最小值
     */
    public int liveAutoVideoRateMin = 700;
    /**
     * 手动码率时，自适应的起始值
     */
    public int liveAutoVideoRate = 1000;
    /**
     * GOP（单位为秒，表示每多少秒采一次关键帧）
     */
    public int liveGOP = 3;
    /**
     * 是否动态bpp（手动码率时，可以传递false来固定码率异常的地方，自动码率情况下，无效）
     */
    public boolean liveDynamicBpp = true;

    /**
     * 声道数，区分是单声道还是双声道
     */
    public int soundChannelCount = 1;
    /**
     * 声道掩码，一般是AudioFormat.CHANNEL_IN_MONO或者AudioFormat.CHANNEL_IN_STEREO，取决于具体设备
     */
    public int soundChannelMask = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 采样率，由帧率和单帧采样点数计算出来（暂时这么维护，反正计算公式是约定好的）
     */
    public int soundFramesPerBuffer = 25;
    /**
     * 音频采样率
     */
    public int soundSampleRate = 44100;
    /**
     * 单帧采样点数（用于计算采样率）（因为帧率是20）
     */
    public int soundSamplesPerFrame = 1024;

    /**
     * 是否硬件加速
     */
    public boolean hardwareAcceleration = true;

    /**
     * 编码方式（3 优先MediaCodec，失败的话用ffmpeg）
     */
    public int captureMode = 3;

    /**
     * 媒体生产方式
     */
    public int mediaProduceType = MediaProduceType.MIXER_PRODUCE_TYPE;

    /**
     * 实时分辨率 + 码率自适应
     */
    public static final int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;
    /**
     * 实时码率自适应
     */
    public static final int REALTIME_ADJUST_BITRATE = 2;
    /**
     * 推流前分辨率 + 码率自适应
     */
    public static final int ADJUST_RESOLUTION_BITRATE = 3;
    /**
     * 推流前码率自适应
     */
    public static final int ADJUST_BITRATE = 4;
    /**
     * 码率 / 分辨率自适应策略
     */
    public int txCloudAdjustStrategy = ADJUST_RESOLUTION_BITRATE;

    /**
     * Prints all 23 instance fields in declaration order; the static strategy constants and TAG
     * are left out, and only liveAudioMimeType is quoted.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelConfig{");
        sb.append("version=").append(version);
        sb.append(", fullCompatible=").append(fullCompatible);
        sb.append(", isDefaultValue=").append(isDefaultValue);
        sb.append(", liveAudioMimeType='").append(liveAudioMimeType).append('\'');
        sb.append(", projectionPixelFormat=").append(projectionPixelFormat);
        sb.append(", liveFrameRate=").append(liveFrameRate);
        sb.append(", maxImages=").append(maxImages);
        sb.append(", liveResolution=").append(liveResolution);
        sb.append(", liveVideoRate=").append(liveVideoRate);
        sb.append(", liveAutoVideoRateMax=").append(liveAutoVideoRateMax);
        sb.append(", liveAutoVideoRateMin=").append(liveAutoVideoRateMin);
        sb.append(", liveAutoVideoRate=").append(liveAutoVideoRate);
        sb.append(", liveGOP=").append(liveGOP);
        sb.append(", liveDynamicBpp=").append(liveDynamicBpp);
        sb.append(", soundChannelCount=").append(soundChannelCount);
        sb.append(", soundChannelMask=").append(soundChannelMask);
        sb.append(", soundFramesPerBuffer=").append(soundFramesPerBuffer);
        sb.append(", soundSampleRate=").append(soundSampleRate);
        sb.append(", soundSamplesPerFrame=").append(soundSamplesPerFrame);
        sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
        sb.append(", captureMode=").append(captureMode);
        sb.append(", mediaProduceType=").append(mediaProduceType);
        sb.append(", txCloudAdjustStrategy=").append(txCloudAdjustStrategy);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Gives the 16:9 width for one of five heights; for example, the default liveResolution of 540
     * gives 960.
     */
    public static int getWidth(int height) {
        switch (height) {
            case 270:
                return 480;
            case 360:
                return 640;
            case 540:
                return 960;
            case 720:
                return 1280;
            case 1080:
                return 1920;
            // A height not listed, such as 480, is logged and gives 0 rather than throwing.
            default:
                LiveLog.v(TAG, "getWidth is error");
                return 0;
        }
    }

    /**
     * Reverses getWidth over the same five pairs, so getHeight(getWidth(h)) returns h for each
     * listed h; for example, 1280 gives 720, and any other width gives 0.
     */
    public static int getHeight(int widht) {
        switch (widht) {
            case 480:
                return 270;
            case 640:
                return 360;
            case 960:
                return 540;
            case 1280:
                return 720;
            case 1920:
                return 1080;
            default:
                LiveLog.v(TAG, "getHeight is error");
                return 0;
        }
    }

    /**
     * Default bitrate for only three heights: 360 gives 700, 540 gives 1000 (the same as the
     * liveVideoRate default) and 720 gives 1500. The heights 270 and 1080, which getWidth does
     * accept, fall to the default branch and return 0.
     */
    public static int getVideoRate(int liveResolution) {
        switch (liveResolution) {
            case 360:
                return 700;
            case 540:
                return 1000;
            case 720:
                return 1500;
            default:
                LiveLog.v(TAG, "getVideoRate is error");
                return 0;
        }
    }

}
