/*
 * A foreground Service that, when created, calls startForeground with notification id 1 and starts
 * InnerService, which calls startForeground with the same id 1 and then stops itself. Neither
 * service accepts binding, and both return START_NOT_STICKY.
 */
package com.tencent.qgame.wns;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.component.utils.GLog;

public class WnsProxyService extends Service{
    private static final String TAG = "WnsProxyService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: the system does not recreate the service after killing it unless start
        // intents are still pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GLog.i(TAG, "start wns proxy service");
        startForeground(1,new Notification());
        startInnerService();
    }

    private void startInnerService() {
        Intent intent = new Intent(this,InnerService.class);
        startService(intent);
    }

    /**
     * Lives only through onCreate: stopSelf runs right after startForeground with the outer
     * service's notification id.
     */
    public static class InnerService extends Service {

        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(1, new Notification());
            GLog.i(TAG, "stop self service");
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return Service.START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
}
