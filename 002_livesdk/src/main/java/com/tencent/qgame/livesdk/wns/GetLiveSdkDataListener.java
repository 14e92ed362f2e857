/*
 * Supplies the network layer with the data for each request: app and device info, the user
 * session, and the command name to send through.
 */
package com.tencent.qgame.livesdk.wns;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.ETerminalType;
import com.tencent.qgame.live.protocol.QGameSession.EUserType;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.wns.listener.IAppData;

import java.util.HashMap;

public class GetLiveSdkDataListener implements IAppData {

    @Override
    public Object getAppInfo(String cmd) {
        // A new object is built for each request, so the heap figures and the game ID reflect the
        // moment of the call.
        SAppInfo appInfo = new SAppInfo();
        appInfo.version_code = LiveSdkConstants.VERSION_CODE;
        appInfo.version_name = LiveSdkConstants.VERSION;
        appInfo.platform = 1;
        appInfo.imei = DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication());
        appInfo.terminal_type = ETerminalType._EM_TERMINAL_TYPE_NATIVE;
        appInfo.egame_id = LiveBroadcastManager.instance().getGameID();
        appInfo.ext_info = new HashMap<>();
        appInfo.ext_info.put("max_heap", String.valueOf(Runtime.getRuntime().maxMemory()));
        appInfo.ext_info.put("free_heap", String.valueOf(Runtime.getRuntime().freeMemory()));
        appInfo.ext_info.put("osVersion", Build.VERSION.SDK);
        appInfo.ext_info.put("brand", Build.BRAND);
        appInfo.ext_info.put("model", Build.MODEL);
        // Only the live_end command carries the monitor's statistics string. Clearing it after use
        // keeps the next live_end from resending the same figures, and nothing is attached when
        // the string is null.
        if(!TextUtils.isEmpty(cmd) && cmd.equals("pgg_live_utility_mt_svr.live_end")){
            String extInfo = LiveMonitor.getInstance().getStatString();
            if(null != extInfo){
                LiveLog.d("live extInfo=",extInfo);
                appInfo.ext_info.put("end_stat", extInfo);
                LiveMonitor.getInstance().clearStatString();
            }
        }


        return appInfo;
    }

    @Override
    public Object getUidSession() {
        // The account is refreshed first so the openid, token, login type and appid read below are
        // current.
        AccountManager.getInstance().updateAccount();
        SUidSession uidSession = new SUidSession();
        // The uid falls back to 0 when no user profile is loaded.
        uidSession.uid = null != LiveDataManager.getInstance().mUserProfile?LiveDataManager.getInstance().mUserProfile.uid:0;
        uidSession.openid = AccountManager.getInstance().getOpenId();
        uidSession.access_token = AccountManager.getInstance().getAccessToken();
        uidSession.login_type = AccountManager.getInstance().getLoginType();
        uidSession.appid = AccountManager.getInstance().getAppId();
        uidSession.user_type = EUserType._EM_USER_TYPE_SDK;
        return uidSession;
    }

    @Override
    public String getWnsCmd(String cmd) {
        // Only the report command is routed to the report channel; every other command, including
        // null or empty ones, uses the general WNS command.
        if(!TextUtils.isEmpty(cmd) && cmd.equals("pgg_live_utility_mt_svr.report")){
            return LiveSdkManager.getInstance().getReportCmd();
        }
        return LiveSdkManager.getInstance().getWnsCmd();
    }
}
