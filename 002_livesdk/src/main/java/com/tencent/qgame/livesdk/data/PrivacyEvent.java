/*
 * Event carrying whether privacy mode is switched on or off.
 */
package com.tencent.qgame.livesdk.data;

/**
 * 隐私模式
 */

public class PrivacyEvent {
    public boolean privacyOn;

    public PrivacyEvent(boolean privacyOn) {
        this.privacyOn = privacyOn;
    }
}
