// Stand-in for the hybrid web view library's plugin dispatch (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.webviewplugin;

import android.content.Intent;

import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.interfaces.LogInterface;
import com.tencent.component.webview.parser.JsBridgeParserResult;
import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.ui.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugins of one web view, in the factory's order. All calls come on the UI thread.
 */
public class WebViewPluginEngine {

    private static final String TAG = "WebViewPluginEngine";

    private final CustomWebView mWebView;
    private final List<WebViewPlugin> mPlugins = new ArrayList<>();

    public WebViewPluginEngine(CustomWebView webView, List<WebViewPlugin> plugins) {
        mWebView = webView;
        if (plugins != null) {
            mPlugins.addAll(plugins);
        }
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onCreate();
        }
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onWebViewCreated(webView);
        }
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onActivityReady();
        }
    }

    /**
     * Hands a call from the page to the first plugin that takes it; false if none did.
     */
    public boolean handleJsRequest(ParserResult result) {
        for (WebViewPlugin plugin : mPlugins) {
            if (plugin.handleJsRequest(mWebView, result)) {
                return true;
            }
        }
        LogInterface log = WebViewManager.getInstance().getClient().mLog;
        if (log != null && result instanceof JsBridgeParserResult) {
            JsBridgeParserResult call = (JsBridgeParserResult) result;
            log.w(TAG, "no plugin for " + call.businessName + "." + call.methodName);
        }
        return false;
    }

    /**
     * Passes an event to the plugins until one consumes it; true if one did.
     */
    public boolean handleEvent(String url, int type, Map<String, Object> info) {
        if (info == null) {
            info = new HashMap<>();
        }
        for (WebViewPlugin plugin : mPlugins) {
            if (plugin.handleEvent(mWebView, url, type, info)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(Intent data, int requestCode, int resultCode) {
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onActivityResult(mWebView, data, requestCode, resultCode);
        }
    }

    public void onDestroy() {
        for (WebViewPlugin plugin : mPlugins) {
            plugin.onDestroy(mWebView);
        }
        mPlugins.clear();
    }
}
