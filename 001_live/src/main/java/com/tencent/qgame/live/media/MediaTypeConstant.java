/*
 * Capture-mode flags for audio and video. Each value is a distinct single bit (1, 2, 4, 8, 16), so
 * several flags can be OR-ed into one mask and tested with AND.
 */
package com.tencent.qgame.live.media;

public class MediaTypeConstant {

    //音频采集方式
    public static int CAPTURE_TYPE_AUDIO_CAPTURE = 0x00000001; //采集方式
    /**
     * Its bit differs from device capture and custom input, so the three audio modes can be told
     * apart in one mask.
     */
    public static int CAPTURE_TYPE_AUDIO_APOLLO_VOICE = 0x00000002;  //三方回调方式
    public static int CAPTURE_TYPE_AUDIO_CUSTOM = 0x00000004; //自定义方式

    //视频采集方式
    public static int CAPTURE_TYPE_VIDEO_CAPTURE = 0x00000008; //采集方式
    public static int CAPTURE_TYPE_VIDEO_CUSTOM = 0x00000010;
}
