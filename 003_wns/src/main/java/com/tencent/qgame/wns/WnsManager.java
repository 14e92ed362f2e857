/*
 * Process-wide entry point around the WNS service. It starts the service either from an app id and
 * channel or with values read from the Application, and it holds the three listeners that
 * WnsClient reads for each request. It also keeps a server clock, binds and unbinds the user id,
 * and forwards push dispatcher registration to PushManager. Listeners are plain public fields, so
 * a request uses whichever listeners were set before it was created.
 */
package com.tencent.qgame.wns;

import android.app.Application;
import android.os.SystemClock;

import com.tencent.base.Global;
import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.qgame.wns.listener.IErrorEvent;
import com.tencent.qgame.wns.listener.IWnsEvent;
import com.tencent.qgame.wns.push.IPushDispatcher;
import com.tencent.qgame.wns.push.PushCommand;
import com.tencent.qgame.wns.push.PushManager;
import com.tencent.qgame.wns.push.PushMsg;
import com.tencent.wns.client.inte.IWnsCallback;
import com.tencent.wns.client.inte.IWnsResult;
import com.tencent.wns.client.inte.WnsAppInfo;
import com.tencent.wns.client.inte.WnsClientFactory;
import com.tencent.wns.client.inte.WnsService;

public class WnsManager {

    /**
     * Last server time received, in seconds to match the arithmetic in getServerTime; 0 means none
     * has been set.
     */
    private long mLastServerTime = 0;
    /**
     * elapsedRealtime in milliseconds when setServerTime last ran; the base for measuring elapsed
     * time.
     */
    private long mLastSetTime = 0;
    public IAppData appDataListener;
    public IErrorEvent errorEventListener;
    public IWnsEvent wnsEventListener;
    private WnsManager() {

    }

    private static class Holder {
        private static final WnsManager instance = new WnsManager();
    }

    public static WnsManager getInstance() {
        return Holder.instance;
    }


    /**
     * The version comes from the Application and the channel from the caller; the service is
     * started with this app info.
     */
    public void initWns(Application application, int appid, String channelId) {
        WnsAppInfo wnsAppInfo = new WnsAppInfo()
                .setAppId(appid)
                .setAppVersion(DeviceInfoUtil.getAppVersion(application))
                .setChannelId(channelId)
                .setWhichDns(1);
        WnsService wns = WnsClientFactory.getThirdPartyWnsService();
        wns.initAndStartWns(application, wnsAppInfo);
    }

    /**
     * Global.init runs first; the channel comes from the "InstallChannel" manifest meta-data, and
     * the service is initialized and then started in this process.
     */
    public void initWnsInProcess(Application application, int appId) {
        Global.init(application, null);
        WnsService wns = WnsClientFactory.getThirdPartyWnsService();
        String ver = DeviceInfoUtil.getAppVersion(application);
        String channelId = DeviceInfoUtil.getAppMetaValue(application, "InstallChannel");
        wns.initWnsWithAppInfo(appId, ver, channelId, false, 1);
        wns.startWnsService();
    }

    public void setServerTime(long serverTime) {
        mLastSetTime = SystemClock.elapsedRealtime();
        mLastServerTime = serverTime;
    }

    /**
     * Estimates the current server time in seconds. Example: set to 1000 at elapsed 5000 ms; at
     * elapsed 12500 ms the difference is 7500, and 7500/1000 = 7 by integer division, giving 1007.
     * With no positive server time it falls back to the device clock in seconds.
     */
    public long getServerTime() {
        if (mLastServerTime > 0) {
            // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
            // changes.
            long diffTime = SystemClock.elapsedRealtime() - mLastSetTime;
            return mLastServerTime + (diffTime/1000);
        } else {
            return System.currentTimeMillis()/1000;
        }
    }

    /**
     * Only a Long value sets the server time; anything else, including null, is ignored.
     */
    public void decodeRespMsgTime(Object object) {
        if (Long.class.isInstance(object)) {
            WnsManager.getInstance().setServerTime(((Long)object));
        }
    }

    public long getWid() {
        return WnsClientFactory.getThirdPartyWnsService().getWid();
    }

    public void bindUid(String uid) {
        WnsClientFactory.getThirdPartyWnsService().bind(uid, new IWnsCallback.WnsBindCallback() {
            @Override
            public void onBindFinished(IWnsResult.IWnsBindResult iWnsBindResult) {

            }
        });
    }

    public void unBindUid(String uid) {
        WnsClientFactory.getThirdPartyWnsService().unbind(uid, new IWnsCallback.WnsUnbindCallback() {
            @Override
            public void onUnbindFinished(IWnsResult.IWnsUnbindResult iWnsUnbindResult) {

            }
        });
    }

    public void setWnsEventListener(IWnsEvent wnsEventListener) {
        this.wnsEventListener = wnsEventListener;
    }

    public IWnsEvent getWnsEventListener() {
        return wnsEventListener;
    }

    public void setAppDataListener(IAppData iAppData) {
        this.appDataListener = iAppData;
    }

    public void setErrorEventListener(IErrorEvent errorEventListener) {
        this.errorEventListener = errorEventListener;
    }

    /**
     * Returns this so dispatcher registrations can be chained.
     */
    public WnsManager addCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        PushManager.getInstance().addCommandDispatcher(dispatcher);
        return this;
    }

    public WnsManager addMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        PushManager.getInstance().addMessageDispatcher(dispatcher);
        return this;
    }

    public WnsManager removeCommandDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        PushManager.getInstance().removeCommandDispatcher(dispatcher);
        return this;
    }

    public WnsManager removeMessageDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        PushManager.getInstance().removeMessageDispatcher(dispatcher);
        return this;
    }
}
