// Stand-in for the hybrid web view library's WebViewBaseBuilder (com.tencent.component.webview), which can't be had:
// makes the CustomWebView, wires its clients and plugins, loads the url and passes the lifecycle on.
package com.tencent.component.webview.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.interfaces.DownloadInterface;
import com.tencent.component.webview.parser.JsApiParserFactory;
import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.component.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.component.webview.webviewplugin.WebViewPlugin;
import com.tencent.component.webview.webviewplugin.WebViewPluginEngine;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * build() runs buildLayout(), initWebView(), composeView() (subclasses place the web view there)
 * and then loads the "url" extra of the intent given to the constructor. Page urls that the
 * JsApiParserFactory parses are calls from the page and go to the plugins (first one that takes
 * it); page events and activity results go to all plugins. Use on the UI thread; touches neither
 * the activity's content nor its decor view.
 */
public class WebViewBaseBuilder {

    protected Activity mInActivity;
    protected CustomWebView webView;

    private final Intent mIntent;
    private final JsApiParserFactory mJsParserFactory;
    private final WebAccelerateHelper.CommonJsPluginFactory mPluginFactory;
    private WebViewPluginEngine mPluginEngine;
    private String mUrl;
    private boolean mDestroyed;

    public WebViewBaseBuilder(Activity inActivity, Intent intent, JsApiParserFactory inJsParserFactory,
                              WebAccelerateHelper.CommonJsPluginFactory inCommonPluginFactory) {
        mInActivity = inActivity;
        mIntent = intent;
        mJsParserFactory = inJsParserFactory;
        mPluginFactory = inCommonPluginFactory;
    }

    /**
     * mode: the callers pass 5; every build does the same steps.
     */
    public WebViewBaseBuilder build(int mode) {
        buildLayout();
        initWebView();
        composeView();
        if (mIntent != null) {
            mUrl = mIntent.getStringExtra("url");
        }
        loadUrl();
        return this;
    }

    public void buildLayout() {
    }

    public void initWebView() {
        if (mInActivity == null) {
            return;
        }
        webView = new CustomWebView(mInActivity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BuilderWebViewClient());
        webView.setWebChromeClient(new BuilderChromeClient());
        webView.setDownloadListener(new android.webkit.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadInterface downloader = WebViewManager.getInstance().getClient().mDownloader;
                if (downloader != null) {
                    downloader.onWebViewDownload(webView, url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        mPluginEngine = new WebViewPluginEngine(webView,
                mPluginFactory == null ? null : mPluginFactory.getCommonJsPlugin());
        webView.setPluginEngine(mPluginEngine);
    }

    /**
     * Subclasses add webView to their layout here.
     */
    public void composeView() {
    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * The url the next loadUrl() loads.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Loads the current url (the author's cookies are written first, see CustomWebView.loadUrl).
     */
    public void loadUrl() {
        if (webView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        webView.loadUrl(mUrl);
    }

    /**
     * Reloads the page shown.
     */
    public void refresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * After a login change: loads the page shown (or the current url) again with the new cookies.
     * type is not used.
     */
    public void onLoginFinished(CustomWebView view, int type) {
        if (view == null) {
            return;
        }
        String url = view.getUrl();
        if (!CustomWebView.isWebUrl(url)) {
            url = mUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            view.loadUrl(url);
        }
    }

    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        sendEvent(url, WebViewPlugin.EVENT_LOAD_START, null);
    }

    public void onPageFinished(WebView webView, String url) {
        sendEvent(url, WebViewPlugin.EVENT_LOAD_FINISH, null);
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Map<String, Object> info = new HashMap<>();
        info.put("errorCode", errorCode);
        info.put("description", description);
        info.put("failingUrl", failingUrl);
        sendEvent(failingUrl, WebViewPlugin.EVENT_LOAD_ERROR, info);
    }

    /**
     * &lt;input type=file&gt; before API 21; subclasses answer uploadMsg.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    /**
     * &lt;input type=file&gt; from API 21; true if the subclass will answer valueCallback.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (mPluginEngine != null) {
            mPluginEngine.onActivityResult(intent, requestCode, resultCode);
        }
    }

    /**
     * Nothing to do: build() makes the web view.
     */
    public void onCreate() {
    }

    public void onResume() {
        if (webView == null || mDestroyed) {
            return;
        }
        webView.onResume();
        sendEvent(webView.getUrl(), WebViewPlugin.EVENT_RESUME, null);
    }

    public void onPause() {
        if (webView == null || mDestroyed) {
            return;
        }
        webView.onPause();
        sendEvent(webView.getUrl(), WebViewPlugin.EVENT_PAUSE, null);
    }

    /**
     * Plugins' onDestroy, then the web view is taken out of its parent and destroyed. Only the
     * first call does anything.
     */
    public void onDestroy() {
        if (webView == null || mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    private void sendEvent(String url, int type, Map<String, Object> info) {
        if (mPluginEngine != null && !mDestroyed) {
            mPluginEngine.handleEvent(url, type, info);
        }
    }

    private class BuilderWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            ParserResult result = mJsParserFactory == null ? null : mJsParserFactory.parse(url);
            if (result == null) {
                return false;
            }
            if (mPluginEngine != null && !mDestroyed) {
                mPluginEngine.handleJsRequest(result);
            }
            return true;
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewBaseBuilder.this.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            WebViewBaseBuilder.this.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebViewBaseBuilder.this.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    private class BuilderChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return WebViewBaseBuilder.this.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    filePathCallback.onReceiveValue(value);
                }
            }, fileChooserParams);
        }

        // Called by the platform before API 21 (no @Override: not public API).
        public void openFileChooser(final android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            WebViewBaseBuilder.this.openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    uploadMsg.onReceiveValue(value);
                }
            }, acceptType, capture);
        }
    }
}
