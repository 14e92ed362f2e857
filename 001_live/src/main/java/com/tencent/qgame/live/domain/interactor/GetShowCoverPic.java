/*
 * Fetches cover picture info for an anchor id and game id from the live repository. execute()
 * composes the call so the work runs on io and the ShowCoverInfo arrives on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetShowCoverPic extends Usecase<ShowCoverInfo> {
    private long mAnchorId;
    private String mGameId;
    private IGetLiveRepository mGetLiveRepository;

    public GetShowCoverPic(long anchorId, String gameId){
        mAnchorId = anchorId;
        mGameId = gameId;
        mGetLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShowCoverInfo> execute() {
       return mGetLiveRepository.getShowCoverPic(mAnchorId, mGameId)
        .compose(applySchedulers());
    }
}
