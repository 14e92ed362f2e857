/*
 * Handles failures and recovery while the machine is in the error state. Start and stop failures
 * post a StartLiveEvent on RxBus, call onErrorOccur and report a failed operation. A push error
 * does the same without the RxBus event. MSG_RESET stores a new capture size and restarts from the
 * setup state, and MSG_GRABBER_TEARDOWN goes to the uninit state. All other messages fall through
 * to the base handling.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.live.util.LiveLog;

public class ErrorState extends BaseState
{

  public static final String TAG = ErrorState.class.getSimpleName();

  @Override
  public void enter()
  {
    super.enter();
  }

  @Override
  public boolean processMessage(final Message msg)
  {

    // With no machine, every message, including those below, is left unhandled.
    if (null == liveStateMachine) {
      LiveLog.d(TAG, "liveStateMachine is null");
      return false;
    }

    switch (msg.what) {

      case LiveStateMachine.MSG_LIVE_STARTING_FAILED:

        // An arg1 of 0 becomes code 1, so a failure is never reported with 0, the success code in
        // CreateRoomState's callback. A null obj becomes an empty message.
        int code = msg.arg1 == 0 ? 1 : msg.arg1;
        String error = null == msg.obj ? "" : String.valueOf(msg.obj);

        RxBus.getInstance().post(new StartLiveEvent(StartLiveEvent.START_LIVE_EVENT, code, error));
        liveStateMachine.onErrorOccur(1, code, error);
        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(ErrorFields.OPER_ID_START_LIVE)
                .setOperResult(ErrorFields.OPER_RESULT_FAILED));
        return true;

      case LiveStateMachine.MSG_LIVE_STOPPING_FAILED:

        int stopCode = msg.arg1 == 0 ? 1 : msg.arg1;
        String stopError = null == msg.obj ? "" : String.valueOf(msg.obj);

        RxBus.getInstance().post(new StartLiveEvent(StartLiveEvent.STOP_LIVE_EVENT, stopCode, ""));
        liveStateMachine.onErrorOccur(2, stopCode, stopError);
        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields().setOperId(ErrorFields.OPER_ID_STOP_LIVE)
                .setOperResult(ErrorFields.OPER_RESULT_FAILED));
        return true;

      case LiveStateMachine.MSG_RESET:
        int captureWidth = msg.arg1;
        int captureHeight = msg.arg2;
        // Both sizes must be positive to replace the stored capture size. For example, arg1 1280
        // with arg2 0 keeps the old size. The move to the setup state happens either way.
        if (captureWidth > 0 && captureHeight > 0) {
          LiveInfo liveInfo = LiveManager.getInstance().liveInfo;
          if (liveInfo != null) {
            liveInfo.setCaptureWidth(captureWidth);
            liveInfo.setCaptureHeight(captureHeight);
          }
        }
        liveStateMachine.transitionToState(liveStateMachine.mSetupState);
        return true;
      case LiveStateMachine.MSG_GRABBER_TEARDOWN:

        liveStateMachine.transitionToState(liveStateMachine.mUninitState);
        return true;
      case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
        // roomCode is remapped from 0 only for onErrorOccur. The report below uses the raw arg1.
        int roomCode = msg.arg1 == 0 ? 1 : msg.arg1;
        String roomMsg = null == msg.obj ? "" : String.valueOf(msg.obj);
        liveStateMachine.onErrorOccur(4, roomCode, roomMsg);
        LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_TX_CLOUD)
                .setErrorCode(msg.arg1)
                .setErrorMsg(ExceptionUtil.getErrorMsg(msg.arg1, "")));
        return true;
      default:
        break;
    }
    return super.processMessage(msg);
  }

  @Override
  public void exit()
  {
    super.exit();
  }
}
