/*
 * Initializes the live SDK once when the application is created and registers its data and error
 * listeners. It then counts started activities so the live broadcast resumes when the first one
 * starts and pauses when the last one stops. It also sizes a static image cache from available
 * memory.
 */
package com.tencent.qgame.livesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.LruCache;

import com.tencent.base.BaseApplication;
import com.tencent.component.utils.CommonLruCache;
import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.wns.GetErrorEventListener;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;

/**
 * 类描述：Widget模块Application
 */

public class LiveApplication extends BaseApplication {

    public static final String TAG = "LiveApplication";

    /**
     * Number of activities started but not yet stopped; zero means none is visible, and the
     * callbacks below compare against zero.
     */
    public int mActivityCount = 0;

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();

        // The isInit flag on the shared manager makes initialization happen only once; it is set
        // only after both listeners are attached.
        if (!LiveSdkManager.getInstance().isInit) {
            LiveSdkManager.getInstance().initLiveSDK(0, this, new GetLiveSdkDataListener());
            LiveSdkManager.getInstance().setErrorEventListener(new GetErrorEventListener());
            LiveSdkManager.getInstance().isInit = true;
        }

        // 第一个activity启动时恢复直播，所有activity都停止时暂停直播
        mActivityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 transition resumes, so later activities starting on top do not
                // resume again.
                if(mActivityCount == 0){
                    LiveBroadcastManager.instance().resumeLiveBroadcast();
                }
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decrementing before the check makes only the last stop (1 to 0) pause the
                // broadcast.
                mActivityCount--;
                if(mActivityCount == 0){
                    LiveBroadcastManager.instance().pauseLiveBroadcast();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);


        // Multiplying before dividing keeps precision, e.g. 1,600,000,000 * 3 / 16 = 300,000,000;
        // the min below clamps the long into int range for the cache constructor.
        long maxMemorySize = DeviceInfoUtil.getSystemAvailableMemory(this) * 3 / 16;
        sImageCache = new CommonLruCache((int) Math.min(maxMemorySize, Integer.MAX_VALUE));
    }

    /**
     * Static and shared across the process; it stays null until onCreate has run.
     */
    public static LruCache<String,Object> sImageCache;

}
