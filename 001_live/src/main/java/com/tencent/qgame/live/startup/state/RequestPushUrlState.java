package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.component.utils.Checker;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.wns.exception.WnsException;

import rx.Subscriber;

/**
 * 用户发起开播申请
 */

public class RequestPushUrlState extends BaseState {
    private static final String TAG = RequestPushUrlState.class.getSimpleName();

    @Override
    public void enter() {
        super.enter();

        // A push URL is requested only when a state machine is attached. Otherwise the state is
        // entered but nothing is sent.
        if (null != liveStateMachine) {
            requestPushUrl();
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        switch (msg.what) {

            case LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED:

                if (null != liveStateMachine) {
                    // SDK_PRODUCE_TYPE or MIXER_PRODUCE_TYPE goes to the media produce state. Any
                    // other value goes to the QCloud push state.
                    if (LiveManager.getInstance().mediaProduceType == MediaProduceType.SDK_PRODUCE_TYPE
                            ||LiveManager.getInstance().mediaProduceType == MediaProduceType.MIXER_PRODUCE_TYPE) {
                        liveStateMachine.transitionToState(liveStateMachine.mMediaProduceState);
                    } else {
                        liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);
                    }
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

    /**
     * 申请开播
     */
    private void requestPushUrl() {
        LiveLog.i(TAG, "Request push URL...");

        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.APPLY_LIVE));

        // A blank title fails before any request is made. MSG_LIVE_STARTING_FAILED carries arg1 1
        // and the text for the error path.
        if (Checker.isEmpty(liveStateMachine.mLiveInfo.title) || Checker.isBlank(liveStateMachine.mLiveInfo.title)) {
            LiveLog.i(TAG, "request title is empty");
            liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, 1, 0, "标题不能为空");
            return;
        }
        // The apply result arrives asynchronously. The callbacks only post
        // MSG_REQUEST_PUSH_URL_SUCCEED or MSG_LIVE_STARTING_FAILED, and processMessage moves the
        // machine on.
        liveStateMachine.mLiveInfo.execute().subscribe(new Subscriber<LiveApplyRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.i(TAG, "applyLive, onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LiveLog.e(TAG, "applyLive, onError", e);
                Message message = liveStateMachine.obtainMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED);
                // Only a WnsException fills in arg1 and obj. Other errors send the message without
                // a code or text.
                if (e instanceof WnsException) {
                    WnsException wnsException = (WnsException) e;
                    message.arg1 = wnsException.getErrorCode();
                    message.obj = wnsException.getErrorMsg();
                }
                liveStateMachine.sendMessage(message);
            }

            @Override
            public void onNext(LiveApplyRspInfo rspInfo) {
                LiveLog.i(TAG, "applyLive, onNext, response=", rspInfo);

                // This is stored even when rspInfo is null, and MSG_REQUEST_PUSH_URL_SUCCEED is
                // still sent.
                // StoppingState later throws if it finds no current live info.
                LiveDataManager.getInstance().setCurrentLiveInfo(rspInfo);

                if (null != rspInfo) {
                    LiveDataManager.getInstance().modelConfig = rspInfo.modelConfigInfo;
                }

                liveStateMachine.sendMessage(LiveStateMachine.MSG_REQUEST_PUSH_URL_SUCCEED);
            }
        });
    }
}
