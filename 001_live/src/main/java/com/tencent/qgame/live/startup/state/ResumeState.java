/*
 * Short-lived state between pause and live. It reacts to only two messages: a resume returns to
 * StartedState and a pause returns to PausedState. Everything else goes to BaseState, and enter
 * and exit add nothing to BaseState's own steps.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 恢复直播。PausedState.exit has already resumed the media on the way here, so this state only
 * takes the deferred resume message and goes back to live.
 */

public class ResumeState extends BaseState {
    private static final String TAG = ResumeState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        // Without the machine no transition can be made, so the message is reported as not
        // handled.
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }

        switch (msg.what) {
            // Deferred by PausedState, so it is the first message seen here.
            case LiveStateMachine.MSG_RESUME_LIVE_BORADCAST:

                LiveLog.i(TAG, "resume live broadcast");
                liveStateMachine.transitionToState(liveStateMachine.mStartedState);

                break;

            case LiveStateMachine.MSG_PAUSE_LIVE_BORADCAST:

                LiveLog.i(TAG, "pause live broadcast");
                // A pause that arrives before the resume is taken goes straight back to
                // PausedState.
                liveStateMachine.transitionToState(liveStateMachine.mPausedState);

                break;

            default:
                // BaseState's answer is returned as this state's own.
                return super.processMessage(msg);
        }

        return true;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
