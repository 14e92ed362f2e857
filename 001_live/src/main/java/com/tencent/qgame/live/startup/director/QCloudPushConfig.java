/*
 * Holds the push parameters for one live broadcast: resolution, bitrate limits, GOP, audio sample
 * rate and channel count, hardware acceleration, the adjust strategies for screen and camera, and
 * the produce type. The start-up states read it through the live info's getqCloudPushConfig().
 * CreateRoomState uses it for the start request, and LiveRunningState uses it to start the
 * monitor.
 */
package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.startup.MediaProduceType;

public class QCloudPushConfig
{

  /**
   * 调速模式 0:速度优先:过滤视频帧，实时性高，文字弹幕有可能出现拖拽效果；1:清晰度优先:大小视频流根据带宽情况自适应，类似停顿；2.上传源视频，无重编码发送
   */
  public int adjustStrategy = 1;

  /**
   * 调速模式 0:速度优先:过滤视频帧，实时性高，文字弹幕有可能出现拖拽效果；1:清晰度优先:大小视频流根据带宽情况自适应，类似停顿；2.上传源视频，无重编码发送
   */
  public int adjustStrategyCamera = 0;

  // 分辨率大小
  public int liveResolution = 720;
  // 采样率（默认为44100）
  public int soundSampleRate = 44100;
  // 声道个数（默认为1）
  public int soundChannelCount = 1;
  // 硬件加速
  public boolean hardwareAcceleration = true;
  // 视频间隔
  public int liveGOP = 0;

  // 码率（默认为1500）
  public int liveVideoRate = 1500;
  // 最大码率
  public int maxLiveVideoRate = 1800;
  // 最小码率
  public int minLiveVideoRate = 700;
  // 初始码率
  public int mInitialVideoRate;

  // 视频直播方式
  public int produceType = MediaProduceType.QCLOUD_PRODUCE_TYPE;

  /**
   * The constructor sets every field except mInitialVideoRate, replacing the defaults declared
   * above, so values such as 1500 or 44100 apply only if a caller passes them. mInitialVideoRate
   * keeps 0 until it is assigned directly, and CreateRoomState sends that field as the rate, not
   * liveVideoRate.
   */
  public QCloudPushConfig(boolean hardwareAcceleration, int liveGOP, int liveResolution, int soundChannelCount,
                          int soundSampleRate, int liveVideoRate, int maxLiveVideoRate, int minLiveVideoRate, int adjustStrategy, int adjustStrategyCamera, int produceType)
  {
    this.hardwareAcceleration = hardwareAcceleration;
    this.liveGOP = liveGOP;
    this.liveResolution = liveResolution;
    this.soundChannelCount = soundChannelCount;
    this.soundSampleRate = soundSampleRate;
    this.liveVideoRate = liveVideoRate;
    this.maxLiveVideoRate = maxLiveVideoRate;
    this.minLiveVideoRate = minLiveVideoRate;
    this.adjustStrategy = adjustStrategy;
    this.adjustStrategyCamera = adjustStrategyCamera;
    this.produceType = produceType;
  }

  @Override
  public String toString()
  {
    // Builds a single-line summary for logging of all fields except mInitialVideoRate.
    final StringBuilder sb = new StringBuilder("QCloudPushConfig{");
    sb.append("adjustStrategy=").append(adjustStrategy);
    sb.append("adjustStrategyCamera=").append(adjustStrategyCamera);
    sb.append(", liveResolution=").append(liveResolution);
    sb.append(", soundSampleRate=").append(soundSampleRate);
    sb.append(", soundChannelCount=").append(soundChannelCount);
    sb.append(", hardwareAcceleration=").append(hardwareAcceleration);
    sb.append(", liveGOP=").append(liveGOP);
    sb.append(", liveVideoRate=").append(liveVideoRate);
    sb.append(", maxLiveVideoRate=").append(maxLiveVideoRate);
    sb.append(", minLiveVideoRate=").append(minLiveVideoRate);
    sb.append(", produceType=").append(produceType);
    sb.append('}');
    return sb.toString();
  }
}
