// Stand-in for the hybrid web view library's plugin base (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.webviewplugin;

import android.content.Intent;

import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.ui.CustomWebView;

import java.util.Map;

/**
 * A plugin of one web view, driven by its WebViewPluginEngine: onCreate, onWebViewCreated and
 * onActivityReady when the web view is built, then JS calls, events and activity results, and
 * onDestroy last.
 */
public abstract class WebViewPlugin {

    /** page started loading; info is empty */
    public static final int EVENT_LOAD_START = 0;
    /** page finished loading; info is empty */
    public static final int EVENT_LOAD_FINISH = 1;
    /** main page failed; info has "errorCode" (Integer), "description", "failingUrl" */
    public static final int EVENT_LOAD_ERROR = 2;
    /** the activity resumed */
    public static final int EVENT_RESUME = 5;
    /** the activity paused */
    public static final int EVENT_PAUSE = 6;
    /** back key pressed in the web view; a plugin returning true keeps it from the activity */
    public static final int EVENT_GO_BACK = 8;

    protected void onCreate() {
    }

    public void onActivityReady() {
    }

    protected void onWebViewCreated(CustomWebView webView) {
    }

    /**
     * A call from the page; true if this plugin took it (then no other plugin gets it).
     */
    protected boolean handleJsRequest(CustomWebView webView, ParserResult result) {
        return false;
    }

    /**
     * type is one of the EVENT_ values; true if consumed (no later plugin gets it).
     */
    protected boolean handleEvent(CustomWebView webView, String url, int type, Map<String, Object> info) {
        return false;
    }

    public void onActivityResult(CustomWebView webView, Intent data, int requestCode, int resultCode) {
    }

    public abstract String getBusinessName();

    protected void onDestroy(CustomWebView webView) {
    }

    /**
     * Runs script in the page.
     */
    protected void callJs(CustomWebView webView, String script) {
        if (webView != null) {
            webView.callJs(script);
        }
    }

    /**
     * Runs func(args...) in the page, see CustomWebView.callJs(String, String...).
     */
    protected void callJs(CustomWebView webView, String func, String... args) {
        if (webView != null) {
            webView.callJs(func, args);
        }
    }
}
