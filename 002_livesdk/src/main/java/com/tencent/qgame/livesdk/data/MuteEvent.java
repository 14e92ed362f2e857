/*
 * Event carrying one flag: true means mute, false means unmute.
 */
package com.tencent.qgame.livesdk.data;

/**
 * 静音事件
 */

public class MuteEvent {

    public boolean isMute;

    public MuteEvent(boolean isMute){
        this.isMute = isMute;
    }
}
