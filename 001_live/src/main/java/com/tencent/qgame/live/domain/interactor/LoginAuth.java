/*
 * Takes no input: execute() calls the live repository's loginAuth and returns the UserProfile
 * Observable, subscribed on io and observed on the main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

// 获取登录鉴权
public class LoginAuth extends Usecase<UserProfile>{

    private IGetLiveRepository getLiveRepository;

    public LoginAuth(){
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
    }

    @Override
    public Observable<UserProfile> execute() {
        return getLiveRepository.loginAuth().compose(applySchedulers());
    }
}
