/*
 * Extends a live session. execute() sends the pid and expected duration to the repository's
 * renewLive and returns the LiveRenewRspInfo Observable, subscribed on io and observed on the main
 * thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class RenewLive extends Usecase<LiveRenewRspInfo> {

    private IGetLiveRepository getLiveRepository;
    private String pid;
    private int expectDuration;

    public RenewLive(String pid, int expectDuration) {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.pid = pid;
        this.expectDuration = expectDuration;
    }

    @Override
    public Observable<LiveRenewRspInfo> execute() {
        return getLiveRepository.renewLive(pid, expectDuration).compose(applySchedulers());
    }
}
