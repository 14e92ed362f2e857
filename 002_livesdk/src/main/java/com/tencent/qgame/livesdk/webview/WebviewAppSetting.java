/*
 * Reports app settings to the web view component: the debug flag, process, version, app name and
 * channel, plus two strings for the user agent. Version, name and process come from
 * LiveSdkConstants. The extra user agent and the network type are built anew on each call from the
 * device and the current connection.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.utils.netinfo.NetInfoUtil;
import com.tencent.component.webview.interfaces.AppSettingInterface;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.LiveSdkConstants;

public class WebviewAppSetting implements AppSettingInterface {

    @Override
    public boolean isColorLevel() {
        return false;
    }

    @Override
    public boolean isDebugVersion() {
        // Debug is true exactly when LiveSdkManager is not the public version.
        return LiveSdkManager.IS_PUBLIC_VERSION ? false : true;
    }

    @Override
    public String getProcessName() {
        return LiveSdkConstants.PROCESS;
    }

    @Override
    public String getSubVersion() {
        return LiveSdkConstants.VERSION;
    }

    @Override
    public String getVersionCode() {
        // Concatenating with an empty string turns the version code into a String.
        return "" + LiveSdkConstants.VERSION_CODE;
    }

    @Override
    public String getAppName() {
        return LiveSdkConstants.APP_NAME;
    }

    @Override
    public String getExtraUA() {
        String extraUA = "";
        // The leading space lets this be appended straight after an existing user agent, giving "
        // IMEI/" followed by the device id.
        String imei = " " + "IMEI/" + DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication().getApplicationContext());
        extraUA += imei;
        return extraUA;
    }

    @Override
    public String getNetWorkTypeString() {

        // Wi-Fi is checked first, so it wins when both report connected; each result starts with a
        // space like the IMEI part.
        if (NetInfoUtil.isWifiConn(LiveSdkManager.getInstance().getApplication())) {
            return " NetType/WIFI";
        } else if (NetInfoUtil.isMobileConn(LiveSdkManager.getInstance().getApplication())) {
            int netWorkType = NetInfoUtil.getMobileInfo(LiveSdkManager.getInstance().getApplication());
            // Codes 0, 1 and 2 map to 2G, 3G and 4G, and 3 and -1 both give UNKNOWN; any other
            // code falls through to the empty string.
            switch (netWorkType) {
                case (0): {
                    return " NetType/2G";
                }
                case (1): {
                    return " NetType/3G";
                }
                case (2): {
                    return " NetType/4G";
                }
                case (3): {
                    return " NetType/UNKNOWN";
                }
                case (-1): {
                    return " NetType/UNKNOWN";
                }
            }
        }
        // Also reached with neither Wi-Fi nor mobile connected, so the user agent then gets no
        // NetType part.
        return "";
    }

    @Override
    public String getChannelName() {
        return DeviceInfoUtil.getChannelName(LiveSdkManager.getInstance().getApplication(), "InstallChannel");
    }

}
