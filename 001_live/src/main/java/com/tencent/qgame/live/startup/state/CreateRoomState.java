/*
 * Applies for a live room once the push is running. On enter it gathers the resolution and rate,
 * the capture size, and a JSON block with the app version, game id and adjust strategy, then calls
 * LiveDataManager.startLive. The callback retries once on the time-out error code. It then sends
 * success or failure, with the error code, to the LiveStateMachine, which leaves this state only
 * on those messages.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveUtils;

import org.json.JSONObject;

public class CreateRoomState extends BaseState
{

  private static final String TAG = CreateRoomState.class.getSimpleName();

  public static final int SCREEN_SHARE = 0;
  public static final int CAMERA_SHARE = 1;
  /**
   * Caps the retries in onResult. A first time-out (retryTimes 0) triggers one new request with
   * retryTimes 1. A second time-out goes to failure, because 1 < 1 is false.
   */
  public static final int RETRY_TIME = 1;   // 重试次数

  @Override
  public void enter()
  {
    super.enter();
    requestStartLiveRoom(0);   // 申请直播房间号
    LiveManager.getInstance().getLiveReport().reportEvent(new ReportFields(ReportFields.START_LIVE_ROOM));
  }


  @Override
  public boolean processMessage(Message msg)
  {
    return super.processMessage(msg);
  }

  @Override
  public void exit()
  {
    super.exit();
  }

  /**
   * 在直播中台申请直播号
   */
  private void requestStartLiveRoom(final int retryTimes)
  {

    LiveDataManager liveDataManager = LiveDataManager.getInstance();
    final LiveApplyRspInfo liveApplyRspInfo = liveDataManager.getCurrentLiveInfo();
    // strategy ends up carrying the resolution value. The adjust strategy travels separately in
    // the JSON block.
    int strategy = 0;
    int captureWidth = 0;
    int captureHeight = 0;
    int videoRate = 0;
    // Server model config is used only when mediaProduceType is SDK_PRODUCE_TYPE. Otherwise the
    // local push config is used, and its rate is mInitialVideoRate, not liveVideoRate. With
    // neither, both stay 0.
    if (LiveManager.getInstance().mediaProduceType == MediaProduceType.SDK_PRODUCE_TYPE && null != liveApplyRspInfo && null != liveApplyRspInfo.modelConfigInfo) {
      strategy = liveApplyRspInfo.modelConfigInfo.liveResolution;
      videoRate = liveApplyRspInfo.modelConfigInfo.liveVideoRate;
    } else if (null != LiveManager.getInstance().liveInfo && null != LiveManager.getInstance().liveInfo.getqCloudPushConfig()) {
      strategy = LiveManager.getInstance().liveInfo.getqCloudPushConfig().liveResolution;
      videoRate = LiveManager.getInstance().liveInfo.getqCloudPushConfig().mInitialVideoRate;
    }

    // Without apply info or a state machine, nothing is requested and neither
    // MSG_LIVE_STARTING_SUCCEED nor MSG_LIVE_STARTING_FAILED is sent, so the machine stays in this
    // state.
    if (null != liveApplyRspInfo && null != liveStateMachine) {

      if (null != LiveManager.getInstance().liveInfo) {
        captureWidth = LiveManager.getInstance().liveInfo.getCaptureWidth();
        captureHeight = LiveManager.getInstance().liveInfo.getCaptureHeight();
      }

      JSONObject extInfoJsonObj = null;
      String personExtInfo = null;
      // Camera or screen mode is decided from the game id. It selects both the adjust strategy
      // written to the JSON and the shareType.
      boolean isCameraShare = LiveManager.isCameraLive(LiveManager.getInstance().getGameId());

      // Any exception while building the block, JSON or otherwise, is caught and logged and leaves
      // personExtInfo null. startLive is still called with that null value.
      try {
        String gamePkg = LiveManager.getInstance().getGameId();
        extInfoJsonObj = new JSONObject();
        extInfoJsonObj.put("version", LiveManager.getInstance().liveInfo.getVersion());
        extInfoJsonObj.put("versionCode", LiveManager.getInstance().liveInfo.getVersionCode());
        extInfoJsonObj.put("egameId", gamePkg);
        // Without a push config the JSON has no strategy key but keeps version, versionCode and
        // egameId.
        if (null != LiveManager.getInstance().liveInfo.getqCloudPushConfig()) {
          if (isCameraShare) {
            extInfoJsonObj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo
                    .getqCloudPushConfig().adjustStrategyCamera));
          } else {
            extInfoJsonObj.put("strategy", LiveUtils.getUserConfigAdjustStrategy(LiveManager.getInstance().liveInfo
                    .getqCloudPushConfig().adjustStrategy));
          }
        }

        personExtInfo = extInfoJsonObj.toString();
      } catch (Exception e) {
        LiveLog.e(TAG, "construct extInfo error", e);
      }
      //0 ： 表示录屏 1 ： 表示录摄像头
      int shareType = SCREEN_SHARE;

      if (isCameraShare) {
        shareType = CAMERA_SHARE;
      }

      // In this call captureHeight comes before captureWidth, the reverse of the order in which
      // they were read above.
      LiveDataManager.getInstance().startLive(liveApplyRspInfo.pid, liveApplyRspInfo.sid, liveApplyRspInfo.pushUrl,
              liveApplyRspInfo.playUrl, "", "", LiveManager.getInstance().getGameId(), strategy, videoRate, captureHeight, captureWidth, personExtInfo, shareType,
              new LiveStartingListener()
              {
                @Override
                public void onResult(int errorCode, String errorMsg)
                {
                  // 返回-361014时重新申请
                  if (errorCode == ExceptionUtil.ECODE_PGG_LIVE_UTILITY_TIME_OUT && retryTimes < RETRY_TIME) {
                    // The retry re-reads the current live info and push config, so any changes
                    // made in between are used.
                    requestStartLiveRoom(retryTimes + 1);
                    return;
                  }
                  if (null != liveStateMachine) {
                    // MSG_LIVE_STARTING_SUCCEED means the room was created. MSG_LIVE_STARTING_FAILED
                    // carries errorCode to the error handling.
                    if (0 == errorCode) {
                      liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_SUCCEED);
                    } else {
                      liveStateMachine.sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, errorCode, 0, errorMsg);
                    }
                  } else {
                    LiveLog.d(TAG, "liveStateMachine is null");
                  }
                }
              });
    }
  }

}
