/*
 * Live state that handles only the pause request, which moves it to PausedState; every other
 * message goes to BaseState, and enter and exit only call through.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 直播中。Renew, stop and push errors are handled by the parent LiveRunningState.
 */

public class StartedState extends BaseState {
    private static final String TAG = StartedState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        // A missing machine makes the message count as not handled, as in ResumeState.
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }

        switch (msg.what) {
            // 进入隐私模式，暂停直播
            case LiveStateMachine.MSG_PAUSE_LIVE_BORADCAST:

                LiveLog.i(TAG, "pause live broadcast");
                liveStateMachine.transitionToState(liveStateMachine.mPausedState);

                break;

            default:
                // BaseState's return value decides whether the message counts as handled.
                return super.processMessage(msg);
        }

        return true;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
