// Stand-in for the network helper of Tencent's component utility library
// (com.tencent.component.utils), which can't be had; written from the callers in 001_live and 002_livesdk.
package com.tencent.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.component.utils.netinfo.NetInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the active network.
 */
public class NetworkUtils {

    /** Codes of {@link #getNetworkInfo}'s "type". */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_2G = 2;
    private static final int TYPE_3G = 3;
    private static final int TYPE_4G = 4;
    private static final int TYPE_5G = 5;
    /** Connected another way: ethernet, or a mobile network of unknown generation. */
    private static final int TYPE_OTHER = 6;

    /** Whether a network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetInfoUtil.getActiveNetwork(context) != null;
    }

    /**
     * Name of the active connection: "none", "wifi", "2g", "3g", "4g", "5g" or "other".
     */
    public static String getNetWorkName(Context context) {
        switch (getNetworkType(context)) {
            case TYPE_WIFI:
                return "wifi";
            case TYPE_2G:
                return "2g";
            case TYPE_3G:
                return "3g";
            case TYPE_4G:
                return "4g";
            case TYPE_5G:
                return "5g";
            case TYPE_OTHER:
                return "other";
            default:
                return "none";
        }
    }

    /**
     * {"type": code} of the active connection: 0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other.
     */
    public static JSONObject getNetworkInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", getNetworkType(context));
        } catch (JSONException e) {
            // Only thrown for non-finite numbers.
        }
        return json;
    }

    private static int getNetworkType(Context context) {
        NetworkInfo info = NetInfoUtil.getActiveNetwork(context);
        if (info == null) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
            return TYPE_5G;
        }
        switch (NetInfoUtil.getMobileGeneration(info.getSubtype())) {
            case NetInfoUtil.MOBILE_2G:
                return TYPE_2G;
            case NetInfoUtil.MOBILE_3G:
                return TYPE_3G;
            case NetInfoUtil.MOBILE_4G:
                return TYPE_4G;
            default:
                return TYPE_OTHER;
        }
    }
}
