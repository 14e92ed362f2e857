// Stand-in for Tencent's internal component utilities (com.tencent.component.utils), which can't
// be had: DeviceInfoUtil, device facts read from the Android APIs (and /proc where they have none).
package com.tencent.component.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.base.Global;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoUtil {

    /** Major OpenGL ES version the device supports (2, 3, ...), 0 when unknown. */
    public static int getOpenGlEsVersion(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
            return info == null ? 0 : (info.reqGlEsVersion >> 16);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Total RAM in bytes: MemTotal of /proc/meminfo, else ActivityManager's figure (through the
     * context given to Global.init), else 0.
     */
    public static long getSystemTotalMemory() {
        long total = readMemInfoBytes("MemTotal:");
        Context context = Global.getContext();
        if (total <= 0 && context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(info);
                    total = info.totalMem;
                }
            } catch (RuntimeException ignored) {
                total = 0;
            }
        }
        return Math.max(total, 0);
    }

    /**
     * RAM still available to apps, in bytes: ActivityManager's figure, else MemAvailable of
     * /proc/meminfo, else what this VM could still allocate.
     */
    public static long getSystemAvailableMemory(Context context) {
        long avail = 0;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                avail = info.availMem;
            }
        } catch (RuntimeException ignored) {
            // fall through to /proc
        }
        if (avail <= 0) {
            avail = readMemInfoBytes("MemAvailable:");
        }
        if (avail <= 0) {
            Runtime rt = Runtime.getRuntime();
            avail = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        }
        return avail;
    }

    /** Number of CPU cores. */
    public static int getCpuNumber() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Screen density in dots per inch (DisplayMetrics.densityDpi). */
    public static int getDisplayDpi(Context context) {
        return getDisplayMetrics(context).densityDpi;
    }

    /** Screen width in pixels in the current orientation. */
    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** Screen height in pixels in the current orientation. */
    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The device id where the app may read it (before Android 10, with READ_PHONE_STATE), else
     * Settings.Secure.ANDROID_ID, else "". Never null.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        try {
            if (Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            }
        } catch (RuntimeException ignored) {
            // SecurityException and the like: use ANDROID_ID
        }
        if (id == null || id.isEmpty()) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException ignored) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    /** The app's versionName, "" when it has none. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** The application's manifest meta-data value for key, as text; "" when absent. */
    public static String getAppMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    /** The install channel named by the meta-data key; "" when absent. */
    public static String getChannelName(Context context, String key) {
        return getAppMetaValue(context, key);
    }

    /** Configuration.orientation: ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
    public static int getCurrentScreenOrien(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm == null ? null : wm.getDefaultDisplay();
            if (display != null) {
                display.getRealMetrics(metrics);
            }
        } catch (RuntimeException ignored) {
            // no window manager here: use the resources' metrics below
        }
        if (metrics.widthPixels <= 0 || metrics.heightPixels <= 0 || metrics.densityDpi <= 0) {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    private static long readMemInfoBytes(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(field)) {
                    String[] parts = line.substring(field.length()).trim().split("\\s+");
                    return Long.parseLong(parts[0]) * 1024L;
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // no /proc/meminfo here
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
        return 0;
    }
}
