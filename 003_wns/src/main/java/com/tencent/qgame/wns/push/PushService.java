/*
 * WNS push entry point: onPushReceived() passes the batch to PushManager, logs how long that
 * hand-off took, logs the first payload as text, and always reports the pushes as handled by
 * returning true.
 */
package com.tencent.qgame.wns.push;

import com.tencent.component.utils.GLog;
import com.tencent.wns.client.data.PushData;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.ipc.AbstractPushService;

public class PushService extends AbstractPushService {

    public static final String TAG = "MyPushService";

    @Override
    public boolean onPushReceived(PushData[] pushDatas) {
		long t0 = System.currentTimeMillis();
        PushManager.getInstance().dispatchPushMessage(pushDatas);
		long t1 = System.currentTimeMillis();
		WnsLog.i(TAG, "onPushReceived timecost = " + (t1-t0));
        GLog.d(TAG, "onPushReceived: " + (new String(pushDatas[0].getData())));
        return true;
    }
}
