/*
 * Starts the QCloud push and waits for its outcome, guarded by a 40-second timeout message. On
 * push success the machine moves on to room creation. A push error cancels the guard and hands the
 * error to the stopping state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;

/**
 * 推流相关状态
 */
public class QCloudPushState extends BaseState
{

  /**
   * 1000 * 40 = 40000, used as the delay of the guard message.
   */
  private static final int TX_CLOUD_PUSH_TIMEOUT = 1000 * 40;       //推流超时

  @Override
  public void enter()
  {
    super.enter();
    if (null != liveStateMachine) {
      liveStateMachine.initQCloudPush();  // 启动推流
      // MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT fires after the timeout unless exit or MSG_LIVE_PUSH_ERROR
      // removes it. It is not handled in this state.
      liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT, TX_CLOUD_PUSH_TIMEOUT);
    }
    LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.START_PUSH));
  }

  @Override
  public boolean processMessage(final Message msg)
  {
    switch (msg.what) {
      case LiveStateMachine.MSG_START_QCLOUD_PUSH_SUCCEED:  // 推流成功
        if (null != liveStateMachine) {
          // The room is applied for only after the push is up, so CreateRoomState runs with the
          // stream already pushing.
          liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
        }
        return true;
      case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
        if (null != liveStateMachine) {
          liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT);
          // Deferred so the stopping state receives MSG_LIVE_PUSH_ERROR after the transition.
          liveStateMachine.deferMessageInfo(msg);
          liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
        }
        return true;
    }
    return super.processMessage(msg);
  }

  @Override
  public void exit()
  {
    super.exit();
    if (null != liveStateMachine) {
      liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT);
    }
  }
}
