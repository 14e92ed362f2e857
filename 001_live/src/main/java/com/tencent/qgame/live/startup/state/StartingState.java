/*
 * Waits for the outcome of starting a broadcast and routes it: success goes to the started state,
 * while start failures, push errors, a stopped producer and the cloud push timeout all end in the
 * error state. Failure and push-error messages are deferred before the transition so the error
 * state receives them. The timeout case instead reports and re-posts MSG_LIVE_STARTING_FAILED,
 * which then comes back through this same switch. With no machine, every message returns false and
 * nothing reaches BaseState.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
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
        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return false;
        }

        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STARTING_SUCCEED:

                liveStateMachine.transitionToState(liveStateMachine.mStartedState);

                break;

            case LiveStateMachine.MSG_LIVE_STARTING_FAILED:
                // After this clears the current live info, StoppingState's enter finds null and
                // throws.
                LiveDataManager.getInstance().setCurrentLiveInfo(null);
                liveStateMachine.startLiveFailed();
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                break;

            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:

                // Unlike a start failure, a push error keeps the current live info and does not
                // call startLiveFailed.
                liveStateMachine.deferMessageInfo(msg);
                liveStateMachine.transitionToState(liveStateMachine.mErrorState);

                break;

            case LiveStateMachine.MSG_PRODUCE_STATE_CHANGED:

                // Only arg1 ST_PRODUCER_STOPPED leaves the state. Other values of
                // MSG_PRODUCE_STATE_CHANGED are consumed and ignored.
                if (LiveStateMachine.ST_PRODUCER_STOPPED == msg.arg1) {
                    liveStateMachine.transitionToState(liveStateMachine.mErrorState);
                }

                break;
            case LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT:
                // The push timeout is reported with code PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE. It then
                // posts MSG_LIVE_STARTING_FAILED, so it takes the same failure path.
                LiveLog.d(TAG,"MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT");
                LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_TX_CLOUD)
                        .setErrorCode(ErrorFields.PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE));
                liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED);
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
