// Stand-in for the network-info helper of Tencent's component utility library
// (com.tencent.component.utils.netinfo), which can't be had; written from the callers in 002_livesdk.
package com.tencent.component.utils.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection type of the active network.
 */
public class NetInfoUtil {

    public static final int MOBILE_2G = 0;
    public static final int MOBILE_3G = 1;
    public static final int MOBILE_4G = 2;
    /** A mobile network of another or an unknown generation (5G included). */
    public static final int MOBILE_OTHER = 3;
    /** No mobile connection. */
    public static final int MOBILE_NONE = -1;

    /** The active network if it is connected, else null. */
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isWifiConn(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConn(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Generation of the active mobile connection: {@link #MOBILE_2G}, {@link #MOBILE_3G},
     * {@link #MOBILE_4G}, {@link #MOBILE_OTHER}, or {@link #MOBILE_NONE} without one.
     */
    public static int getMobileInfo(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return MOBILE_NONE;
        }
        return getMobileGeneration(info.getSubtype());
    }

    /**
     * Maps a TelephonyManager network type to {@link #MOBILE_2G} ... {@link #MOBILE_OTHER}.
     */
    public static int getMobileGeneration(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return MOBILE_4G;
            default:
                return MOBILE_OTHER;
        }
    }
}
