/*
 * Answers the web view's download hooks. The start, restart, query, listener and install callbacks
 * have empty bodies. onWebViewDownload hands the URL to whatever app can view it through an
 * ACTION_VIEW intent, so no file is fetched inside the page.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.component.webview.download.DownloadListener;
import com.tencent.component.webview.interfaces.DownloadInterface;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.util.LiveLog;

public class WebViewDownloader implements DownloadInterface {

    private static final String TAG = "WebViewDownloader";

    @Override
    public void startDownload(final CustomWebView webView, String appid, String url, String packageName, final int actionCode, String via, String appName) {

    }

    @Override
    public void restartDownload(CustomWebView webView, String appid, String url, String packageName, int actionCode, String via, String appName) {

    }

    @Override
    public void queryDownload(CustomWebView webView, String appid, String url, String packageName) {

    }

    @Override
    public void registerWebDownloadListener(String url, CustomWebView webView, DownloadListener listener) {

    }

    @Override
    public void unregisterWebDownloadListener(CustomWebView webView) {

    }

    @Override
    public void notifyInstallListener(int installType, String packageName) {

    }


    public void onWebViewDownload(CustomWebView webView, String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
        // A null view gives no context to start from and an empty URL gives nothing to open, so
        // both end here with a debug log.
        if(webView == null || TextUtils.isEmpty(url)) {
            LiveLog.d(TAG,"webviewDownload failed!");
            return;
        }
        Uri uri = Uri.parse(url);
        // The system picks the handling app from the URI alone, for example a browser for an https
        // link.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Uses the web view's own context; with no matching app, ActivityNotFoundException is
            // caught and nothing else happens.
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens it: the page stays as it is
        }
    }
}
