/*
 * Keeps one shared instance that sends the live-streaming SDK's server requests and caches the
 * replies for later readers. Each request method builds a use-case object, subscribes to the
 * observable from its execute(), and in onNext stores the reply in a public field. Errors are only
 * logged, so a failed request leaves the previously cached value in place. Start and end of a live
 * session report back through listener callbacks. The getter methods return the cached field or
 * fall back to SharedPreferences.
 */
package com.tencent.qgame.live.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.data.repository.GetLiveRepositoryImpl;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.EndLive;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.domain.interactor.GetModelConfig;
import com.tencent.qgame.live.domain.interactor.GetShareContent;
import com.tencent.qgame.live.domain.interactor.GetUserConfig;
import com.tencent.qgame.live.domain.interactor.LoginAuth;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.domain.interactor.ReportInfo;
import com.tencent.qgame.live.domain.interactor.StartLive;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.wns.WnsManager;
import com.tencent.qgame.wns.exception.WnsBusinessException;
import com.tencent.qgame.wns.exception.WnsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class LiveDataManager {
    private static final String TAG = "LiveDataManager";

    private LiveDataManager() {
    }

    /**
     * Holder idiom: the JVM builds the instance the first time getInstance touches Holder, and
     * class initialization makes that single creation thread-safe without locking.
     */
    private static class Holder {
        private static final LiveDataManager instance = new LiveDataManager();
    }

    public static LiveDataManager getInstance() {
        return Holder.instance;
    }

    public LiveRenewRspInfo liveRenewRspInfo;
    public LiveStartRspInfo liveStartRspInfo;

    public UserProfile mUserProfile;
    public ModelConfig modelConfig;

    /**
     * Used as a set of openIds whose login returned a uid above zero; every value put here is
     * true. dealConfigRequest reads it to skip repeated logins, and updateAccount clears it.
     */
    private Map<String, Boolean> openIdMap = new HashMap<>();

    public void applyLive(String title, String description, String gameId, int expectDuration) {
        ApplyLive applyLive = new ApplyLive(LiveSdkManager.getInstance().getApplication().getApplicationContext(),
                title, description, gameId, expectDuration);
        // The apply reply replaces both the current live info and the cached modelConfig, so later
        // getModelConfigInfo calls return this server copy instead of reading SharedPreferences.
        applyLive.execute().subscribe(new Subscriber<LiveApplyRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "applyLive...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "applyLive...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(LiveApplyRspInfo rspInfo) {
                LiveLog.d(TAG, "applyLive...onNext");
                mCurrentLiveInfo = rspInfo;
                modelConfig = rspInfo.modelConfigInfo;
            }
        });
    }

    public void renewLive(String pid, int seconds) {
        RenewLive renewLive = new RenewLive(pid, seconds);
        renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "renewLive...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "renewLive...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo rspInfo) {
                LiveLog.d(TAG, "renewLive...onNext");
                liveRenewRspInfo = rspInfo;
            }
        });
    }

    /**
     * The listener is told the outcome only from the terminal callbacks, never from onNext. By the
     * Rx contract, onNext stores liveStartRspInfo before onCompleted reports success.
     */
    public void startLive(String pid, String sid, String pushUrl, String playUrl, String title, String description,
            String gameId, int resolution, int codeRate, int height, int width, String extInfo, int type,
            final LiveStartingListener liveStartingListener) {
        StartLive startLive = new StartLive(pid, sid, pushUrl, playUrl, title, description, gameId, resolution,
                codeRate, height, width, extInfo, type);
        startLive.execute().subscribe(new Subscriber<LiveStartRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "StartLive...onCompleted");
                if (null != liveStartingListener) {
                    // Code 0 with a null message means success to LiveStartingListener.
                    liveStartingListener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "StartLive...error=", e.getMessage());
                }
                if (null != liveStartingListener) {
                    // Only WnsException carries a server code and message. Any other throwable,
                    // including a null one, is reported as the fixed code 300000.
                    if (e instanceof WnsException) {
                        WnsException exception = (WnsException) e;
                        liveStartingListener.onResult(exception.getErrorCode(), exception.getErrorMsg());
                    } else {
                        liveStartingListener.onResult(300000, "Unknown Error!");
                    }
                }
            }

            @Override
            public void onNext(LiveStartRspInfo rspInfo) {
                LiveLog.d(TAG, "StartLive...onNext");
                liveStartRspInfo = rspInfo;
            }
        });
    }

    /**
     * Same listener contract as startLive: 0 and null on completion, an error code otherwise. The
     * error branch tests for WnsBusinessException, not the wider WnsException that startLive
     * checks.
     */
    public void endLive(String pid, final LiveStoppingListener liveStoppingListener) {
        EndLive endLive = new EndLive(pid);
        endLive.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "endLive...onCompleted");
                if (null != liveStoppingListener) {
                    liveStoppingListener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "endLive...error=", e.getMessage());
                }
                if (null != liveStoppingListener) {
                    if (e instanceof WnsBusinessException) {
                        WnsBusinessException exception = (WnsBusinessException) e;
                        liveStoppingListener.onResult(exception.getErrorCode(), exception.getErrorMsg());
                    } else {
                        liveStoppingListener.onResult(300000, "Unknown Error");
                    }
                }
            }

            @Override
            public void onNext(String result) {
                LiveLog.d(TAG, "endLive...result=", result);
            }
        });
    }

    public void loginAuth(String openId) {
        LoginAuth loginAuth = new LoginAuth();
        // The openId argument is not passed to LoginAuth; it is used only afterwards, to record
        // which account logged in.
        loginAuth.execute().subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "loginAuth...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "loginAuth...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(UserProfile profile) {
                LiveLog.d(TAG, "loginAuth...onNext");
                // The profile is stored even when it is null, so a reply without a profile clears
                // the previous one.
                mUserProfile = profile;
                if (null != profile) {
                    // Only a positive uid counts as logged in. The openId is remembered and the
                    // uid is bound to WNS as a decimal string, e.g. uid 12345 binds "12345". With
                    // uid 0, neither happens, so the next dealConfigRequest logs in again.
                    if (profile.uid > 0) {
                        if (!TextUtils.isEmpty(openId)) {
                            if (!openIdMap.containsKey(openId)) {
                                openIdMap.put(openId, true);
                            }
                        }
                        WnsManager.getInstance().bindUid(String.valueOf(profile.uid));
                    }
                }

                // The WNS id is read and logged on every reply, whether or not a uid was bound.
                long wid = WnsManager.getInstance().getWid();
                LiveLog.d(TAG, "loginAuth...onNext...wid=", wid);
            }
        });
    }

    @Deprecated
    public void getModelConfig(String from) {
        Context context = LiveSdkManager.getInstance().getApplication();
        int dpi = DeviceInfoUtil.getDisplayDpi(context);
        int width = (int) DeviceInfoUtil.getDisplayWidth(context);
        int height = (int) DeviceInfoUtil.getDisplayHeight(context);
        // Orders the size so width is the longer side whatever the current rotation, e.g. a
        // portrait 1080x1920 screen is sent as width 1920 and height 1080.
        if (width < height) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        GetModelConfig getModelConfig = new GetModelConfig(dpi, width, height, from);
        getModelConfig.execute().subscribe(new Subscriber<ModelConfig>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getModelConfig...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "getModelConfig...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ModelConfig modelConfig) {
                LiveLog.d(TAG, "getModelConfig...onNext");
                // Qualified with the outer class because the parameter shadows the field.
                LiveDataManager.this.modelConfig = modelConfig;
            }
        });
    }

    public void getLatestDanmakus(String vid, long lastMaxTime) {
        // The same scenes are sent with every request. Only lastMaxTime changes between calls.
        long scenes = VideoDanmaku.SCENES_GAME_SDK;
        GetLatestDanmaks getLatestDanmaks = new GetLatestDanmaks(vid, lastMaxTime, scenes);
        getLatestDanmaks.execute().subscribe(new Subscriber<VideoLatestDanmakus>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getLatestDanmakus...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "getLatestDanmakus...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(VideoLatestDanmakus videoLatestDanmakus) {
                LiveLog.d(TAG, "getLatestDanmakus...onNext");
                // Each reply replaces the cached danmaku batch rather than appending to it. The
                // caller chooses lastMaxTime for the next call.
                LiveDataManager.this.videoLatestDanmakus = videoLatestDanmakus;
            }
        });
    }

    public void getUserConfig(String from) {
        GetUserConfig getUserConfig = new GetUserConfig(from);
        getUserConfig.execute().subscribe(new Subscriber<UserConfigRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getUserConfig...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "getUserConfig...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(UserConfigRspInfo result) {
                LiveLog.d(TAG, "onNext:getUserConfig, Log Level=", result.logLevel);
                // The whole response is cached as well as its userConfig part. dealConfigRequest
                // and getDumpYUVEnable test the response field, not userConfig.
                userConfigRspInfo = result;
                userConfig = result.userConfig;
                // The server reply sets the SDK log level, so logging verbosity changes once this
                // request succeeds.
                LiveLog.setLogLevel(userConfigRspInfo.logLevel);
            }
        });
    }

    public UserConfigRspInfo userConfigRspInfo;
    public VideoLatestDanmakus videoLatestDanmakus;
    public UserConfig userConfig;

    public ShareContentInfo shareContent;

    public void getShareContent(String section) {
        GetShareContent getShareContent = new GetShareContent(section);
        getShareContent.execute().subscribe(new Subscriber<ShareContentInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getShareContent...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "getShareContent...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(ShareContentInfo shareContentInfo) {
                LiveLog.d(TAG, "getShareContent...onNext");
                shareContent = shareContentInfo;
            }
        });
    }

    /**
     * Success and failure are only logged; the caller gets no result back.
     */
    public void report(ArrayList<String> urlList) {
        ReportInfo reportInfo = new ReportInfo(urlList);
        reportInfo.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "report...onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (null != e) {
                    LiveLog.d(TAG, "report...error=", e.getMessage());
                }
            }

            @Override
            public void onNext(String s) {
                LiveLog.d(TAG, "report...onNext:", s);
            }
        });
    }

    public LiveApplyRspInfo mCurrentLiveInfo;

    /**
     * Only this setter is synchronized. applyLive assigns the field directly, and
     * getCurrentLiveInfo reads it without a lock.
     */
    public synchronized void setCurrentLiveInfo(LiveApplyRspInfo info) {
        mCurrentLiveInfo = info;
    }

    public LiveApplyRspInfo getCurrentLiveInfo() {
        return mCurrentLiveInfo;
    }

    /**
     * Prefers the fetched server response, where any non-zero dumpYUVEnabled means enabled. Before
     * that response arrives, it reads the flag from the per-source user-config SharedPreferences
     * file and defaults to false.
     */
    public boolean getDumpYUVEnable(String from) {
        if (null != userConfigRspInfo) {
            if (0 != userConfigRspInfo.dumpYUVEnabled) {
                return true;
            } else {
                return false;
            }
        } else {
            Context context = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            // The preference file name is the shared prefix joined with the from value, so each
            // caller source keeps its own stored config.
            SharedPreferences sp = context.getSharedPreferences(GetLiveRepositoryImpl.USER_CONFIG_SP + from, Context.MODE_PRIVATE);
            return sp.getBoolean(GetLiveRepositoryImpl.KEY_DUMP_YUV_ENABLE, false);
        }
    }

    public String mLiveTitle;
    public String mLiveNotify;

    /**
     * Returns the cached config when present. Otherwise it parses the JSON stored for this source,
     * and the result is cached, so later calls skip SharedPreferences until applyLive or
     * getModelConfig replace it.
     */
    public ModelConfig getModelConfigInfo(String from) {
        if (null != modelConfig) {
            LiveLog.d(TAG, "return cache config");
            return modelConfig;
        }

        Context context = LiveSdkManager.getInstance().getApplication().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(GetLiveRepositoryImpl.MODEL_CONFIG_SP + from, Context.MODE_PRIVATE);
        // An empty default string, or an entry holding only a JSON null, makes Gson return null,
        // which leads to the fallback below.
        String config = sp.getString(GetLiveRepositoryImpl.KEY_CONFIGURE, "");
        modelConfig = new Gson().fromJson(config, ModelConfig.class);
        if (null == modelConfig) {
            LiveLog.d(TAG, "can't get local config");
            // A freshly built ModelConfig is used when nothing could be loaded. isDefaultValue is
            // set to false on this branch and to true for a config read from SharedPreferences.
            modelConfig = new ModelConfig();
            modelConfig.isDefaultValue = false;
        } else {
            LiveLog.d(TAG, "get sp config");
            modelConfig.isDefaultValue = true;
        }
        return modelConfig;
    }

    /**
     * Same caching as getModelConfigInfo: the field first, then stored JSON, then an empty
     * UserConfig. The result is cached, so the call never returns null and reads SharedPreferences
     * at most once until getUserConfig replaces the field.
     */
    public UserConfig getUserConfigInfo(String from) {
        if (null != userConfig) {
            return userConfig;
        } else {
            Context context = LiveSdkManager.getInstance().getApplication().getApplicationContext();
            SharedPreferences sp = context.getSharedPreferences(GetLiveRepositoryImpl.USER_CONFIG_SP + from, Context.MODE_PRIVATE);
            String config = sp.getString(GetLiveRepositoryImpl.KEY_USER_CONFIG, "");
            userConfig = new Gson().fromJson(config, UserConfig.class);
            if (null == userConfig) {
                LiveLog.d(TAG, "can't get local user config");
                userConfig = new UserConfig();
            }
            return userConfig;
        }
    }

    /**
     * A non-empty openId that was not recorded by a successful login counts as an account switch,
     * and the whole set is cleared. The new openId is not added here; a later dealConfigRequest
     * finds it missing and logs in again. An empty or null openId leaves the set alone.
     */
    public void updateAccount(String openId) {
        if (!TextUtils.isEmpty(openId)) {
            if (!openIdMap.containsKey(openId)) {
                LiveLog.d(TAG, "updateAccount");
                openIdMap.clear();
            }
        }
    }

    /**
     * Sends only the requests still needed. Login runs when the openId is non-empty and no login
     * for it has succeeded. The user config is fetched while no response is cached. Both are
     * asynchronous, and the openId is recorded only when the login reply arrives, so calls made
     * before then repeat the login.
     */
    public void dealConfigRequest(String from, String openId) {
        if (!TextUtils.isEmpty(openId)) {
            if (!openIdMap.containsKey(openId)) {
                LiveLog.d(TAG, "loginAuth...");
                loginAuth(openId);
            }
        }
        // Runs independently of the login check, so a missing or empty openId still triggers the
        // user-config fetch.
        if (null == userConfigRspInfo) {
            LiveLog.d(TAG, "getUserConfig...");
            getUserConfig(from);
        }
    }
}
