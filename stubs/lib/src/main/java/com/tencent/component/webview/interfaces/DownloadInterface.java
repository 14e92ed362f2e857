// Stand-in for the hybrid web view library's download hook (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.interfaces;

import com.tencent.component.webview.download.DownloadListener;
import com.tencent.component.webview.ui.CustomWebView;

public interface DownloadInterface {

    void startDownload(CustomWebView webView, String appid, String url, String packageName, int actionCode, String via, String appName);

    void restartDownload(CustomWebView webView, String appid, String url, String packageName, int actionCode, String via, String appName);

    void queryDownload(CustomWebView webView, String appid, String url, String packageName);

    void registerWebDownloadListener(String url, CustomWebView webView, DownloadListener listener);

    void unregisterWebDownloadListener(CustomWebView webView);

    void notifyInstallListener(int installType, String packageName);

    /**
     * Called when the page asks to download a file (the web view's own download listener).
     */
    void onWebViewDownload(CustomWebView webView, String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
