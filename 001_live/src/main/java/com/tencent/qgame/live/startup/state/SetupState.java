/*
 * Holds the live state machine in its initialised, idle state. Each entry calls the machine's
 * init, MSG_START_LIVE_BROADCAST moves on to requesting a push URL, and MSG_GRABBER_TEARDOWN goes
 * back to the uninitialised state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * 初始化成功
 */

public class SetupState extends BaseState {

    @Override
    public void enter() {
        super.enter();

        if (null != liveStateMachine) {
            // init runs on every entry, including re-entry from StoppedState on
            // MSG_START_LIVE_BROADCAST.
            liveStateMachine.init();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {

            case LiveStateMachine.MSG_START_LIVE_BROADCAST:

                // 申请推流地址
                if (null != liveStateMachine) {
                    // No message is deferred here, because RequestPushUrlState starts its push URL
                    // request from its own enter rather than from this message.
                    liveStateMachine.transitionToState(liveStateMachine.mRequestPushUrlState);
                }

                break;

            // MSG_GRABBER_TEARDOWN returns from setup to the uninitialised state.
            case LiveStateMachine.MSG_GRABBER_TEARDOWN:

                if (null != liveStateMachine) {
                    liveStateMachine.transitionToState(liveStateMachine.mUninitState);
                }

                break;

            default:
                // Any other message is left to BaseState, and its return value is passed through
                // unchanged.
                return super.processMessage(msg);
        }

        return true;
    }

    @Override
    public void exit() {
        super.exit();
    }
}
