/*
 * Requests a live broadcast application. The constructor stores the context, title, description,
 * game id and expected duration along with the repository from
 * GetLiveRepositoryImpl.getInstance(). execute() passes them to applyLive and composes the result
 * so the work runs on io and delivery happens on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class ApplyLive extends Usecase<LiveApplyRspInfo> {

    private IGetLiveRepository getLiveRepository;
    /**
     * Unlike the other fields this one is public, and it is read only inside execute(), so a title
     * assigned after construction is the one sent.
     */
    public String title;
    private String description;
    private String gameId;
    private int expectDuration;
    private Context mContext;

    public ApplyLive(Context context, String title, String description, String gameId, int expectDuration) {
        mContext = context;
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.title = title;
        this.description = description;
        this.gameId = gameId;
        this.expectDuration = expectDuration;
    }

    @Override
    public Observable<LiveApplyRspInfo> execute() {
        return getLiveRepository.applyLive(mContext, title, description, gameId, expectDuration)
        .compose(applySchedulers());
    }
}
