/*
 * Picks the audio recorder for a capture-type bit mask and builds it with the mixer and listener
 * given to the constructor. The chosen kind is also stored in the static AUIOD_RECORDER_TYPE,
 * which every factory shares, so the last call wins.
 */
package com.tencent.qgame.live.media.audio;

import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.util.LiveLog;

public class AudioRecorderFactory {

    private static final String TAG = "AudioRecorderFactory";

    public static final int CAPTURE_TYPE_AUDIO = 1;

    public static final int CAPTURE_TYPE_AUDIO_APOLLO = 2;

    public static final int CAPTURE_TYPE_AUDIO_CUSTOM = 3;

    public static int AUIOD_RECORDER_TYPE = 0;

    private MediaMixer mixer;

    private MediaProducer.MediaProducerListener listener;

    public AudioRecorderFactory(MediaMixer mixer, MediaProducer.MediaProducerListener listener) {
        this.mixer = mixer;
        this.listener = listener;
    }

    public AudioBaseRecorder getAudioRecorder(int type){

        int audioType = getAudioRecorderType(type);
        AUIOD_RECORDER_TYPE = audioType;

        LiveLog.d(TAG, "audioType=", audioType);

        switch (audioType){
            case CAPTURE_TYPE_AUDIO:
                return new RawAudioRecorder(mixer, listener);

            case CAPTURE_TYPE_AUDIO_APOLLO:
            // Both kinds get a proxy built without the mixer or the listener, and it needs a
            // delegate set before use.
            case CAPTURE_TYPE_AUDIO_CUSTOM:
                return new AudioProxyRecorder();

            default:
                throw new IllegalArgumentException("illegal audioType!");
        }

    }

    private int getAudioRecorderType(int type){

        // Bits are checked in a fixed order, so a mask with several audio bits takes the first
        // match. With both the capture and Apollo voice bits set, the result is CAPTURE_TYPE_AUDIO
        // and a RawAudioRecorder. A mask with none of the three bits throws
        // IllegalArgumentException.
        if((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE) != 0){
            return CAPTURE_TYPE_AUDIO;
        }else if((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_APOLLO_VOICE) != 0){
            return CAPTURE_TYPE_AUDIO_APOLLO;
        }else if((type & MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM) != 0){
            return CAPTURE_TYPE_AUDIO_CUSTOM;
        }else {
            throw new IllegalArgumentException("type is illegal");
        }
    }
}
