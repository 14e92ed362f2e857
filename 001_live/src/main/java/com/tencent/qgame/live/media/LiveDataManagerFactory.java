/*
 * Maps a MediaProduceType constant to a new manager implementation: the general SDK scheme, the
 * QCloud scheme or the mixer scheme.
 */
package com.tencent.qgame.live.media;

import com.tencent.qgame.live.startup.MediaProduceType;

/**
 * 音视频创建工厂类
 *
 * <p>
 * {@link MediaManager} 为直播通用方案，TAG为：1
 * {@link QCloudManager} 为神器方案，TAG为：2
 * {@link MixerProduceManager} 为混音方案，TAG为：3
 */
public class LiveDataManagerFactory {

    /**
     * Each call creates a new instance; nothing is cached or shared between calls.
     */
    public BaseManager getLiveDataManager(int mediaProduceType) {
        switch (mediaProduceType) {
            case MediaProduceType.SDK_PRODUCE_TYPE:
                return new MediaManager();
            case MediaProduceType.QCLOUD_PRODUCE_TYPE:
                return new QCloudManager();
            case MediaProduceType.MIXER_PRODUCE_TYPE:
                return new MixerProduceManager();
            // Any other value, such as 0 or 4, is rejected with an exception instead of returning
            // null.
            default:
                throw new IllegalArgumentException("mediaProduceType is error");
        }
    }

}
