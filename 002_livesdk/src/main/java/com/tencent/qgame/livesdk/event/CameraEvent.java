/*
 * Event asking for the camera preview to be opened or closed.
 */
package com.tencent.qgame.livesdk.event;

/**
 * 控制打开与关闭摄像头
 */

public class CameraEvent {

    public boolean previewOpen;

    public CameraEvent(boolean previewOpen) {
        this.previewOpen = previewOpen;
    }
}
