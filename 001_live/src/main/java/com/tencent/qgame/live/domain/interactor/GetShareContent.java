/*
 * Gets share content for one section. execute() passes the section string to the live repository's
 * getShareContentInfo and returns that Observable, subscribed on io and observed on the main
 * thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

/**
 * Desc 获取分享内容
 */

public class GetShareContent extends Usecase<ShareContentInfo> {
    private IGetLiveRepository getLiveRepository;
    /**
     * Passed on as given; nothing here checks it for null or empty.
     */
    private String section;

    public GetShareContent(String section) {
        this.section = section;
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<ShareContentInfo> execute() {
        return getLiveRepository.getShareContentInfo(section).compose(applySchedulers());
    }
}
