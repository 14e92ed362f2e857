/*
 * Callback interface that receives a live status value, passed as an int, whenever it changes.
 */
package com.tencent.qgame.live.listener;

public interface OnLiveStatusChangedListener {
    void onLiveStatusChanged(int liveStatus);
}
