/*
 * Forwards pause, resume and mute of a live session to a QCloudLiveMediaMixer's cloud push, and
 * leaves setup, init and clear to BaseManager. setup, checkPermission and isCanReset always
 * succeed.
 */
package com.tencent.qgame.live.media;

import com.tencent.qgame.live.startup.director.LiveStateMachine;

import android.content.Context;

public class QCloudManager extends BaseManager{

    @Override
    public int setup(Context mContext) {
        return LiveStateMachine.SETUP_SUCCESS;
    }

    @Override
    public void init(Context mContext) {
        super.init(mContext);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public void pauseLive() {

        // The cast assumes the mixer is a QCloudLiveMediaMixer; any other non-null mixer throws
        // ClassCastException here, and likewise in resumeLive and setMute.
        if (null != mLiveMediaMixer){
            ((QCloudLiveMediaMixer)mLiveMediaMixer).pauseQCloudPush();
        }
    }

    @Override
    public void resumeLive() {

        if (null != mLiveMediaMixer){
            ((QCloudLiveMediaMixer)mLiveMediaMixer).resumeQCloudPush();
        }
    }

    @Override
    public void setMute(boolean isMute) {

        if (null != mLiveMediaMixer){
            ((QCloudLiveMediaMixer)mLiveMediaMixer).setMute(isMute);
        }
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    public boolean isCanReset() {
        return true;
    }
}
