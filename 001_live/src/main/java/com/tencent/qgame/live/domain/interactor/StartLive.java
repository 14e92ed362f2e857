/*
 * Starts a live broadcast. The constructor gathers the session ids, push and play urls, title,
 * description, game id, stream settings, size, type and extra info. execute() then forwards all
 * thirteen values to the repository's startLive in one call, subscribed on io and observed on the
 * main thread.
 */
package com.tencent.qgame.live.domain.interactor;

import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.Usecase;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;

import rx.Observable;

public class StartLive extends Usecase<LiveStartRspInfo> {

    private IGetLiveRepository getLiveRepository;
    private String pid;
    private String sid;
    private String pushUrl;
    private String playUrl;
    private String title;
    private String description;
    private String gameId;
    private int resolution;
    private int codeRate;
    private int height;
    private int width;
    private int type;
    private String extInfo;

    /**
     * This older form has no extra info parameter; it delegates with extInfo set to null and keeps
     * type as the last argument.
     */
    @Deprecated
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title,
            String description, String game_id, int quality, int bitrate, int height, int width, int type) {
        this(pid, sid, pushUrl, playUrl, title, description, game_id, quality, bitrate, height, width, null, type);
    }

    /**
     * Here extInfo comes before type, while type is last in the deprecated form, so a caller
     * switching constructors must move that argument.
     */
    public StartLive(String pid, String sid, String pushUrl, String playUrl, String title,
            String description, String game_id, int quality, int bitrate, int height, int width,
            String extInfo, int type) {
        this.getLiveRepository = GetLiveRepositoryImpl.getInstance();
        this.pid = pid;
        this.sid = sid;
        this.pushUrl = pushUrl;
        this.playUrl = playUrl;
        this.title = title;
        this.description = description;
        this.gameId = game_id;
        // quality is stored as resolution and bitrate as codeRate, and both reach startLive in
        // those positions.
        this.resolution = quality;
        this.codeRate = bitrate;
        this.height = height;
        this.width = width;
        this.extInfo = extInfo;
        this.type = type;
    }

    @Override
    public Observable<LiveStartRspInfo> execute() {
        // The argument order must match startLive exactly, with extInfo placed before type;
        // swapping two ints such as height and width would compile but send wrong values.
        return getLiveRepository.startLive(pid, sid, pushUrl, playUrl, title, description,
                gameId, resolution, codeRate, height, width, extInfo, type).compose(applySchedulers());
    }
}
