/*
 * Adds uid as an admin for the anchor anchorId through the live repository. execute() returns the
 * repository's Integer result, subscribed on io and observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LiveAddAdmin extends Usecase<Integer>{

    private IGetLiveRepository getLiveRepository;
    private long anchorId;
    private long uid;

    public LiveAddAdmin(long anchorId, long uid){
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.anchorId = anchorId;
        this.uid = uid;
    }

    @Override
    public Observable<Integer> execute() {
        return getLiveRepository.liveAddAdmin(anchorId, uid)
        .compose(applySchedulers());
    }
}
