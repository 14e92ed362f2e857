/*
 * Runs while the live is on air. On the first enter of a stay it schedules renewal, posts the
 * start event, opens the danmaku connection, fetches the share content, starts the monitor with
 * the push config and reports success. Renewal runs as a chain of delayed MSG_RENEW_LIVE_INFO
 * messages. Each one calls renewLive, whose reply updates the current apply info and schedules the
 * next message. A stop request or a push error moves to the stopping state.
 */
package com.tencent.qgame.live.startup.state;

import android.content.Intent;
import android.os.Message;

import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.data.DanmakuLoader;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.live.util.ServerTimeUtil;

import rx.Subscriber;

public class LiveRunningState extends BaseState
{

  private static final String TAG = LiveRunningState.class.getSimpleName();

  /**
   * Limit on consecutive renew failures. mRetryTimes is shared by all renew calls and cleared by
   * each success.
   */
  private static final int MAX_RETRY_TIMES = 3;
  /**
   * Renewal fires once 90% of the time left before expireTime has passed.
   */
  private static final float RENEW_LIVE_ADVANCED_FACTOR = 0.9f;
  private int mRetryTimes = 0;
  /**
   * Guards the one-time setup in enter, and exit sets it back so the next stay repeats it. If the
   * machine is null, enter returns before the flag is cleared.
   */
  private boolean mIsFirstEnter = true;

  @Override
  public void enter()
  {
    super.enter();
    if (null == liveStateMachine) {
      LiveLog.d(TAG, "liveStateMachine is null");
      return;
    }

    // 仅在首次进入时执行
    if (mIsFirstEnter) {
      // 定时请求renew接口续播
      requestRenewLiveInfo(false);

      // The start event is not posted here for GLES grabbing.
      if (VideoRecorderFactory.VIDEO_RECORDER_TYPE != VideoRecorderFactory.ENABLE_GLES30_GRABBING) {
        RxBus.getInstance().post(new StartLiveEvent(StartLiveEvent.START_LIVE_EVENT, 0, ""));
      }

      LiveApplyRspInfo liveApplyRspInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
      // 开启弹幕连接
      DanmakuLoader.getInstance(liveStateMachine.mContext).startLoad(liveApplyRspInfo.pid, VideoDanmaku.SCENES_GAME_SDK);
      LiveDataManager.getInstance().getShareContent("");

      // 开启策略相关的监控
      Intent startParams = new Intent();
      if (null != LiveManager.getInstance().liveInfo && null != LiveManager.getInstance().liveInfo.getqCloudPushConfig()) {
        startParams.putExtra(LiveMonitor.START_PARAM_STRATEGY, LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategy);
        startParams.putExtra(LiveMonitor.START_PARAM_STRATEGY_CAMERA, LiveManager.getInstance().liveInfo.getqCloudPushConfig().adjustStrategyCamera);
        startParams.putExtra(LiveMonitor.START_PARAM_INIT_RESOLUTION, LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution);
        startParams.putExtra(LiveMonitor.START_PARAM_INIT_VRA, LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveVideoRate);
        startParams.putExtra(LiveMonitor.START_PARAM_PRODUCE_TYPE, LiveManager.getInstance().liveInfo.getqCloudPushConfig().produceType);
      }

      LiveMonitor.getInstance().startMonitor(liveStateMachine.mContext, startParams);

      // 上报开播成功
      LiveManager.getInstance().getLiveReport().reportErrorMessage(new ErrorFields()
              .setOperId(ErrorFields.OPER_ID_START_LIVE)
              .setOperResult(ErrorFields.OPER_RESULT_SUCCESS));

    }

    mIsFirstEnter = false;
  }

  @Override
  public boolean processMessage(final Message msg)
  {
    switch (msg.what) {
      case LiveStateMachine.MSG_RENEW_LIVE_INFO:
        // obj is the pid that requestRenewLiveInfo put into the message.
        String pid = (String) msg.obj;
        renewLive(pid);
        return true;
      case LiveStateMachine.MSG_STOP_LIVE_BROADCAST:
        if (null != liveStateMachine) {
          liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
        }
        return true;
      case LiveStateMachine.MSG_LIVE_PUSH_ERROR:
        if (null != liveStateMachine) {
          // Deferred so the stopping state gets MSG_LIVE_PUSH_ERROR after the transition.
          liveStateMachine.deferMessageInfo(msg);
          liveStateMachine.transitionToState(liveStateMachine.mStoppingState);
        }
        return true;
      default:
        return super.processMessage(msg);
    }
  }

