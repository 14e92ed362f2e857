// Stand-in for the package helper of Tencent's component utility library
// (com.tencent.component.utils), which can't be had; written from the caller in 001_live.
package com.tencent.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PackageUtils {

    /**
     * The &lt;meta-data&gt; of the application element of the context's own package, or null when
     * there is none or the package can't be read.
     */
    public static Bundle getApplicationMetaInfo(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
