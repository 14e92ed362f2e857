/*
 * Carries one int status for a web view change, read through getWebViewStatus.
 */
package com.tencent.qgame.livesdk.webview;

public class WebViewChangedEvent {


    private int status;
    public WebViewChangedEvent(int aStatus) {
        status = aStatus;
    }

    public int getWebViewStatus(){
        return status;
    }
}
