// Stand-in for the weak-callback handler of Tencent's component utility library
// (com.tencent.component.utils), which can't be had; written from the caller in 001_live.
package com.tencent.component.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes each message to a callback it holds only weakly, so queued messages do not
 * keep the callback's owner alive. Messages arriving after the callback was collected are dropped.
 */
public class WeakReferenceHandler extends Handler {

    private final WeakReference<Handler.Callback> mCallback;

    public WeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        mCallback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
