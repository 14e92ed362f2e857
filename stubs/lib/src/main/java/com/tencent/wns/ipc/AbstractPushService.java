// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the app's push
// service. The transport starts it with an explicit Intent carrying a batch of pushes.
package com.tencent.wns.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.wns.client.data.PushData;

/**
 * Declare the subclass in the manifest with an intent-filter for {@link #ACTION_PUSH}. The Intent
 * it is started with holds {@link #EXTRA_PUSH_COUNT} (int n), {@link #EXTRA_PUSH_TIME} (long, ms
 * since the epoch when the batch arrived) and {@link #EXTRA_PUSH_DATA_PREFIX}0 ..
 * {@link #EXTRA_PUSH_DATA_PREFIX}(n-1) (byte[] each). onPushReceived runs on the main thread.
 */
public abstract class AbstractPushService extends Service {

    public static final String ACTION_PUSH = "com.tencent.wns.action.PUSH";
    public static final String EXTRA_PUSH_COUNT = "com.tencent.wns.extra.PUSH_COUNT";
    public static final String EXTRA_PUSH_TIME = "com.tencent.wns.extra.PUSH_TIME";
    public static final String EXTRA_PUSH_DATA_PREFIX = "com.tencent.wns.extra.PUSH_DATA_";

    /** Called with a non-empty batch, in the order the server sent it. The result is unused. */
    public abstract boolean onPushReceived(PushData[] pushDatas);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PUSH.equals(intent.getAction())) {
            int count = intent.getIntExtra(EXTRA_PUSH_COUNT, 0);
            long time = intent.getLongExtra(EXTRA_PUSH_TIME, System.currentTimeMillis());
            PushData[] pushDatas = new PushData[count];
            int n = 0;
            for (int i = 0; i < count; i++) {
                byte[] data = intent.getByteArrayExtra(EXTRA_PUSH_DATA_PREFIX + i);
                if (data != null) {
                    pushDatas[n++] = new PushData(data, time);
                }
            }
            if (n > 0) {
                if (n < count) {
                    PushData[] present = new PushData[n];
                    System.arraycopy(pushDatas, 0, present, 0, n);
                    pushDatas = present;
                }
                onPushReceived(pushDatas);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
