/*
 * Ends a live session by id. execute() hands the pid given at construction to the repository's
 * endLive and returns that Observable, subscribed on io and observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class EndLive extends Usecase<String> {

    private IGetLiveRepository getLiveRepository;
    private String pid;

    public EndLive(String pid) {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.pid = pid;
    }

    @Override
    public Observable<String> execute() {
        return getLiveRepository.endLive(pid)
        .compose(applySchedulers());
    }
}
