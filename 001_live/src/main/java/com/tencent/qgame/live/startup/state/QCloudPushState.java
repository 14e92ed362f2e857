package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;

/**
 * 推流相关状态
 */
public class QCloudPushState extends BaseState
{

  /**
   * 40000 ms to wait for a push result.
   */
  private static final int TX_CLOUD_PUSH_TIMEOUT = 1000 * 40;       //推流超时

  @Override
  public void enter()
  {
    super.enter();
    if (null != liveStateMachine) {
      liveStateMachine.initQCloudPush();  // 启动推流
      // Message 32 fires after the timeout unless exit or message 22 removes it. It is not handled
      // in this state.
      liveStateMachine.sendMessageDelayed(32, (long) TX_CLOUD_PUSH_TIMEOUT);
    }
    LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields("14010204"));
  }

  @Override
  public boolean processMessage(final Message msg)
  {
    switch (msg.what) {
      // On push success, room creation starts. exit cancels the pending timeout.
      case 7:  // 推流成功
        if (null != liveStateMachine) {
          liveStateMachine.transitionToState(liveStateMachine.mCreateRoomState);
        }
        return true;
      case 22:
        if (null != liveStateMachine) {
          // The timeout is cancelled before the stop request is passed on to the stopping state.
          liveStateMachine.removeMessageInfo(32);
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
      liveStateMachine.removeMessageInfo(32);
    }
  }
}
