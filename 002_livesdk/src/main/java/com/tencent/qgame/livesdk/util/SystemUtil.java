/*
 * Checks whether the app may show overlay windows, choosing the API by platform level.
 */
package com.tencent.qgame.livesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class SystemUtil {

    /**
     * Whether this app may draw floating windows (the danmaku and camera widgets). From Android 6
     * the user grants this in settings; before that it is the install-time SYSTEM_ALERT_WINDOW
     * permission.
     */
    public static boolean isPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // checkCallingOrSelfPermission also counts a permission held by an IPC caller, and this
        // returns true only on PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                == PackageManager.PERMISSION_GRANTED;
    }
}
