/*
 * Holds process-wide live SDK setup as a lazily created singleton. setWnsCmd records the
 * environment in two static fields and picks the WNS and report command names for it. initLiveSDK
 * resolves the WNS app id, falling back to manifest meta-data, then stores the Application and
 * hands the id and listeners to WnsManager's own singleton. getApplication returns null until
 * initLiveSDK has run, and setErrorEventListener passes its listener straight through to
 * WnsManager.
 */
package com.tencent.qgame.live;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.utils.PackageUtils;
import com.tencent.qgame.live.startup.EnvironmentConstant;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.wns.WnsEventListener;
import com.tencent.qgame.wns.WnsManager;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.qgame.wns.listener.IErrorEvent;

public class LiveSdkManager {
    private static final String TAG = LiveSdkManager.class.getSimpleName();
    public static final int WNSID_DEFAULT = 0; /* 为0时从AndroidManifest.xml的meta-data中获取WNS_APP_ID */
    private Application application;
    public Application getApplication()
    {
        return application;
    }
    /**
     * Volatile, so a value written on one thread is visible to readers on any other thread.
     */
    public volatile boolean isInit = false;

    /**
     * Both command names stay empty until setWnsCmd gets one of the three known environments; an
     * unknown environment keeps whatever names an earlier call set.
     */
    private String wnsCmd = "";
    private String reportCmd = "";

    /* 默认是正式环境 */
    public static int environmentType = EnvironmentConstant.ENVIRONMENT_RELEASE;
    public static boolean IS_PUBLIC_VERSION = true;

    public void setWnsCmd(String wnsId, int environment) {
        environmentType = environment;
        // True only for the release environment, so debug or dev gives false.
        IS_PUBLIC_VERSION = (environment == EnvironmentConstant.ENVIRONMENT_RELEASE) ? true : false;

        // A null or empty wnsId throws, but only after the two static environment fields above
        // have already been updated.
        if(TextUtils.isEmpty(wnsId)) {
            throw new RuntimeException("wns id is empty!");
        }

        switch (environment) {
            case EnvironmentConstant.ENVIRONMENT_RELEASE: {
                wnsCmd = "pggsdk_release.bin";
                reportCmd = "pggreport_release.bin";
            }
            break;
            case EnvironmentConstant.ENVIRONMENT_DEBUG: {
                wnsCmd = "pggsdk_debug.bin";
                reportCmd = "pggreport_debug.bin";
            }
            break;
            case EnvironmentConstant.ENVIRONMENT_DEV: {
                wnsCmd = "pggsdk_dev.bin";
                reportCmd = "pggreport_dev.bin";
            }
            break;
            default:
                break;
        }

        /* 特定wnsId的调试环境强制使用realdbg命令 */
        if ("202939".equals(wnsId) && environment == EnvironmentConstant.ENVIRONMENT_DEBUG) {
            // Only wnsCmd changes here, so reportCmd keeps pggreport_debug.bin from the switch.
            wnsCmd = "pggsdk_realdbg.bin";
        }
    }

    public String getWnsCmd() {
        return wnsCmd;
    }

    public String getReportCmd() {
        return reportCmd;
    }

    private LiveSdkManager() {

    }

    /**
     * Holder idiom: the JVM builds the instance when getInstance first touches Holder, and class
     * initialization gives one instance without explicit locking.
     */
    private static class Holder {
        private static final LiveSdkManager instance = new LiveSdkManager();
    }

    public static LiveSdkManager getInstance() {
        return Holder.instance;
    }

    /* appId为0时从meta-data获取WNS_APP_ID */
    public void initLiveSDK(int appId, Application application, IAppData getAppDataListener) {
        // Example: appId 0 with meta-data WNS_APP_ID=1000 continues with 1000. With no meta-data
        // or no such key the value stays 0 and the next check throws.
        if (WNSID_DEFAULT == appId) {
            Bundle metaData = PackageUtils.getApplicationMetaInfo(application);
            if (null != metaData) {
                appId = metaData.getInt("WNS_APP_ID", 0);
            }
        }
        if (WNSID_DEFAULT == appId) {
            throw new RuntimeException("Can't get meta data named WNS_APP_ID from AndroidManifest.xml!");
        }

        // The Application is stored only once an app id has been resolved, so getApplication stays
        // null if the call above threw.
        this.application = application;

        initWns(application, appId, getAppDataListener);

        LiveLog.d(TAG, "initLiveSDK begin with appid=", appId);

        LiveLog.d(TAG, "initLiveSDK end");
    }

    /***
     * 接入WNS，初始化Wns
     * @param application
     * @param appid
     */
    public void initWns(Application application, int appid, IAppData getAppDataListener) {
        // The install channel comes from the app's InstallChannel meta-data entry and is passed
        // along with the app id.
        WnsManager.getInstance().initWns(application, appid,
                DeviceInfoUtil.getAppMetaValue(application, "InstallChannel"));

        /* 业务层设置WNS数据回调监听器 */
        WnsManager.getInstance().setAppDataListener(getAppDataListener);
        WnsManager.getInstance().setWnsEventListener(new WnsEventListener());
    }

    public void setErrorEventListener(IErrorEvent errorEventListener) {
        WnsManager.getInstance().setErrorEventListener(errorEventListener);
    }
}
