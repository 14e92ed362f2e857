/*
 * Holds callback names, subscription groups and weak web view references that let plugin code
 * answer a page when a live stream starts or ends, or when the keyboard changes.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.component.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public class UIApiPluginData {
    public String callback; // 回调函数
    public CompositeSubscription startLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription endLiveSubscriber = new CompositeSubscription();
    public CompositeSubscription keyboardSubscriber = new CompositeSubscription();
    /**
     * Weak, so keeping this data does not keep a closed web view alive.
     */
    public WeakReference<CustomWebView> webViewWeakReference;
    public String stopLiveCallback;
    public WeakReference<CustomWebView> stopLiveWebViewWeakReference;
    public String keyboardCallback; //键盘回调jssdk的回调
    public WeakReference<CustomWebView> keyboardWebViewWeakReference; //键盘回调的webview
}
