/*
 * Waits in the uninitialised state for MSG_SETUP, then branches on whether the machine's setup
 * succeeded. Success enters SetupState, while failure calls transitionToHTState and logs the
 * grabber failure. Every other message goes to BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 未初始化
 */

public class UninitState extends BaseState {
    private static final String TAG = UninitState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {

        switch (msg.what) {
            case LiveStateMachine.MSG_SETUP:
                // The null check applies only to MSG_SETUP. Other messages go to the base class.
                if(null == liveStateMachine){
                    LiveLog.e(TAG,"not init liveStateMachine, so return");
                    // Returning false leaves MSG_SETUP unhandled instead of passing it to
                    // BaseState.
                    return false;
                }

                if (liveStateMachine.isSetupSuccess()) {
                    liveStateMachine.transitionToState(liveStateMachine.mSetupState);
                } else {
                    // On failure the code does not enter SetupState, so the machine's init from
                    // SetupState.enter is not run on this path.
                    liveStateMachine.transitionToHTState();

                    LiveLog.e(TAG, "ScreenGrabber setup failed!");
                }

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
