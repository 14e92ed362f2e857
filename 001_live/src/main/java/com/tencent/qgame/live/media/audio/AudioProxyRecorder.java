/*
 * Stands in for an audio recorder supplied later. setup, start, stop, release, reset and
 * doAudioRecord go to the delegate set by setAudioRecorder, and each throws NullPointerException
 * while no delegate is set. pause and resume are not forwarded and act on the proxy itself.
 */
package com.tencent.qgame.live.media.audio;

public class AudioProxyRecorder extends AudioBaseRecorder{

    private AudioBaseRecorder audioRecorder;

    public void setAudioRecorder(AudioBaseRecorder audioRecorder){

        this.audioRecorder = audioRecorder;
    }

    @Override
    public void setup() {

        if(isSetProxy()) {

            audioRecorder.setup();
        }
    }

    @Override
    public void start() {

        if(isSetProxy()) {

            audioRecorder.start();
        }
    }

    @Override
    public void stop() {

        if(isSetProxy()) {

            audioRecorder.stop();
        }
    }

    @Override
    public void release() {

        if(isSetProxy()) {

            audioRecorder.release();
        }
    }

    @Override
    public void reset() {

        if (isSetProxy()){

            audioRecorder.reset();
        }
    }

    @Override
    public void doAudioRecord() {

        if(isSetProxy()) {

            audioRecorder.doAudioRecord();
        }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private boolean isSetProxy(){

        if (null != audioRecorder){

            return true;
        }

        throw new NullPointerException("please setAudioRecorder proxy!");
    }
}
