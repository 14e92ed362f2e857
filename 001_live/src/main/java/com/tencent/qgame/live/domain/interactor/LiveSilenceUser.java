/*
 * Silences a user in a live session. The anchor id, silence type, pid, uid and duration are stored
 * at construction and passed to liveSilenceUser by execute() in that same order. The Integer
 * result comes back on the main thread after the work runs on io.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class LiveSilenceUser extends Usecase<Integer> {

    private IGetLiveRepository getLiveRepository;
    private long anchorId;
    private int silenceType;
    private String pid;
    private long uid;
    private long duration;

    public LiveSilenceUser(long anchorId, int silenceType,
            String pid, long uid, long duration) {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.anchorId = anchorId;
        this.silenceType = silenceType;
        this.pid = pid;
        this.uid = uid;
        this.duration = duration;
    }

    @Override public Observable<Integer> execute() {
        return getLiveRepository.liveSilenceUser(anchorId, silenceType, pid, uid, duration)
                .compose(applySchedulers());
    }

}
