/*
 * Converts between the app's settings and the values a streaming SDK expects. It maps
 * bitrate-adjust strategy codes in both directions, turns live levels (360, 540, 720) into frame
 * sizes and resolution indices, and turns those indices back into levels. It also checks whether
 * the device can start screen capture, keeps debug overrides for level and strategy in
 * SharedPreferences, and formats the RTMP SDK version as text. Every method is static, and no
 * state is kept beyond the preferences.
 */
package com.tencent.qgame.live.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.tencent.rtmp.TXRtmpApi;

public class LiveUtils {

    public static final int TXCLOUD_AUTO_ADJUST_NONE = -1;
    public static final int ADJUST_NONE = 0;
    public static final int REALTIME_ADJUST_RESOLUTION_BITRATE = 1;
    public static final int REALTIME_ADJUST_BITRATE = 2;
    public static final int ADJUST_RESOLUTION_BITRATE_ONCE = 3;
    public static final int ADJUST_BITRATE_ONCE = 4;

    private static final String SP_NAME_DEBUG = "sp_name_debug";
    private static final String KEY_ADJUST_STRATEGY = "key_adjust_strategy";

    /**
     * The app and TXCLOUD numberings differ: app 0 maps to -1, 1 to 1, 2 to 0, 3 to 3 and 4 to 2.
     * An unknown input keeps the initial 1, the same result as REALTIME_ADJUST_RESOLUTION_BITRATE.
     */
    public static int getTxCloudAdjustStrategy(int autoAdjustStrategy) {
        int txCloudStrategy = 1;
        switch (autoAdjustStrategy) {
            case ADJUST_NONE:
                txCloudStrategy = TXCLOUD_AUTO_ADJUST_NONE;
                break;
            case REALTIME_ADJUST_RESOLUTION_BITRATE:
                txCloudStrategy = 1;
                break;
            case REALTIME_ADJUST_BITRATE:
                txCloudStrategy = 0;
                break;
            case ADJUST_RESOLUTION_BITRATE_ONCE:
                txCloudStrategy = 3;
                break;
            case ADJUST_BITRATE_ONCE:
                txCloudStrategy = 2;
                break;
        }
        return txCloudStrategy;
    }

    /**
     * Inverse of getTxCloudAdjustStrategy, so each of the five app values survives a round trip,
     * for example 4 to 2 and back to 4; an unknown input falls back to
     * REALTIME_ADJUST_RESOLUTION_BITRATE.
     */
    public static int getUserConfigAdjustStrategy(int txCloudAutoAdjustStrategy) {
        int adjustStrategy = REALTIME_ADJUST_RESOLUTION_BITRATE;
        switch (txCloudAutoAdjustStrategy) {
            case TXCLOUD_AUTO_ADJUST_NONE:
                adjustStrategy = ADJUST_NONE;
                break;
            case 0:
                adjustStrategy = REALTIME_ADJUST_BITRATE;
                break;
            case 1:
                adjustStrategy = REALTIME_ADJUST_RESOLUTION_BITRATE;
                break;
            case 2:
                adjustStrategy = ADJUST_BITRATE_ONCE;
                break;
            case 3:
                adjustStrategy = ADJUST_RESOLUTION_BITRATE_ONCE;
                break;
        }
        return adjustStrategy;
    }

    public static final int LIVE_LEVEL_360P = 360;
    public static final int LIVE_LEVEL_540P = 540;
    public static final int LIVE_LEVEL_720P = 720;

