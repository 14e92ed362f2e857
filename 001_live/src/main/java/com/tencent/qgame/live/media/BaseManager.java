/*
 * Base class for live audio/video managers that owns the shared mixer. init builds a
 * QCloudLiveMediaMixer sized from LiveManager's liveInfo, and the push, failure and clear helpers
 * cast that mixer back to QCloudLiveMediaMixer. Subclasses supply setup, pause/resume and the
 * reset and permission checks, and may override the no-op permission and mute hooks.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.startup.director.LiveManager;

/**
 * 直播音视频基类
 * 具体功能实现交由子类处理
 */
public abstract class BaseManager {
    /**
     * Shared with subclasses; it is null before init and again after clear.
     */
    public MediaMixer mLiveMediaMixer;

    /**
     * 音视频处理类实例化
     */
    public abstract int setup(Context mContext);

    /**
     * 功能初始化以及开播之前初始化、开播中忽略调用
     */
    public void init(Context mContext) {
        // Reads capture width, height and sample rate from the LiveManager singleton, so liveInfo
        // must be filled in before init runs.
        mLiveMediaMixer = new QCloudLiveMediaMixer(mContext,
                LiveManager.getInstance().liveInfo.getCaptureWidth(),
                LiveManager.getInstance().liveInfo.getCaptureHeight(),
                LiveManager.getInstance().liveInfo.getmSampleRateInHz());
    }

    /**
     * 开播失败后各资源的clear
     */
    public void startLiveFailed() {
        // The default cleanup after a failed start only stops the push; subclasses add their own
        // teardown before calling this.
        stopQCloudPush();
    }

    /**
     * 推流sdk启动
     */
    public void startQCloudPush(QCloudLiveMediaMixer.LiveMediaMixingListener mixingListener) {
        // The null check turns calls made before init or after clear into no-ops.
        if (null != mLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).startQCloudPush(mixingListener);
        }
    }

    /**
     * 推流sdk停止
     */
    public void stopQCloudPush() {
        if (null != mLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).stopQCloudPush();
        }
    }

    public abstract boolean isCanReset();

    /**
     * No-op by default; managers that need a permission flow override it.
     */
    public void setPermissionResultListener(MediaProjectionGrabber.OnPermissionResultListener permissionResultListener){

    }

    public abstract boolean checkPermission();

    public void setPermission(boolean isCheckPermission){

    }

    public abstract void pauseLive();

    public abstract void resumeLive();

    /**
     * No-op by default; a subclass must override it for mute to take effect.
     */
    public void setMute(boolean mute){

    }

    public void clear() {
        if (null != mLiveMediaMixer) {
            ((QCloudLiveMediaMixer) mLiveMediaMixer).clear();
        }
        // Nulling the mixer makes later push calls do nothing, and the next init builds a fresh
        // mixer.
        mLiveMediaMixer = null;
    }

}
