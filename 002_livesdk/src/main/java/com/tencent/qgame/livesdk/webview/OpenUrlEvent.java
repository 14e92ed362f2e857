/*
 * Holds a single URL string, fixed at construction and read through getUrl.
 */
package com.tencent.qgame.livesdk.webview;

public class OpenUrlEvent {

    private String url;

    public OpenUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
