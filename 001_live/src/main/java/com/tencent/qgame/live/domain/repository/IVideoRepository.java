package com.tencent.qgame.live.domain.repository;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;

import rx.Observable;

/**
 * Contains the declaration of all repository related to the live room of video.
 */

public interface IVideoRepository {
    /**
     * Fetch the latest danmaku from server
     */
    Observable<VideoLatestDanmakus> getLatestDanmakus(String vid, long lastTime, long scenes);
}
