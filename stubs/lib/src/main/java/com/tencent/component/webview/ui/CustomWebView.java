// Stand-in for the hybrid web view library's CustomWebView (com.tencent.component.webview), which can't be had:
// the web view the plugins work on, over the (system kernel) com.tencent.smtt.sdk.WebView.
package com.tencent.component.webview.ui;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.cookie.WebCookie;
import com.tencent.component.webview.interfaces.AuthorInterface;
import com.tencent.component.webview.webviewplugin.WebViewPlugin;
import com.tencent.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.WebView;

import java.util.concurrent.atomic.AtomicInteger;

public class CustomWebView extends WebView {

    private static final String PUSH_NOTIFY_PERMISSION = "com.tencent.qgame.component.permission.pushnotify";
    private static final AtomicInteger sNextId = new AtomicInteger(0);

    private final String mWebId = String.valueOf(sNextId.incrementAndGet());
    private WebViewPluginEngine mPluginEngine;

    /** whether the page is shown (kept by the plugins from the resume/pause events) */
    public boolean visibility = true;
    /** JS function the page wants run instead of closing / going back */
    public String onCloseHandler;
    /** JS callback of a pending request that ends in an activity result */
    public String jsCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    /**
     * Unique among the web views of this process.
     */
    public String getWebId() {
        return mWebId;
    }

    /**
     * Permission that senders and receivers of the web view broadcasts must hold; the same name
     * UIApiPlugin sends its close broadcast with.
     */
    public static String getPushNotifyPermissionName(Context context) {
        return PUSH_NOTIFY_PERMISSION;
    }

    public WebViewPluginEngine getPluginEngine() {
        return mPluginEngine;
    }

    public void setPluginEngine(WebViewPluginEngine engine) {
        mPluginEngine = engine;
    }

    /**
     * Runs func(args...) in the page; each arg is put in as JavaScript source (usually JSON
     * object text, "" for none). Does nothing when func is empty. Any thread.
     */
    public void callJs(String func, String... args) {
        if (TextUtils.isEmpty(func)) {
            return;
        }
        String joined = args == null ? "" : TextUtils.join(",", args);
        callJs(func + "(" + joined + ")");
    }

    /**
     * Runs script in the page. Any thread.
     */
    public void callJs(final String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callJs(script);
                }
            });
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Clears the cache and history, e.g. before reloading with a new login.
     */
    public void reset() {
        clearCache(true);
        clearHistory();
    }

    /**
     * Writes the author's cookies for http(s) urls first.
     */
    @Override
    public void loadUrl(String url) {
        AuthorInterface author = WebViewManager.getInstance().getClient().mAuthor;
        if (author != null && isWebUrl(url)) {
            WebCookie.setCookies(url, author.getWebCookie(url));
        }
        super.loadUrl(url);
    }

    /**
     * The back key goes to the plugins first (EVENT_GO_BACK); one that consumes it keeps it from
     * the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mPluginEngine != null
                && mPluginEngine.handleEvent(getUrl(), WebViewPlugin.EVENT_GO_BACK, null)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
