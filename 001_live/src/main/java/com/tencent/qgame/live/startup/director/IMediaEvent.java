/*
 * Callbacks the host implements for media work: attaching an audio recorder with its mixer and
 * producer listener, or a video recorder, for a given produce type; converting RGB pixels into
 * planar, semi-planar or I420 YUV layouts; and supplying a privacy bitmap. LiveManager.setup keeps
 * the implementation in its public mediaEvent field, and it stores nothing when liveInfo is null
 * or no machine exists.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;

import java.nio.ByteBuffer;

public interface IMediaEvent {

    /**
     * 设置音频编码器及混音器
     * @param mediaProduceType 媒体数据生产类型
     * @param audioRecorder 音频编码器
     * @param mediaMixer 混音器
     * @param mediaProducerListener 媒体数据生产状态回调
     */
    void setAudioRecorderProxy(int mediaProduceType,
                                              AudioProxyRecorder audioRecorder,
                                              MediaMixer mediaMixer,
                                              MediaProducer.MediaProducerListener mediaProducerListener);

    /**
     * 设置视频编码器
     * @param mediaProduceType 媒体数据生产类型
     * @param context 上下文对象
     * @param needMediaProjectionRecorder 是否需要MediaProjectionRecorder类型的屏幕编码器
     * @param videoRecorder 视频编码器
     */
    void setVideoRecorderProxy(int mediaProduceType,Context context,
                                              boolean needMediaProjectionRecorder,
                                              VideoProxyRecorder videoRecorder);

    boolean RGB2YUV420P(ByteBuffer rgb32Buffer, ByteBuffer yuvBuffer, int width, int height, int yPadding);

    boolean RGB2YUV420SP(ByteBuffer rgb32Buffer, ByteBuffer yuvBuffer, int width, int height, int yPadding);

    /**
     * These two conversions take their buffers as plain Object, so the concrete buffer type is
     * left to the implementation; only RGB565ToI420 takes a flip flag.
     */
    boolean RGB565ToI420(Object rgb565Object,Object yuvObject,int width, int height, int stride, boolean flip);

    boolean ARGBToI420(Object rgbObject,Object yuvObject,int width, int height, int stride);

    Bitmap getPrivacyBitmap();

}
