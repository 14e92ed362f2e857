/*
 * Starts media production and waits for it to succeed before pushing. What it does depends on the
 * type of the machine's baseDataManager. A MediaManager starts the live mixer with the machine. A
 * MixerProduceManager starts recording and reports success at once. On MSG_LIVE_MIXING_SUCCEED the
 * machine moves to the QCloud push state.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

/**
 * 媒体生产相关状态
 */
public class MediaProduceState extends BaseState
{

  private static final String TAG = MediaProduceState.class.getSimpleName();

  @Override
  public void enter()
  {
    super.enter();
    LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.START_VIDEO_RECORDER));

    // On a mixer start failure, MSG_LIVE_STARTING_FAILED is sent. On success nothing is sent here,
    // so the state moves on only when MSG_LIVE_MIXING_SUCCEED arrives.
    if (null != liveStateMachine && liveStateMachine.baseDataManager instanceof MediaManager) {
      boolean isSuccess = ((MediaManager) liveStateMachine.baseDataManager).startLiveMixer(liveStateMachine);  // 启动混流媒体配置
      if (!isSuccess) {
        LiveLog.d(TAG, "startLiveMixer failed");
        liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED);
      }
    } else if (null != liveStateMachine && liveStateMachine.baseDataManager instanceof MixerProduceManager) {
      ((MixerProduceManager) liveStateMachine.baseDataManager).startRecord();
      // startRecord gives back no result here, so success is posted unconditionally.
      liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_MIXING_SUCCEED);
    } else {
      // With neither manager type, or with no machine, no message is sent and the state keeps
      // waiting.
      LiveLog.d(TAG, "can not get hear!!!");
    }
  }

  @Override
  public boolean processMessage(final Message msg)
  {
    switch (msg.what) {
      // Only MSG_LIVE_MIXING_SUCCEED is handled here; all others go to the parent.
      case LiveStateMachine.MSG_LIVE_MIXING_SUCCEED:  // 媒体生产成功
        if (null != liveStateMachine) {
          liveStateMachine.transitionToState(liveStateMachine.mQCloudPushState);    // 进入推流状态
        }
        return true;
    }
    return super.processMessage(msg);
  }

  @Override
  public void exit()
  {
    super.exit();
  }


}