  @Override
  public void exit()
  {
    super.exit();
    mIsFirstEnter = true;
  }

  /**
   * Sends one renew request for pid and keeps the renewal chain going from its callbacks.
   */
  public void renewLive(final String pid)
  {
    RenewLive renewLive = new RenewLive(pid, 0);
    renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>()
    {
      @Override
      public void onCompleted()
      {
        LiveLog.i(TAG, "renewLive, onCompleted");
      }

      @Override
      public void onError(final Throwable e)
      {
        // Counts consecutive failures. Up to 3 retries are scheduled from expireTime. After that
        // no MSG_RENEW_LIVE_INFO is sent, so renewing stops.
        if (++mRetryTimes <= MAX_RETRY_TIMES) {
          // A retry uses the same expireTime-based delay. That delay is 0 once expireTime has
          // passed, so late retries go out at once.
          requestRenewLiveInfo(false);
          LiveLog.e(TAG, e, "renewLive failed, retry...");
        } else {
          // 续播失败
          LiveLog.e(TAG, e, "renewLive retry out of times");
        }
      }

      @Override
      public void onNext(final LiveRenewRspInfo liveRenewRspInfo)
      {
        LiveLog.d(TAG, "renewLive, renew live info:", liveRenewRspInfo);
        mRetryTimes = 0;
        LiveDataManager liveDataManager = LiveDataManager.getInstance();
        LiveApplyRspInfo liveApplyRspInfo = liveDataManager.getCurrentLiveInfo();
        if (liveApplyRspInfo != null) {
          // The reply is applied only if the current live is still the one being renewed. A reply
          // for another pid is dropped, but the next renewal is still scheduled, for the current
          // pid.
          if (pid.equals(liveApplyRspInfo.pid)) {
            liveApplyRspInfo.pushUrl = liveRenewRspInfo.pushUrl;
            liveApplyRspInfo.allotDuration = liveRenewRspInfo.allotDuration;
            liveApplyRspInfo.expireTime = liveRenewRspInfo.expireTime;
            liveDataManager.setCurrentLiveInfo(liveApplyRspInfo);
          }
        }
        requestRenewLiveInfo(false);
      }
    });
  }

  private void requestRenewLiveInfo(boolean immediately)
  {
    LiveLog.i(TAG, "requestRenewLiveInfo, immediately=", immediately);
    LiveDataManager liveDataManager = LiveDataManager.getInstance();
    LiveApplyRspInfo liveApplyRspInfo = liveDataManager.getCurrentLiveInfo();
    LiveLog.d(TAG, "requestRenewLiveInfo, currentLiveInfo=", liveApplyRspInfo);
    if (liveApplyRspInfo == null) {
      LiveLog.e(TAG, "requestRenewLiveInfo, no live info");
      return;
    }

    // The gap between expireTime and the server time is scaled by 1000 and by the factor. For
    // example, expireTime 1000 and current 900 give 100 * 1000 * 0.9 = 90000. The delay stays 0
    // when immediately is true or when the current time is at or past expireTime.
    long currentTime = ServerTimeUtil.getServerTime();
    long delay = 0;
    if (!immediately) {
      if (currentTime < liveApplyRspInfo.expireTime) {
        // 提前续播
        long delayTime = liveApplyRspInfo.expireTime - currentTime;
        if (delayTime > 0) {
          delay = (long) (delayTime * 1000 * RENEW_LIVE_ADVANCED_FACTOR);
        }
      }
    }
    LiveLog.i(TAG, "requestRenewLiveInfo, current time=", currentTime, ", expireTime=", liveApplyRspInfo.expireTime,
            ", delay=", delay);
    String pid = liveApplyRspInfo.pid;
    if (null != liveStateMachine) {
      // pid goes in as obj, so processMessage can hand it to renewLive when the delay ends.
      liveStateMachine.sendMessageDelayed(LiveStateMachine.MSG_RENEW_LIVE_INFO, pid, delay);
    }
  }
}
