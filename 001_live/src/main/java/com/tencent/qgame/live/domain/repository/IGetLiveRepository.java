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
    Observable<ModelConfig> getModelConfig(int model_type, int platform, int app_ver, String rom);

    /**
     * Fetch the user info of current userId
     */
    Observable<UserConfigRspInfo> getUserConfig(String type);

    /**
     * Upload the log info to server
     */
    Observable<String> reportInfo(ArrayList<String> logFiles);

    /**
     * Fetch the data-info of host, call before startLive
     */
    Observable<LiveApplyRspInfo> applyLive(Context context, String gameId, String operatorId, String extras, int imgType);

    /**
     * Start the host  has prepared well，call after applyLive
     */
    Observable<LiveStartRspInfo> startLive(String game_id, String operator_id,  String live_room_id, String ticket, String media_url, String quic_url, String video_url, int vids, int app_ver, int host_bitrate, int fps, String sdk_info, int imgType);

    /**
     * End the LiveRoom
     */
    Observable<String> endLive(String roomId);

    /**
     * reNew LiveRoom
     */
    Observable<LiveRenewRspInfo> renewLive(String roomId, int imgType);

    /**
     * Fetch the info for share, call after startLive
     */
    Observable<ShareContentInfo> getShareContentInfo(String roomId);

    /**
     * Fetch the picture of anchor
     */
    Observable<ShowCoverInfo> getShowCoverPic(long imgType, String cid);

    /**
     * 添加管理员
     */
    Observable<Integer> liveAddAdmin(long uid, long anchoruid);

    /**
     * 解除管理员
     */
    Observable<Integer> liveCancelAdmin(long uid, long anchoruid);

    /**
     * 设置禁言
     */
    Observable<Integer> liveSilenceUser(long uid, int appId, String platform,  long anchoruid, long time);

}
