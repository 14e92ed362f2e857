/*
 * Ends a running broadcast. Entry drops pending live-info renewals, stops the danmaku load and the
 * monitor, asks the server to end the live, flushes reports and stops the mixer or recorder held
 * by the machine's data manager. The end-live result comes back through a listener that posts
 * MSG_LIVE_STOPPING_SUCCEED or MSG_LIVE_STOPPING_FAILED, and processMessage turns that into a
 * transition. mEnterWithErrorMsg is shared across these calls: a push error or stop failure seen
 * along the way is kept there, and leaveState then goes to the error state with it instead of to
 * the stopped state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

/**
 * 结束直播
 */

public class StoppingState extends BaseState {
    private static final String TAG = StoppingState.class.getSimpleName();

    /**
     * This is the number of extra attempts after a timeout. With 1, a stop request is sent at most
     * twice: retryTimes goes 0, then 1, and 1 < 1 ends retrying.
     */
    public static final int RETRY_TIME = 1;

    /**
     * Holds the error copy that makes leaveState choose the error state. It is reset on every
     * entry so an earlier stop's error does not carry into this one.
     */
    private Message mEnterWithErrorMsg;


    @Override
    public void enter() {
        super.enter();

        mEnterWithErrorMsg = null;

        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine is null");
            return;
        }

        // A pending MSG_RENEW_LIVE_INFO is dropped before the stop work begins.
        liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_RENEW_LIVE_INFO);

        LiveApplyRspInfo rspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
        // The stop sequence needs the pid from the current live info, so entering without it
        // throws instead of stopping.
        if (rspInfo == null) {
            LiveLog.e(TAG, "stopLiveBroadcast, no live info");
            throw new NullPointerException("LiveApplyRspInfo is null");
        }

        // 断开弹幕
        DanmakuLoader.getInstance(liveStateMachine.mContext).stopLoad(rspInfo.pid, VideoDanmaku.SCENES_GAME_SDK);

        // 这里认为一直成功，不做回调; this live's statistics are made before live_end carries them
        LiveMonitor.getInstance().stopMonitor(null);

        // 结束直播
        requestStopLiveRoom(rspInfo.pid, 0);

        // The last live check info is cleared whether or not ending the live succeeds.
        LiveMonitor.getInstance().clearLastLiveCheckInfo(liveStateMachine.mContext);

        //上报结束关播的日志
        ReportUtil.flushReportData();

        // Only these two data manager types have something to stop. Any other type, or null, skips
        // the step, since instanceof is false for null.
        if(liveStateMachine.baseDataManager instanceof MediaManager){
            ((MediaManager)liveStateMachine.baseDataManager).stopLiveMixer();
        }else if(liveStateMachine.baseDataManager instanceof MixerProduceManager){
            ((MixerProduceManager)liveStateMachine.baseDataManager).stopRecord();
        }

    }

    @Override
    public boolean processMessage(Message msg) {

        if (null == liveStateMachine) {
            LiveLog.d(TAG, "liveStateMachine processMessage is null");
            return false;
        }

        switch (msg.what) {
            case LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED:

                leaveState(null);

                break;

            case LiveStateMachine.MSG_LIVE_STOPPING_FAILED:

                // Only the first failure is kept, so later ones do not overwrite it. Because it is
                // stored before leaveState, MSG_LIVE_STOPPING_FAILED always ends in ErrorState.
                if (null == mEnterWithErrorMsg) {
                    mEnterWithErrorMsg = Message.obtain(msg);
                }

                leaveState(msg);

                break;

            case LiveStateMachine.MSG_LIVE_PUSH_ERROR:

                // The error is recorded and the state stays put. MSG_LIVE_PUSH_ERROR always
                // replaces any earlier copy, and the stop result (MSG_LIVE_STOPPING_SUCCEED or
                // MSG_LIVE_STOPPING_FAILED) decides when to leave. The copy is needed because the
                // original may be recycled after handling.
                mEnterWithErrorMsg = Message.obtain(msg);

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
     * 结束直播
     *
     * @param pid live id
     * @param retryTimes 重试次数
     */
    private void requestStopLiveRoom(final String pid, final int retryTimes) {
        LiveLog.d(TAG, "Request stop live ", pid);
        LiveDataManager.getInstance().endLive(pid, new LiveStoppingListener() {
            // A timeout result on the first attempt resends the same pid with retryTimes 1. A
            // second timeout, or any other code, stops the push and posts the result. For example,
            // a timeout followed by 0 gives one retry and then MSG_LIVE_STOPPING_SUCCEED, and only
            // the final attempt posts an EndLiveEvent.
            @Override
            public void onResult(int result, String errorMsg) {
                // 關播失败且可重試，直接重試一次
                if (ExceptionUtil.ECODE_PGG_LIVE_UTILITY_TIME_OUT == result && retryTimes < RETRY_TIME) {
                    requestStopLiveRoom(pid, retryTimes + 1);
                }else {
                    // 停止推流
                    liveStateMachine.stopQCloudPush();

                    // 通知结果
                    RxBus.getInstance().post(new EndLiveEvent(EndLiveEvent.END_LIVE_EVENT, result, errorMsg));

                    // 直播结束
                    if (0 == result) {
                        // MSG_LIVE_STOPPING_SUCCEED reports success, and any other result sends
                        // MSG_LIVE_STOPPING_FAILED with the code.
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_SUCCEED);
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(ErrorFields.OPER_ID_STOP_LIVE)
                                .setOperResult(ErrorFields.OPER_RESULT_SUCCESS));
                        LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.LIVE_END));
                    } else {
                        // 直播结束请求失败
                        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STOPPING_FAILED, result);
                    }

                    LiveLog.i(TAG, "handleEndLiveResult...code=", result, ", msg=", errorMsg);
                }

            }
        });
    }

    /**
     * 停止状态
     *
     * @param message 上一个消息
     */
    private void leaveState(Message message) {
        // With no recorded error, this goes to the stopped state and defers the incoming message
        // if there is one. Otherwise it defers the recorded copy and enters the error state. If a
        // push error came first, ErrorState receives that push error rather than the later stop
        // failure.
        if (null == mEnterWithErrorMsg) {
            if (null != message) {
                liveStateMachine.deferMessageInfo(message);
            }

            liveStateMachine.transitionToState(liveStateMachine.mStoppedState);
        } else {
            liveStateMachine.deferMessageInfo(mEnterWithErrorMsg);

            liveStateMachine.transitionToState(liveStateMachine.mErrorState);
        }
    }
}
