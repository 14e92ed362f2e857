package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 结束停止阶段
 */

public class StoppedState extends BaseState {
    private static final String TAG = StoppedState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }

        switch (msg.what) {
            // The message is deferred so SetupState can run init on entry and then handle the same
            // MSG_START_LIVE_BROADCAST.
            case LiveStateMachine.MSG_START_LIVE_BROADCAST:

                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mSetupState);

                break;

            case LiveStateMachine.MSG_GRABBER_TEARDOWN:

                // MSG_GRABBER_TEARDOWN goes straight to uninit without passing through setup.
                liveStateMachine.transitionToState(liveStateMachine.mUninitState);

                break;

            default:
                return super.processMessage(msg);
        }

        return true;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
