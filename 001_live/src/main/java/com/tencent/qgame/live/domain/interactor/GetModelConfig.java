/*
 * Loads a model config for a screen density, size and game id through the live repository, and
 * delivers it on the main thread after the work runs on io.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class GetModelConfig extends Usecase<ModelConfig> {

    private IGetLiveRepository getLiveRepository;
    private int mDensity;
    private int mWidth;
    private int mHeight;
    private String mGameId;

    /**
     * Height comes before width here but after it in execute(), so new GetModelConfig(2, 1920,
     * 1080, g) sends density 2, width 1080 and height 1920.
     */
    public GetModelConfig(int density, int height, int width, String gameId){
        getLiveRepository = GetLiveRepositoryImpl.getInstance();
        mDensity = density;
        mWidth = width;
        mHeight = height;
        mGameId = gameId;
    }

    @Override
    public Observable<ModelConfig> execute() {
        return getLiveRepository.getModelConfig(mDensity, mWidth, mHeight, mGameId)
        .compose(applySchedulers());
    }
}
