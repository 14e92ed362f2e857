/*
 * Drives audio capture for a live session on top of BaseManager. init builds an audio recorder
 * through AudioRecorderFactory for the current capture type and sets it up, and startRecord and
 * stopRecord start and stop it. pause and resume reach the recorder and, when the mixer is a
 * QCloudLiveMediaMixer, its cloud push as well. clear resets the recorder and drops it and the
 * factory, so the next init builds them anew. setup, checkPermission and isCanReset always
 * succeed.
 */
package com.tencent.qgame.live.media;

import android.content.Context;

import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.audio.AudioRecorderFactory;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class MixerProduceManager extends BaseManager{

    private static final String TAG = MixerProduceManager.class.getSimpleName();

    private AudioRecorderFactory audioRecorderFactory;
    private AudioBaseRecorder mAudioRecorder;

    @Override
    public int setup(Context mContext) {
        return LiveStateMachine.SETUP_SUCCESS;
    }

    @Override
    public void init(Context mContext) {

        // Building happens only when the recorder or the factory is missing, so a second init
        // without clear keeps the same recorder and only repeats its setup below.
        if(null == mAudioRecorder || null == audioRecorderFactory){

            super.init(mContext);

            audioRecorderFactory = new AudioRecorderFactory(mLiveMediaMixer,null);
            mAudioRecorder = audioRecorderFactory.getAudioRecorder(LiveManager.getInstance().liveInfo.getmCaptureType());
            if(mAudioRecorder instanceof AudioProxyRecorder){
                // A proxy recorder is handed to LiveManager's media event together with the
                // capture type and the mixer. Its own methods throw NullPointerException until
                // setAudioRecorder gives it a delegate, and that includes the setup call below.
                LiveManager.getInstance().mediaEvent.setAudioRecorderProxy(
                        LiveManager.getInstance().liveInfo.getmCaptureType(), (AudioProxyRecorder) mAudioRecorder,
                        mLiveMediaMixer, null);
            }
        }

        if(mAudioRecorder != null) {
            mAudioRecorder.setup();
        }
    }

    public void startRecord(){

        LiveLog.d(TAG,"startRecord");

        if (mAudioRecorder != null){
            mAudioRecorder.start();
        }
    }

    public void stopRecord(){

        LiveLog.d(TAG,"stopRecord");

        if (mAudioRecorder != null){
            mAudioRecorder.stop();
        }
    }

    /**
     * Audio reaches the mixer directly only for a QCloudLiveMediaMixer; with any other mixer, or
     * none, the buffer is dropped.
     */
    public void sendAudioData(ByteBuffer byteBuf){

        if(null != mLiveMediaMixer && mLiveMediaMixer instanceof QCloudLiveMediaMixer){
            ((QCloudLiveMediaMixer) mLiveMediaMixer).sendAudioData(byteBuf);
        }
    }

    @Override
    public void startLiveFailed() {

        LiveLog.d(TAG,"startLiveFailed");

        // Only a recorder whose thread is still capturing is stopped before the base class handles
        // the failure.
        if (null != mAudioRecorder && mAudioRecorder.mIsCapturing){

            mAudioRecorder.stop();
        }

        super.startLiveFailed();
    }

    @Override
    public void pauseLive() {

        LiveLog.d(TAG,"mVideoRecorder pause");

        if(null != mAudioRecorder){
            mAudioRecorder.pause();
        }

        if(null != mLiveMediaMixer && mLiveMediaMixer instanceof QCloudLiveMediaMixer){
            ((QCloudLiveMediaMixer) mLiveMediaMixer).pauseQCloudPush();
        }
    }

    @Override
    public void resumeLive() {

        LiveLog.d(TAG,"mVideoRecorder resume");

        if(null != mAudioRecorder){
            mAudioRecorder.resume();
        }

        if(null != mLiveMediaMixer && mLiveMediaMixer instanceof QCloudLiveMediaMixer){
            ((QCloudLiveMediaMixer) mLiveMediaMixer).resumeQCloudPush();
        }
    }

    @Override
    public void clear() {

        super.clear();

        if(null != mAudioRecorder){

            mAudioRecorder.reset();
        }

        mAudioRecorder = null;
        audioRecorderFactory = null;
    }

    @Override
    public boolean isCanReset() {
        return true;
    }

    @Override
    public boolean checkPermission() {
        return true;
    }
}