    /**
     * Portrait swaps the 16:9 pair: level 540 gives height 960 in portrait and 540 in landscape,
     * and getVideoWidth mirrors this. An unsupported level gives 0 here rather than throwing.
     */
    public static int getVideoHeight(int liveLevel, boolean isPortrait) {
        int videoHeight = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                videoHeight = isPortrait ? 640 : 360;
                break;
            case LIVE_LEVEL_540P:
                videoHeight = isPortrait ? 960 : 540;
                break;
            case LIVE_LEVEL_720P:
                videoHeight = isPortrait ? 1280 : 720;
                break;
        }
        return videoHeight;
    }

    public static int getVideoWidth(int liveLevel, boolean isPortrait) {
        int videoWidth = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                videoWidth = isPortrait ? 360 : 640;
                break;
            case LIVE_LEVEL_540P:
                videoWidth = isPortrait ? 540 : 960;
                break;
            case LIVE_LEVEL_720P:
                videoWidth = isPortrait ? 720 : 1280;
                break;
        }
        return videoWidth;
    }

    // 腾讯云分辨率：竖屏为0~2，横屏为3~5
    public static int getQCloudVideoResolution(int liveLevel, boolean isPortrait) {
        // The index follows the level order 360, 540, 720 and adds 3 for landscape, so 720 in
        // landscape gives 2 + 3 = 5; any other level throws IllegalArgumentException.
        int qcloudResolution = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                qcloudResolution = isPortrait ? 0 : 3;
                break;
            case LIVE_LEVEL_540P:
                qcloudResolution = isPortrait ? 1 : 4;
                break;
            case LIVE_LEVEL_720P:
                qcloudResolution = isPortrait ? 2 : 5;
                break;
            default:
                throw new IllegalArgumentException("level not support, level=" + liveLevel);
        }
        return qcloudResolution;
    }

    /**
     * Uses the same ordering as the portrait indices but ignores orientation, so 540 gives 1
     * whatever the screen direction.
     */
    public static int getQCloudCameraVideoResolution(int liveLevel) {
        int cameraVideoResolution = 0;
        switch (liveLevel) {
            case LIVE_LEVEL_360P:
                cameraVideoResolution = 0;
                break;
            case LIVE_LEVEL_540P:
                cameraVideoResolution = 1;
                break;
            case LIVE_LEVEL_720P:
                cameraVideoResolution = 2;
                break;
            default:
                throw new IllegalArgumentException("level not support, level=" + liveLevel);
        }
        return cameraVideoResolution;
    }

    /**
     * Folds portrait and landscape indices onto one level, so 4 and 1 both give 540; this undoes
     * getQCloudVideoResolution except for orientation. An out-of-range index falls back to 720.
     */
    public static int getLiveLevel(int qcloudResolution) {
        int liveLevel = LIVE_LEVEL_720P;
        switch (qcloudResolution) {
            case 0:
            case 3:
                liveLevel = LIVE_LEVEL_360P;
                break;
            case 1:
            case 4:
                liveLevel = LIVE_LEVEL_540P;
                break;
            case 2:
            case 5:
                liveLevel = LIVE_LEVEL_720P;
                break;
        }
        return liveLevel;
    }

    public static boolean supportMediaProjection(Context context) {
        if (context == null)
            return false;
        // MediaProjectionManager exists only from API 21, so older versions report no support
        // before the service is requested.
        if (Build.VERSION.SDK_INT <= 20) {
            return false;
        }

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        if (mediaProjectionManager == null)
            return false;

        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        PackageManager packageManager = context.getPackageManager();
        if (intent == null || packageManager == null)
            return false;

        // Support means some activity resolves the system's screen-capture intent; a null at any
        // earlier step also reports false.
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
        return info != null;
    }

    /**
     * 获取debug模式下的清晰度设置，使用该设置请注意：
     * 1、测试模式用完后，请调用{@link #setDebugLiveLevel}接口清除设置
     * 2、仅在日常测试时使用，需要特定清晰度测试时除外
     * <p>
     * 如果未设置过，返回0
     *
     * @param context 上下文
     * @return 清晰度，如{@link #LIVE_LEVEL_360P}
     */
    public static int getDebugLiveLevel(Context context) {

        // The context must be non-null. The default 0 matches no LIVE_LEVEL constant, so callers
        // should treat 0 as unset rather than pass it to the resolution methods, which would throw
        // or return 0.
        SharedPreferences livelevelPreference = context.getSharedPreferences("sdk_model_config_debug_push_resolution", Context.MODE_PRIVATE);

        int livelevel = livelevelPreference.getInt("livelevel", 0);

        return livelevel;
    }

    /**
     * commit writes synchronously and returns whether it succeeded; storing 0 puts the getter back
     * to its unset answer, which is how the setting is cleared.
     */
    public static boolean setDebugLiveLevel(Context context, int livelevel) {
        SharedPreferences.Editor livelevelEditor = context.getSharedPreferences("sdk_model_config_debug_push_resolution", Context.MODE_PRIVATE).edit();

        boolean ret = livelevelEditor.putInt("livelevel", livelevel).commit();

        return ret;
    }

    /**
     * Kept in a separate preferences file from the debug level; when nothing is stored, it returns
     * REALTIME_ADJUST_RESOLUTION_BITRATE, the same default the strategy mappers use.
     */
    public static int getDebugAdjustStrategy(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE);
        return sp.getInt(KEY_ADJUST_STRATEGY, REALTIME_ADJUST_RESOLUTION_BITRATE);
    }

    public static boolean setDebugAdjustStrategy(Context context, int adjustStrategy) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME_DEBUG, Context.MODE_PRIVATE).edit();
        return editor.putInt(KEY_ADJUST_STRATEGY, adjustStrategy).commit();
    }

    /**
     * Joins the first three numbers with dots, so {1, 2, 3} gives "1.2.3"; extra elements are
     * ignored, and a null or shorter array yields an empty string.
     */
    public static String getRtmpSdkVersion() {
        StringBuilder rtmpVersionBuilder = new StringBuilder();
        int[] ver = TXRtmpApi.getSDKVersion();
        if (ver != null && ver.length >= 3) {
            rtmpVersionBuilder.append(ver[0])
                    .append(".")
                    .append(ver[1])
                    .append(".")
                    .append(ver[2]);
        }

        return rtmpVersionBuilder.toString();
    }
}
