/*
 * Mutable bean of live settings whose getters and setters do no checks, so any value, including a
 * zero size, is stored as given. The same instance is shared by reference, so a change made after
 * setup, such as a new capture size on reset, is seen by every reader.
 */
package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.media.MediaTypeConstant;

/**
 * Settings of one live session. The host fills it before LiveManager.setup, and the states and
 * media managers read it through LiveManager.liveInfo while the session runs.
 */
public class LiveInfo
{

  // 屏幕宽高
  private int screenWidth;
  private int screenHeight;

  // 采集（推流）宽高，隐私模式图片也使用此大小
  private int captureWidth;
  private int captureHeight;

  // 是否在游戏的GL线程中采集
  private boolean inGLThread;

  /**
   * 录屏方式，VideoRecorderFactory.ENABLE_MEDIA_PROJECTION_GRABBING 与 ENABLE_GLES30_GRABBING 的组合
   */
  private int enableFlags;

  // 隐私模式超时时长，单位毫秒
  private int privacyTime = 60 * 1000;

  // SDK版本
  private String version;
  private int versionCode;

  /**
   * 采集类型，MediaTypeConstant 中音视频采集方式的组合。默认与 QGameBridge 相同：录屏加麦克风采集
   */
  private int mCaptureType = MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE;

  // 音频采样率（默认为44100）
  private int mSampleRateInHz = 44100;

  // 腾讯云推流配置，仅推流方式2、3使用
  private QCloudPushConfig qCloudPushConfig;

  public int getScreenWidth()
  {
    return screenWidth;
  }

  public void setScreenWidth(int screenWidth)
  {
    this.screenWidth = screenWidth;
  }

  public int getScreenHeight()
  {
    return screenHeight;
  }

  public void setScreenHeight(int screenHeight)
  {
    this.screenHeight = screenHeight;
  }

  public int getCaptureWidth()
  {
    return captureWidth;
  }

  /**
   * LiveManager.reset writes a new size here and through setCaptureHeight when both are given; a
   * reset with a zero height leaves both as they were.
   */
  public void setCaptureWidth(int captureWidth)
  {
    this.captureWidth = captureWidth;
  }

  public int getCaptureHeight()
  {
    return captureHeight;
  }

  public void setCaptureHeight(int captureHeight)
  {
    this.captureHeight = captureHeight;
  }

  public boolean isInGLThread()
  {
    return inGLThread;
  }

  public void setInGLThread(boolean inGLThread)
  {
    this.inGLThread = inGLThread;
  }

  public int getEnableFlags()
  {
    return enableFlags;
  }

  public void setEnableFlags(int enableFlags)
  {
    this.enableFlags = enableFlags;
  }

  public int getPrivacyTime()
  {
    return privacyTime;
  }

  /**
   * Milliseconds; the default 60 * 1000 is one minute.
   */
  public void setPrivacyTime(int privacyTime)
  {
    this.privacyTime = privacyTime;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public int getVersionCode()
  {
    return versionCode;
  }

  public void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }

  public int getmCaptureType()
  {
    return mCaptureType;
  }

  /**
   * Replaces the whole flag set, so combine MediaTypeConstant flags with | rather than passing one
   * alone if the others must stay on.
   */
  public void setmCaptureType(int mCaptureType)
  {
    this.mCaptureType = mCaptureType;
  }

  public int getmSampleRateInHz()
  {
    return mSampleRateInHz;
  }

  /**
   * Stored unchecked: 0 or a negative rate is kept as given.
   */
  public void setmSampleRateInHz(int mSampleRateInHz)
  {
    this.mSampleRateInHz = mSampleRateInHz;
  }

  public QCloudPushConfig getqCloudPushConfig()
  {
    return qCloudPushConfig;
  }

  /**
   * Null is allowed here, and nothing in this class fills it in.
   */
  public void setqCloudPushConfig(QCloudPushConfig qCloudPushConfig)
  {
    this.qCloudPushConfig = qCloudPushConfig;
  }
}
