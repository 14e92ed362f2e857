/*
 * Hands each parsed push command to registered dispatchers in registration order, stopping at the
 * first whose dispatch() returns true; if none accepts it, the command is dropped after logging.
 */
package com.tencent.qgame.wns.push;

import com.tencent.component.utils.GLog;

import java.util.concurrent.CopyOnWriteArrayList;

class PushCommandDecoder {

    private static final String TAG = "PushCommandDecoder";
    //分发器
    private CopyOnWriteArrayList<IPushDispatcher<PushCommand>> mDispatcher;

    public PushCommandDecoder() {
        // The copy-on-write list lets dispatchers be added or removed while a dispatch loop runs;
        // the running loop iterates a snapshot.
        mDispatcher = new CopyOnWriteArrayList<>();
    }

    public void dispatchDecodeCommand(PushCommand pushCommand) {
        GLog.i(TAG, "Receive push command cmd=" + pushCommand.pushCmd);
        if (mDispatcher != null && mDispatcher.size() > 0) {
            for (IPushDispatcher<PushCommand> dispatcher : mDispatcher) {
                if (dispatcher.dispatch(pushCommand)) {
                    GLog.i(TAG, "Receive push command dispatch by " + dispatcher.getDispatcherName());
                    break;
                }
            }
        }

    }

    /**
     * 增加分发器
     *
     * @param dispatcher
     */
    public void addDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        // contains() uses equals(), so a dispatcher already registered is not added a second time
        // and appears once in the chain.
        if (!mDispatcher.contains(dispatcher)) {
            mDispatcher.add(dispatcher);
        }
    }

    /**
     * 移除分发器
     *
     * @param dispatcher
     */
    public void removeDispatcher(IPushDispatcher<PushCommand> dispatcher) {
        if (mDispatcher.contains(dispatcher)) {
            mDispatcher.remove(dispatcher);
        }
    }
}
