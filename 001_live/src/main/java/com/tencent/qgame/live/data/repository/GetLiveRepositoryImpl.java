/*
 * Wraps each live-streaming back-end call in the same pattern: build a ToServiceMsg with a command
 * string, attach a request packet, send it through the WnsClient singleton, and map the returned
 * FromServiceMsg into a UI-friendly model on the returned Observable. Two calls also keep per-game
 * caches in SharedPreferences, so later calls can reuse server data that did not change. applyLive
 * and the deprecated getModelConfig read and write the same model-config file and keys, so either
 * call refreshes the cache the other sees. getUserConfig stores debug flags, log level and a JSON
 * user config in a separate per-game file. The only shared state is the single instance and these
 * preference files.
 */
package com.tencent.qgame.live.data.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.utils.Preconditions;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.domain.repository.IGetLiveRepository;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.wns.FromServiceMsg;
import com.tencent.qgame.wns.ToServiceMsg;
import com.tencent.qgame.wns.WnsClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * Data layer, use to do network request && process data make it easy to use in ui layer
 */
public class GetLiveRepositoryImpl implements IGetLiveRepository {
  /**
   * Prefix of the model-config preferences file; the gameId is appended, so each game keeps its
   * own cached configuration and version.
   */
  public static final String MODEL_CONFIG_SP = "sdk_model_config";
  /**
   * Key holding the raw JSON model configuration, which is parsed into ModelConfig with Gson.
   */
  public static final String KEY_CONFIGURE = "key_configure";
  /**
   * Key holding the version of the cached model configuration; a missing entry reads as 0 and is
   * sent to the server in the request.
   */
  private static final String KEY_VERSION = "key_version";
  /**
   * Prefix of the per-game user-config preferences file. It has the same text as
   * GET_USER_CONFIG_SECTION, but this one names a local file and that one is sent to the server.
   */
  public static final String USER_CONFIG_SP = "sdk_user_config";
  /**
   * Stored as a boolean by getUserConfig: true when the server's int flag is non-zero.
   */
  public static final String KEY_DUMP_FLV_ENABLE = "dump_flv_enable";
  public static final String KEY_DUMP_YUV_ENABLE = "dump_yuv_enable";
  public static final String KEY_LOG_LEVEL = "log_level";
  /**
   * Key for the JSON user config taken from the response's extra_info map, kept so it can be
   * reused when a later response omits it.
   */
  public static final String KEY_USER_CONFIG = "user_config";
  /**
   * Section name placed in every SGetUserConfReq.
   */
  private final static String GET_USER_CONFIG_SECTION = "sdk_user_config";

  /**
   * Private so that the only instance is the one made by Holder.
   */
  private GetLiveRepositoryImpl() {
  }

  /**
   * Holder idiom: the JVM creates instance only when Holder is first touched, which happens in
   * getInstance. Class initialization runs once, so no locking is needed.
   */
  private static class Holder {
    private static final GetLiveRepositoryImpl instance = new GetLiveRepositoryImpl();
  }

  public static GetLiveRepositoryImpl getInstance() {
    return Holder.instance;
  }

