/*
 * A ScreenGrabber that forwards release, startGrabbing and stopGrabbing to a grabber set through
 * setScreenGrabber. Calling any of them before a grabber is set throws a NullPointerException.
 */
package com.tencent.qgame.live.media.video;

import com.tencent.qgame.live.capture.ScreenGrabber;

public class VideoProxyRecorder extends ScreenGrabber {
    private ScreenGrabber screenGrabber;

    public void setScreenGrabber(ScreenGrabber screenGrabber) {
        this.screenGrabber = screenGrabber;
    }

    @Override
    public void release() {
        if (isSetProxy()) {
            screenGrabber.release();
        }
    }

    @Override
    public boolean startGrabbing() {
        if (isSetProxy()) {
            return screenGrabber.startGrabbing();
        }
        return false;
    }

    @Override
    public boolean stopGrabbing() {
        if (isSetProxy()) {
            return screenGrabber.stopGrabbing();
        }
        return false;
    }

    /**
     * Never returns false: with no grabber set it throws, so the false returns in the callers are
     * never reached.
     */
    private boolean isSetProxy() {
        if (null != screenGrabber) {
            return true;
        } else {
            throw new NullPointerException("please setAudioRecorder proxy!");
        }
    }
}
