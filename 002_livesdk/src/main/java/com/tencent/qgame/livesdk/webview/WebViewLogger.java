/*
 * Routes the web view component's log calls to WnsClientLog. Each level goes to the method of the
 * same name, with tag and text passed through unchanged.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.component.webview.interfaces.LogInterface;
import com.tencent.wns.client.log.WnsClientLog;

public class WebViewLogger implements LogInterface {

    @Override
    public void d(String tag, String content) {
        WnsClientLog.d(tag, content);
    }

    @Override
    public void e(String tag, String content) {
        WnsClientLog.e(tag, content);
    }

    @Override
    public void i(String tag, String content) {
        WnsClientLog.i(tag, content);
    }

    @Override
    public void w(String tag, String content) {
        WnsClientLog.w(tag, content);
    }
}
