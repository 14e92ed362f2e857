package com.tencent.qgame.live.startup.state;

import android.os.Message;

/**
 * 初始化成功
 */

public class SetupState extends BaseState {

    @Override
    public void enter() {
        super.enter();

        if (null != liveStateMachine) {
            // init runs on every entry, including re-entry from StoppedState on message 2.
            liveStateMachine.init();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {

            case 2:

                // 申请推流地址
                if (null != liveStateMachine) {
                    liveStateMachine.transitionToState(liveStateMachine.mRequestPushUrlState);
                }

                break;

            // Message 21 returns from setup to the uninitialised state.
            case 21:

                if (null != liveStateMachine) {
                    liveStateMachine.transitionToState(liveStateMachine.mUninitState);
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
