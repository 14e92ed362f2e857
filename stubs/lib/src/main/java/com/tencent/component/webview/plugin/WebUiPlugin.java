// Stand-in for the hybrid web view library's JS plugin base (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.plugin;

import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.component.webview.webviewplugin.WebViewPlugin;

/**
 * A plugin that answers calls from the page: the engine asks canHandleJsRequest and, if it says
 * yes, calls doHandleJsRequest; no later plugin gets that call.
 */
public abstract class WebUiPlugin extends WebViewPlugin {

    protected abstract boolean canHandleJsRequest(CustomWebView webView, ParserResult result);

    protected abstract void doHandleJsRequest(CustomWebView webView, ParserResult result);

    @Override
    protected boolean handleJsRequest(CustomWebView webView, ParserResult result) {
        if (!canHandleJsRequest(webView, result)) {
            return false;
        }
        doHandleJsRequest(webView, result);
        return true;
    }
}
