// Stand-in for the hybrid web view library (com.tencent.component.webview), which can't be had:
// process-wide holder of the settings, author, log and download hooks the app hands in.
package com.tencent.component.webview;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieSyncManager;

import com.tencent.component.webview.interfaces.AppSettingInterface;
import com.tencent.component.webview.interfaces.AuthorInterface;
import com.tencent.component.webview.interfaces.DownloadInterface;
import com.tencent.component.webview.interfaces.LogInterface;

public class WebViewManager {

    private static final WebViewManager sInstance = new WebViewManager();

    private final Client mClient = new Client();

    public static WebViewManager getInstance() {
        return sInstance;
    }

    /**
     * May be called again for every builder; only the first call does work.
     */
    public synchronized void init(Application application) {
        if (mClient.mApplication != null || application == null) {
            return;
        }
        mClient.mApplication = application;
        if (Build.VERSION.SDK_INT < 21) {
            // Before API 21 the cookie store must be set up before WebCookie can sync it.
            CookieSyncManager.createInstance(application);
        }
    }

    public WebViewManager setAppSetting(AppSettingInterface appSetting) {
        mClient.mAppSetting = appSetting;
        return this;
    }

    public WebViewManager setAuthor(AuthorInterface author) {
        mClient.mAuthor = author;
        return this;
    }

    public WebViewManager setLog(LogInterface log) {
        mClient.mLog = log;
        return this;
    }

    public WebViewManager setDownloadListener(DownloadInterface downloader) {
        mClient.mDownloader = downloader;
        return this;
    }

    /**
     * Never null; its fields are null until the matching setter ran.
     */
    public Client getClient() {
        return mClient;
    }

    /**
     * The hooks handed in through the setters above.
     */
    public static class Client {
        public Application mApplication;
        public AppSettingInterface mAppSetting;
        public AuthorInterface mAuthor;
        public LogInterface mLog;
        public DownloadInterface mDownloader;
    }
}