  @Override
  public Observable<LiveApplyRspInfo> applyLive(Context context, String title, String description, String gameId,
                                                int expectDuration) {
    // The apply request carries a full model-config request inside it, so a single round trip both
    // reserves the stream and brings back any newer model configuration.
    ToServiceMsg<SLiveApplyReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.live_apply").build();
    // One preferences file per game, named "sdk_model_config" plus gameId, e.g.
    // "sdk_model_config123" for gameId "123".
    SharedPreferences sp = context.getSharedPreferences(MODEL_CONFIG_SP + gameId, Context.MODE_PRIVATE);
    // Read before the request so the server can compare versions; the same value is captured by
    // the mapper below to decide whether the reply is newer.
    int version = sp.getInt(KEY_VERSION, 0);
    // Extra device details sent as strings next to the fixed SGetModelConfReq fields.
    Map<String, String> extMap = new HashMap<>();
    extMap.put("osVersion", Build.VERSION.SDK);
    extMap.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
    extMap.put("cpu_abi", Build.CPU_ABI);
    extMap.put("cpu_abi2", Build.CPU_ABI2);
    extMap.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
    extMap.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(context)));
    // Screen dpi, width and height come from the passed context here, whereas getModelConfig takes
    // them from its caller.
    SGetModelConfReq req = new SGetModelConfReq("model_configure", version, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
            Build.FINGERPRINT, DeviceInfoUtil.getDisplayDpi(context),
            (int) DeviceInfoUtil.getDisplayWidth(context), (int) DeviceInfoUtil.getDisplayHeight(context), Build.HARDWARE, extMap);
    SLiveApplyReq liveApplyReq = new SLiveApplyReq(title, description, gameId, expectDuration, req);
    toServiceMsg.setRequestPacket(liveApplyReq);
    Observable<FromServiceMsg<SLiveApplyRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveApplyRsp.class);
    // The mapper runs once for each response the Observable emits and turns the protocol object
    // into LiveApplyRspInfo.
    return rspObservable.map(new Func1<FromServiceMsg<SLiveApplyRsp>, LiveApplyRspInfo>() {
      @Override
      public LiveApplyRspInfo call(FromServiceMsg<SLiveApplyRsp> sLiveApplyRspFromServiceMsg) {
        // Guards both the envelope and its payload before any field is read.
        Preconditions.checkNotNull(sLiveApplyRspFromServiceMsg);
        SLiveApplyRsp liveApplyRsp = sLiveApplyRspFromServiceMsg.getData();
        Preconditions.checkNotNull(liveApplyRsp);
        LiveApplyRspInfo liveApplyRspInfo = new LiveApplyRspInfo();
        liveApplyRspInfo.pid = liveApplyRsp.pid;
        liveApplyRspInfo.sid = liveApplyRsp.sid;
        liveApplyRspInfo.pushUrl = liveApplyRsp.push_url;
        liveApplyRspInfo.playUrl = liveApplyRsp.play_url;
        liveApplyRspInfo.allotDuration = liveApplyRsp.allot_duration;
        liveApplyRspInfo.expireTime = liveApplyRsp.expire_ts;
        // Default object that is returned as-is when the response carries no model-config part.
        liveApplyRspInfo.modelConfigInfo = new ModelConfig();
        if (null != liveApplyRsp.sdk_model_conf_rsp) {
          // The cache is replaced only when the server sends a non-empty configure string whose
          // version differs from the cached one. For example, with cached version 3, a reply with
          // version 4 and a configure string overwrites the cache, while a reply with version 3 or
          // an empty string falls through to the cached copy.
          if (!TextUtils.isEmpty(liveApplyRsp.sdk_model_conf_rsp.configure) && version != liveApplyRsp.sdk_model_conf_rsp.version) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_VERSION, liveApplyRsp.sdk_model_conf_rsp.version);
            editor.putString(KEY_CONFIGURE, liveApplyRsp.sdk_model_conf_rsp.configure);
            // commit writes synchronously, so the new version and JSON are on disk before parsing
            // and before the result is emitted.
            editor.commit();
            liveApplyRspInfo.modelConfigInfo = new Gson().fromJson(liveApplyRsp.sdk_model_conf_rsp.configure, ModelConfig.class);
            // The version is copied onto the parsed object only in this branch; the cached branch
            // leaves whatever Gson parsed.
            liveApplyRspInfo.modelConfigInfo.version = liveApplyRsp.sdk_model_conf_rsp.version;
          } else {
            // When nothing was cached, the default is an empty string and Gson returns null, so
            // modelConfigInfo can be null after this line.
            liveApplyRspInfo.modelConfigInfo =  new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
          }
          // Needed because the cached-copy branch can produce null, as noted above.
          if (null != liveApplyRspInfo.modelConfigInfo) {
            liveApplyRspInfo.modelConfigInfo.isDefaultValue = true;
          }
        }
        return liveApplyRspInfo;
      }
    });
  }

  @Override
  public Observable<LiveRenewRspInfo> renewLive(String pid, int expectDuration) {
    // Extends an existing stream identified by pid by the expected duration.
    ToServiceMsg<SLiveRenewReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.live_renew").build();
    SLiveRenewReq req = new SLiveRenewReq(pid, expectDuration);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveRenewRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveRenewRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveRenewRsp>, LiveRenewRspInfo>() {
      @Override
      public LiveRenewRspInfo call(FromServiceMsg<SLiveRenewRsp> sLiveRenewRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveRenewRspFromServiceMsg);
        SLiveRenewRsp renewRsp = sLiveRenewRspFromServiceMsg.getData();
        Preconditions.checkNotNull(renewRsp);
        // Only the new push URL, the allotted duration and the expiry time are copied; the rest of
        // the response is ignored.
        LiveRenewRspInfo liveRenewRspInfo = new LiveRenewRspInfo();
        liveRenewRspInfo.pushUrl = renewRsp.push_url;
        liveRenewRspInfo.allotDuration = renewRsp.allot_duration;
        liveRenewRspInfo.expireTime = renewRsp.expire_ts;
        return liveRenewRspInfo;
      }
    });
  }

  @Override
  public Observable<LiveStartRspInfo> startLive(String pid, String sid, String pushUrl, String playUrl, String title, String description, String gameId, int resolution, int codeRate, int height, int width, String extInfo, int type) {
    ToServiceMsg<SLiveStartReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.live_start").build();
    // A fixed 0 is passed in the slot between codeRate and height, so callers cannot set that
    // field.
    SLiveStartReq req = new SLiveStartReq(pid, sid, pushUrl, playUrl, title, description, gameId, resolution, codeRate, 0, height, width, extInfo, type);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveStartRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveStartRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveStartRsp>, LiveStartRspInfo>() {
      @Override
      public LiveStartRspInfo call(FromServiceMsg<SLiveStartRsp> sLiveStartRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveStartRspFromServiceMsg);
        SLiveStartRsp startRsp = sLiveStartRspFromServiceMsg.getData();
        Preconditions.checkNotNull(startRsp);
        // Keeps just the share title, subtitle and target URL from the start response.
        LiveStartRspInfo liveStartRspInfo = new LiveStartRspInfo();
        liveStartRspInfo.shareTitle = startRsp.share_title;
        liveStartRspInfo.shareSubtitle = startRsp.share_subtitle;
        liveStartRspInfo.targetUrl = startRsp.target_url;
        return liveStartRspInfo;
      }
    });
  }

  @Override
  public Observable<String> endLive(String pid) {
    // Ends the stream identified by pid.
    ToServiceMsg<SLiveEndReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.live_end").build();
    SLiveEndReq req = new SLiveEndReq(pid);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveEndRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveEndRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveEndRsp>, String>() {
      @Override
      public String call(FromServiceMsg<SLiveEndRsp> sLiveEndRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveEndRspFromServiceMsg);
        SLiveEndRsp endRsp = sLiveEndRspFromServiceMsg.getData();
        // Unlike the other mappers, a missing payload is tolerated here: the result is then an
        // empty string instead of a failed precondition.
        String msg = "";
        if (null != endRsp) {
          msg = endRsp.empty;
        }
        return msg;
      }
    });
  }

  @Override
  public Observable<UserProfile> loginAuth() {
    // The request packet is empty; the server works out which user to describe from the session
    // the WNS layer sends.
    ToServiceMsg<SGetUserInfoReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.get_user_info").build();
    SGetUserInfoReq req = new SGetUserInfoReq();
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SGetUserInfoRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserInfoRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SGetUserInfoRsp>, UserProfile>() {

      @Override
      public UserProfile call(FromServiceMsg<SGetUserInfoRsp> sLoginAuthRspFromServiceMsg) {
        Preconditions.checkNotNull(sLoginAuthRspFromServiceMsg);
        SGetUserInfoRsp authRsp = sLoginAuthRspFromServiceMsg.getData();
        // Three nested levels are checked, envelope, payload and user_info, because each is
        // dereferenced in turn.
        Preconditions.checkNotNull(authRsp);
        SUserInfo rspInfo = authRsp.user_info;
        Preconditions.checkNotNull(rspInfo);
        // Copies six user_info fields one to one into UserProfile.
        UserProfile userProfile = new UserProfile();
        userProfile.channelId = rspInfo.channel_id;
        userProfile.headerUrl = rspInfo.header;
        userProfile.nickName = rspInfo.nick_name;
        userProfile.role = rspInfo.role;
        userProfile.uid = rspInfo.uid;
        userProfile.uin = rspInfo.uin;
        return userProfile;
      }
    });
  }

  /**
   * Standalone form of the model-config fetch that applyLive now bundles. It uses the same
   * per-game file, keys and version rule, so both stay consistent.
   */
  @Override
  @Deprecated
  public Observable<ModelConfig> getModelConfig(int density, int width, int height, String gameId) {
    ToServiceMsg<SGetModelConfReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.get_model_conf").build();
    // Uses the application context held by LiveSdkManager, since no Context is passed in.
    SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(MODEL_CONFIG_SP + gameId, Context.MODE_PRIVATE);
    int version = sp.getInt(KEY_VERSION, 0);
    Map<String, String> extMap = new HashMap<>();
    extMap.put("osVersion", Build.VERSION.SDK);
    extMap.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
    extMap.put("cpu_abi", Build.CPU_ABI);
    extMap.put("cpu_abi2", Build.CPU_ABI2);
    extMap.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
    extMap.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
    // Unlike applyLive, density, width and height come from the caller rather than being measured
    // here.
    SGetModelConfReq req = new SGetModelConfReq("model_configure", version, Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,
            Build.FINGERPRINT, density, width, height, Build.HARDWARE, extMap);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SGetModelConfRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetModelConfRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SGetModelConfRsp>, ModelConfig>() {

      @Override
      public ModelConfig call(FromServiceMsg<SGetModelConfRsp> sGetModelConfRspFromServiceMsg) {
        Preconditions.checkNotNull(sGetModelConfRspFromServiceMsg);
        SGetModelConfRsp configRsp = sGetModelConfRspFromServiceMsg.getData();
        // Default result when the payload is null; this mapper does not reject a null payload.
        ModelConfig modelConfigInfo = new ModelConfig();
        if (null != configRsp) {
          // Same rule as in applyLive: overwrite the cache only for a non-empty configure string
          // with a different version, otherwise parse the cached JSON, which yields null when
          // nothing is stored.
          if (!TextUtils.isEmpty(configRsp.configure) && version != configRsp.version) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(KEY_VERSION, configRsp.version);
            editor.putString(KEY_CONFIGURE, configRsp.configure);
            editor.commit();
            modelConfigInfo = new Gson().fromJson(configRsp.configure, ModelConfig.class);
            modelConfigInfo.version = configRsp.version;
          } else {
            modelConfigInfo = new Gson().fromJson(sp.getString(KEY_CONFIGURE, ""), ModelConfig.class);
          }
          if (null != modelConfigInfo) {
            modelConfigInfo.isDefaultValue = true;
          }
        }
        return modelConfigInfo;
      }
    });
  }

  @Override
  public Observable<UserConfigRspInfo> getUserConfig(final String gameId) {
    ToServiceMsg<SGetUserConfReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.get_user_conf").build();
    SGetUserConfReq req = new SGetUserConfReq();
    req.section = GET_USER_CONFIG_SECTION;
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SGetUserConfRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetUserConfRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SGetUserConfRsp>, UserConfigRspInfo>() {

      @Override
      public UserConfigRspInfo call(FromServiceMsg<SGetUserConfRsp> sGetUserConfRspFromServiceMsg) {
        Preconditions.checkNotNull(sGetUserConfRspFromServiceMsg);
        SGetUserConfRsp rsp = sGetUserConfRspFromServiceMsg.getData();
        Preconditions.checkNotNull(rsp);
        // Opened inside the mapper, so the file is touched only once a response has arrived.
        SharedPreferences sp = LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(USER_CONFIG_SP + gameId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Server flags are ints; any non-zero value is stored as true, for example 2 becomes true
        // and 0 becomes false.
        editor.putBoolean(KEY_DUMP_FLV_ENABLE, rsp.dump_flv_enabled != 0);
        editor.putBoolean(KEY_DUMP_YUV_ENABLE, rsp.dump_yuv_enabled != 0);
        editor.putInt(KEY_LOG_LEVEL, rsp.log_level);
        // Stays a default UserConfig when the response has no userConfig entry and none was stored
        // before.
        UserConfig userConfig = new UserConfig();
        // A non-empty userConfig in extra_info wins and is queued for storage. Otherwise the copy
        // saved by an earlier response is reused.
        if (null != rsp.extra_info && !TextUtils.isEmpty(rsp.extra_info.get("userConfig"))) {
          editor.putString(KEY_USER_CONFIG, rsp.extra_info.get("userConfig"));
          userConfig = new Gson().fromJson(rsp.extra_info.get("userConfig"), UserConfig.class);
        } else if (sp.contains(KEY_USER_CONFIG)) {
          userConfig = new Gson().fromJson(sp.getString(KEY_USER_CONFIG, ""), UserConfig.class);
        }
        // One commit writes the flags, the log level and any new userConfig together.
        editor.commit();
        UserConfigRspInfo userConfigRspInfo = new UserConfigRspInfo();
        // The raw int flags are returned unchanged, while the stored copies are booleans.
        userConfigRspInfo.dumpFlvEnabled = rsp.dump_flv_enabled;
        userConfigRspInfo.dumpYUVEnabled = rsp.dump_yuv_enabled;
        userConfigRspInfo.logLevel = rsp.log_level;
        userConfigRspInfo.userConfig = userConfig;
        return userConfigRspInfo;
      }
    });
  }

  @Override
  public Observable<String> reportInfo(ArrayList<String> reportList) {
    ToServiceMsg<SReportReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.report").build();
    // Sends the whole list of report strings in one request.
    SReportReq req = new SReportReq(reportList);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SReportRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SReportRsp.class);
    // The mapper ignores the response and emits null, so subscribers learn only whether the call
    // completed or failed.
    return rspObservable.map(new Func1<FromServiceMsg<SReportRsp>, String>() {

      @Override
      public String call(FromServiceMsg<SReportRsp> sReportRspFromServiceMsg) {
        return null;
      }
    });
  }

  @Override
  public Observable<Integer> liveAddAdmin(long anchorId, long uid) {
    // The three admin and ban calls share one shape: send anchorId, uid and any extra arguments,
    // then return the response's empty field as an Integer.
    ToServiceMsg<SLiveAddAdminReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.add_admin").build();
    SLiveAddAdminReq req = new SLiveAddAdminReq(anchorId, uid);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveAddAdminRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveAddAdminRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveAddAdminRsp>, Integer>() {

      @Override
      public Integer call(FromServiceMsg<SLiveAddAdminRsp> sLiveAddAdminRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
        SLiveAddAdminRsp sLiveAddAdminRsp = sLiveAddAdminRspFromServiceMsg.getData();
        Preconditions.checkNotNull(sLiveAddAdminRsp);
        // The field is boxed into an Integer and checked once more before it is returned.
        Integer rspInfo = sLiveAddAdminRsp.empty;
        Preconditions.checkNotNull(rspInfo);
        return rspInfo;
      }
    });
  }

  @Override
  public Observable<Integer> liveCancelAdmin(long anchorId, long uid) {
    // Mirror of liveAddAdmin with the cancel_admin command.
    ToServiceMsg<SLiveCancelAdminReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.cancel_admin").build();
    SLiveCancelAdminReq req = new SLiveCancelAdminReq(anchorId, uid);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveCancelAdminRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveCancelAdminRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveCancelAdminRsp>, Integer>() {

      @Override
      public Integer call(FromServiceMsg<SLiveCancelAdminRsp> sLiveAddAdminRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
        SLiveCancelAdminRsp sLiveCancelAdminRsp = sLiveAddAdminRspFromServiceMsg.getData();
        Preconditions.checkNotNull(sLiveCancelAdminRsp);
        Integer rspInfo = sLiveCancelAdminRsp.empty;
        Preconditions.checkNotNull(rspInfo);
        return rspInfo;
      }
    });
  }

  @Override
  public Observable<Integer> liveSilenceUser(long anchorId, int silenceType, String pid, long uid, long duration) {
    // Besides anchorId and uid, the ban request carries the silence type, the stream pid and a
    // duration.
    ToServiceMsg<SLiveBannedUserReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.banned_user").build();
    SLiveBannedUserReq req = new SLiveBannedUserReq(anchorId, silenceType, pid, uid, duration);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SLiveBannedUserRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SLiveBannedUserRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SLiveBannedUserRsp>, Integer>() {

      @Override
      public Integer call(FromServiceMsg<SLiveBannedUserRsp> sLiveAddAdminRspFromServiceMsg) {
        Preconditions.checkNotNull(sLiveAddAdminRspFromServiceMsg);
        SLiveBannedUserRsp sLiveBannedUserRsp = sLiveAddAdminRspFromServiceMsg.getData();
        Preconditions.checkNotNull(sLiveBannedUserRsp);
        Integer rspInfo = sLiveBannedUserRsp.empty;
        Preconditions.checkNotNull(rspInfo);
        return rspInfo;
      }
    });
  }

  @Override
  public Observable<ShareContentInfo> getShareContentInfo(String section) {
    ToServiceMsg<SGetSdkShareConfigReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_live_utility_mt_svr.get_sdk_share_config").build();
    // The section string is passed through unchanged and picks which share configuration the
    // server returns.
    SGetSdkShareConfigReq req = new SGetSdkShareConfigReq(section);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SGetSdkShareConfigRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetSdkShareConfigRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SGetSdkShareConfigRsp>, ShareContentInfo>() {
      @Override
      public ShareContentInfo call(FromServiceMsg<SGetSdkShareConfigRsp> sGetSdkShareConfigRspFromServiceMsg) {
        Preconditions.checkNotNull(sGetSdkShareConfigRspFromServiceMsg);
        SGetSdkShareConfigRsp rsp = sGetSdkShareConfigRspFromServiceMsg.getData();
        Preconditions.checkNotNull(rsp);
        // Copies title, subtitle, channel URL and portrait URL into ShareContentInfo.
        ShareContentInfo shareContentInfo = new ShareContentInfo();
        shareContentInfo.title = rsp.title;
        shareContentInfo.subtitle = rsp.subtitle;
        shareContentInfo.channelUrl = rsp.channel_url;
        shareContentInfo.portraitUrl = rsp.portrait_url;
        return shareContentInfo;
      }
    });
  }

  @Override
  public Observable<ShowCoverInfo> getShowCoverPic(long anchorId, String gameId) {
    // The only call here that goes to a different back-end service than the live utility one.
    ToServiceMsg<SGetShowCoverPicReq> toServiceMsg = ToServiceMsg.newBuilder().setCmd("pgg_anchor_card_svr.get_show_cover_pic").build();
    SGetShowCoverPicReq req = new SGetShowCoverPicReq(anchorId, gameId);
    toServiceMsg.setRequestPacket(req);
    Observable<FromServiceMsg<SGetShowCoverPicRsp>> rspObservable = WnsClient.getInstance().sendWnsRequest(toServiceMsg, SGetShowCoverPicRsp.class);
    return rspObservable.map(new Func1<FromServiceMsg<SGetShowCoverPicRsp>, ShowCoverInfo>() {
      @Override
      public ShowCoverInfo call(FromServiceMsg<SGetShowCoverPicRsp> sGetShowCoverPicRspFromServiceMsg) {
        Preconditions.checkNotNull(sGetShowCoverPicRspFromServiceMsg);
        SGetShowCoverPicRsp rsp = sGetShowCoverPicRspFromServiceMsg.getData();
        Preconditions.checkNotNull(rsp);
        ShowCoverInfo showCoverInfo = new ShowCoverInfo();
        showCoverInfo.url = rsp.url;
        showCoverInfo.pending_url = rsp.pending_url;
        showCoverInfo.status = rsp.status;
        showCoverInfo.message = rsp.message;
        // Masking with 0xff keeps only the low eight bits as a value from 0 to 255, so a field
        // held as a signed byte of -1 is reported as 255.
        showCoverInfo.can_live_start = rsp.can_live_start & 0xff;
        return showCoverInfo;
      }
    });
  }
}
