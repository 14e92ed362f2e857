/*
 * Same first-accepting-wins chain as for commands, but for PushMsg: each raw push message goes to
 * dispatchers in registration order until one returns true from dispatch().
 */
package com.tencent.qgame.wns.push;

import com.tencent.component.utils.GLog;

import java.util.concurrent.CopyOnWriteArrayList;

class PushMessageDecoder {

    private static final String TAG = "PushMessageDecoder";

    private CopyOnWriteArrayList<IPushDispatcher<PushMsg>> mDispatcher;

    public PushMessageDecoder() {
        // CopyOnWriteArrayList lets add and remove run during a dispatch without
        // ConcurrentModificationException; a running loop keeps seeing the list as it was when
        // iteration began.
        mDispatcher = new CopyOnWriteArrayList<>();
    }

    public void dispatchDecodeMsg(PushMsg msg) {
        GLog.i(TAG, "Receive push msg msg=" + msg.pushStr);
        if (mDispatcher != null && mDispatcher.size() > 0) {
            for (IPushDispatcher<PushMsg> dispatcher : mDispatcher) {
                if (dispatcher.dispatch(msg)) {
                    GLog.i(TAG, "Receive push msg dispatch by " + dispatcher.getDispatcherName());
                    break;
                }
            }
        }

    }

    /**
     * 增加分发器
     *
     * @param dispatcher 分发器
     */
    public void addDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        // contains() uses equals(), so an already registered dispatcher is not added a second
        // time.
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    /**
     * 移除分发器
     *
     * @param dispatcher
     */
    public void removeDispatcher(IPushDispatcher<PushMsg> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }

}
