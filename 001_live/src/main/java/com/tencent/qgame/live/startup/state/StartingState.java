package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 启动直播
 */

public class StartingState extends BaseState {
    private static final String TAG = StartingState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();
    }

    @Override
    public boolean processMessage(Message msg) {
        // Returning false leaves the message unhandled by this state.
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }

        switch (msg.what) {
            case 5:

                liveStateMachine.transitionToState(liveStateMachine.mStartedState);

                break;

            // The current live info is cleared and the failure recorded before leaving. The same
            // message is passed on so the error state receives its code and text.
            case 6:
                LiveDataManager.getInstance().setCurrentLiveInfo(null);
                liveStateMachine.startLiveFailed();
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                break;

            case 22:

                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);

                break;

            case 17:

                // Only arg1 -1 leaves the state. Other values of message 17 are consumed and
                // ignored.
                if (-1 == msg.arg1) {
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                }

                break;
            case 32:
                // The push timeout is reported with code -1000. It then posts message 6, so it
                // takes the same failure path as case 6.
                LiveLog.d(TAG,"MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(4).setErrorCode(-1000));
                liveStateMachine.sendMessage(6);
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
