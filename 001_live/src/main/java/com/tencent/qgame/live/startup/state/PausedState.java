/*
 * Pauses the live in private mode and stops it if the pause lasts too long. enter pauses the live
 * and schedules MSG_PRIVATE_MODE_TIMEOUT after the privacy time. When the timeout arrives it shows
 * a toast, sets the stop reason and moves to the stopping state. A resume request moves to the
 * resume state instead.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;

public class PausedState extends BaseState
{
  private static final String TAG = PausedState.class.getSimpleName();

  @Override
  public void enter()
  {
    super.enter();
    if (null != liveStateMachine) {
      liveStateMachine.pauseLive();
      // The same privacy time is shown in minutes in the toast, so this delay is in milliseconds.
      liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT, LiveManager.getInstance().liveInfo.getPrivacyTime());
    }
  }

  @Override
  public boolean processMessage(final Message msg)
  {

    // Without a machine, no message is handled.
    if (null == liveStateMachine) {
      LiveLog.d(TAG, "liveStateMachine is null");
      return false;
    }

    switch (msg.what) {
      case LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT:
        LiveLog.d("StartedState", "private mode timeout");
        // Minutes come from integer division: 300000 gives 5, and 90000 gives 1.
        Toast.makeText(liveStateMachine.mContext,
                String.format("超过%s分钟未检测到视频流，已停止直播", String.valueOf(LiveManager.getInstance().liveInfo.getPrivacyTime() / (60 * 1000))), Toast.LENGTH_LONG).show();
        // The reason is set before the transition, so it is already in place when the stopping
        // state is entered.
        LiveMonitor.getInstance().setStopReason(LiveMonitor.LIVE_STOP_REASON_PRIVATE_MODE_TIMEOUT);
        liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
        return true;
      case LiveStateMachine.MSG_RESUME_LIVE_BORADCAST:
        // Deferred so the resume state handles MSG_RESUME_LIVE_BORADCAST after the transition.
        liveStateMachine.deferMessageInfo(msg);
        liveStateMachine.transitionToState(liveStateMachine.mResumeState);
        return true;
      default:
        return super.processMessage(msg);
    }
  }

  @Override
  public void exit()
  {
    super.exit();
    if (null != liveStateMachine) {
      liveStateMachine.resumeLive();
      // Leaving this state resumes the live and drops a pending MSG_PRIVATE_MODE_TIMEOUT, so the
      // timeout cannot stop a resumed live.
      liveStateMachine.removeMessageInfo(LiveStateMachine.MSG_PRIVATE_MODE_TIMEOUT);
    }
  }
}
