package com.tencent.qgame.live.domain.repository;

import android.content.Context;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;

import java.util.ArrayList;

import rx.Observable;

/**
 * Contains the declaration of all repository related to the live room of the host.
 */

public interface IGetLiveRepository {
    /**
     * Fetch the auth info for login
     */
    Observable<UserProfile> loginAuth();

    /**
     * Fetch specific type of model_version
     */
    Observable<ModelConfig> getModelConfig(int density, int width, int height, String gameId);

    /**
     * Fetch the user info of current userId
     */
    Observable<UserConfigRspInfo> getUserConfig(String gameId);

    /**
     * Upload the log info to server
     */
    Observable<String> reportInfo(ArrayList<String> reportList);

    /**
     * Fetch the data-info of host, call before startLive
     */
    Observable<LiveApplyRspInfo> applyLive(Context context, String title, String description, String gameId, int expectDuration);

    /**
     * Start the host  has prepared well，call after applyLive
     */
    Observable<LiveStartRspInfo> startLive(String pid, String sid, String pushUrl, String playUrl, String title, String description, String gameId, int resolution, int codeRate, int height, int width, String extInfo, int type);

    /**
     * End the LiveRoom
     */
    Observable<String> endLive(String pid);

    /**
     * reNew LiveRoom
     */
    Observable<LiveRenewRspInfo> renewLive(String pid, int expectDuration);

    /**
     * Fetch the info for share, call after startLive
     */
    Observable<ShareContentInfo> getShareContentInfo(String section);

    /**
     * Fetch the picture of anchor
     */
    Observable<ShowCoverInfo> getShowCoverPic(long anchorId, String gameId);

    /**
     * 添加管理员
     */
    Observable<Integer> liveAddAdmin(long anchorId, long uid);

    /**
     * 解除管理员
     */
    Observable<Integer> liveCancelAdmin(long anchorId, long uid);

    /**
     * 设置禁言
     */
    Observable<Integer> liveSilenceUser(long anchorId, int silenceType, String pid, long uid, long duration);

}
