/*
 * An event with no data, so its type alone carries the meaning.
 */
package com.tencent.qgame.livesdk.webview;

public class PopBackEvent {

    public PopBackEvent() {
    }
}
