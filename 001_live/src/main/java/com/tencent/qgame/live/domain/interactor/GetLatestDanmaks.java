/*
 * Fetches the newest danmaku for a session from the video repository, keyed by pid, a last time
 * and a scenes value. Only the last time can change after construction, so one instance can be
 * reused by updating it and calling execute() again.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.data.repository.VideoRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IVideoRepository;

import rx.Observable;

public class GetLatestDanmaks extends Usecase<VideoLatestDanmakus> {

    protected final IVideoRepository mVideoRepository = VideoRepositoryImpl.getInstance();

    protected final String mPid;
    protected long mLastTime;
    protected final long mScenes;

    public GetLatestDanmaks(String pid, long last_time, long scenes) {
        mPid = pid;
        mLastTime = last_time;
        mScenes = scenes;
    }

    /**
     * Returns this, which allows setLastTime(t).execute(); whichever value is set last before
     * execute() is the one sent.
     */
    public GetLatestDanmaks setLastTime(long time) {
        mLastTime = time;
        return this;
    }

    @Override
    public Observable<VideoLatestDanmakus> execute() {
        return mVideoRepository.getLatestDanmakus(mPid, mLastTime, mScenes)
        .compose(applySchedulers());
    }
}
