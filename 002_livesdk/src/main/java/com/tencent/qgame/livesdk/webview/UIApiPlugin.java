/*
 * Serves the page-side "ui" bridge: JavaScript calls with that business name are routed through
 * canHandleJsRequest and doHandleJsRequest into one dispatcher that drives the host activity's
 * title bar, loading indicator, orientation, navigation, login and live broadcast. Each web view
 * gets its own UIApiPluginData entry, keyed by web id, which holds the stored page callbacks, weak
 * references to the calling view, and the RxBus subscriptions. Start-live, end-live and keyboard
 * events arrive later through those subscriptions and are answered with the stored callbacks. The
 * entry and the close-broadcast receiver are set up in onWebViewCreated and torn down in
 * onDestroy, so those two calls must bracket everything else. A closeWebViews call becomes a
 * permission-guarded broadcast that every plugin's receiver compares against its own creation
 * sequence number to decide whether to finish its activity.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.component.utils.Checker;
import com.tencent.component.utils.GLog;
import com.tencent.component.utils.RxBus;
import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.interfaces.LogInterface;
import com.tencent.component.webview.parser.JsBridgeParserResult;
import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.plugin.WebUiPlugin;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.component.webview.webviewplugin.WebUiUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UIApiPlugin extends WebUiPlugin {
    private static final String TAG = "UIApiPlugin";
    /**
     * Request code passed with page-opened views; onActivityResult only answers results that carry
     * this code.
     */
    private static final byte CODE_OPEN_VIEW = 4;
    /**
     * Request code used when a URL is handed to an external browser; onActivityResult has no
     * branch for it, so those results produce no page callback.
     */
    private static final byte CODE_OPEN_URL_ONBROWSER = 101;
    protected static final int REQUEST_MEDIA_PROJECTION = 31;
    private static final String KEY_MODE = "mode";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_EXCLUDE = "exclude";
    private static final String KEY_ID = "id";
    /**
     * The same action is sent by closeWebViews and filtered for by every plugin's receiver, so one
     * page can close activities that belong to other plugin instances.
     */
    private static final String ACTION_WEBVIEW_CLOSE = "com.tencent.mobileqq.action.ACTION_WEBVIEW_CLOSE";


    /**
     * Only bridge calls whose business name equals this string are accepted by canHandleJsRequest
     * and handleJsBridgeResult.
     */
    private static final String BUSINESS_NAME = "ui";
    public static final int ANIM_STYLE_SHOW_UP_CLOSE_DOWN = 1001;
    private LogInterface mLog;
    /**
     * Maps web id to a weak reference to the activity hosting that view, so the map never keeps a
     * finished activity alive; onDestroy reads it to unregister the receiver, and the receiver
     * reads it to find the activity to finish.
     */
    private HashMap<String, WeakReference<Activity>> mActivityPtrMap;

    /**
     * Shared by all instances: each new plugin takes the next value, so a larger mSequence means a
     * later-created plugin, and the close receiver relies on that ordering.
     */
    static AtomicInteger sAccumulator = new AtomicInteger(0);
    /**
     * Sent as "sender" in the close broadcast and compared by every receiver; for example, plugins
     * created third, fourth and fifth hold 3, 4 and 5.
     */
    int mSequence = sAccumulator.incrementAndGet();


    //保存当前类的数据用的，key是与web一一对应的
    private HashMap<String, UIApiPluginData> mDataHashMap = new HashMap<>();

    @Override
    protected void onCreate() {
        // The logger comes from the web view manager's client, so that client must exist before
        // onCreate runs.
        mLog = WebViewManager.getInstance().getClient().mLog;
        // Created here, not at declaration, so onWebViewCreated must follow onCreate or the put
        // below would throw a NullPointerException.
        mActivityPtrMap = new HashMap<>();
    }

    @Override
    public void onActivityReady() {

    }

    @Override
    protected void onWebViewCreated(CustomWebView webView) {
        // A null view gets no receiver, no data entry and no subscriptions; onDestroy reads the
        // entry without a null check, so it assumes this method succeeded.
        if (webView == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WEBVIEW_CLOSE);
        // The view's context is assumed to be an Activity; any other context would throw a
        // ClassCastException here.
        Activity activity = (Activity) webView.getContext();
        mActivityPtrMap.put(webView.getWebId(), new WeakReference<Activity>(activity));

        if (activity != null) {
            // The permission argument means only senders holding it can reach this receiver, which
            // pairs with the permission closeWebViews passes when sending.
            activity.registerReceiver(receiver, filter, CustomWebView.getPushNotifyPermissionName(activity), null);
            mLog.d(TAG, "activity register receiver " + receiver);
        }
        // The data entry must exist before the three init calls below, because each of them reads
        // it back from the map by web id.
        mDataHashMap.put(webView.getWebId(), new UIApiPluginData());
        initStartLiveEvent(webView);
        initEndLiveEvent(webView);
        initKeyboardEvent(webView);
    }

    private void initStartLiveEvent(CustomWebView webview) {
        // The subscription captures the data entry rather than the view, so a later openLive call
        // that stores a callback in the same entry is what the event ends up answering.
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        data.startLiveSubscriber.add(RxBus.getInstance().toObservable(StartLiveEvent.class).subscribe(new Action1<StartLiveEvent>() {
            @Override
            public void call(StartLiveEvent startLiveEvent) {
                String event = startLiveEvent.getType();
                mLog.i(TAG, "event=" + event);
                // Other StartLiveEvent types are logged and ignored.
                if (StartLiveEvent.START_LIVE_EVENT.equals(event)) {
                    callBackWeb(data, startLiveEvent.getErrorCode(), startLiveEvent.getErrorMsg());
                }
            }
        }));
    }

    private void initEndLiveEvent(CustomWebView webview) {
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        data.endLiveSubscriber.add(RxBus.getInstance().toObservable(EndLiveEvent.class).subscribe(new Action1<EndLiveEvent>() {
            @Override
            public void call(EndLiveEvent endLiveEvent) {
                String event = endLiveEvent.getType();
                mLog.i(TAG, "event=" + event);
                // An end-live event answers both the openLive callback and the stopLive callback,
                // each through its own weak view reference, so either one may be missing without
                // stopping the other.
                if (EndLiveEvent.END_LIVE_EVENT.equals(event)) {
                    callBackWeb(data, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg());
                    callBackStopLive(data, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg());
                }
            }
        }));
    }

    private void initKeyboardEvent(CustomWebView webview) {
        final UIApiPluginData data = mDataHashMap.get(webview.getWebId());
        // Every keyboard event is forwarded without filtering, but nothing reaches the page until
        // getKeyboardHeight has stored a callback and view in the data entry.
        data.keyboardSubscriber.add(RxBus.getInstance().toObservable(KeyboardEvent.class).subscribe(new Action1<KeyboardEvent>() {
            @Override
            public void call(KeyboardEvent keyboardEvent) {
                callBackKeyboardChanged(data, keyboardEvent.getKeyboardHeight());
            }
        }));
    }

    private void callBackWeb(final UIApiPluginData data, int code, String msg) {
        // Returns quietly until openLive has stored a view reference, and after that view has been
        // collected or onDestroy has cleared the reference.
        if (null == data || null == data.webViewWeakReference || null == data.webViewWeakReference.get()) {
            return;
        }
        final CustomWebView webview = data.webViewWeakReference.get();
        try {
            final JSONObject jsonObject = new JSONObject();
            // The same code is written under both "result" and "error", so pages reading either
            // key see it; for code 0 and msg "ok" the payload is
            // {"result":0,"error":0,"msg":"ok"}.
            jsonObject.put("result", code);
            jsonObject.put("error", code);
            jsonObject.put("msg", msg);
            // Posting hands the call to the view's message queue instead of running callJs on
            // whatever thread delivered the RxBus event.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.callJs(data.callback, jsonObject.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callBackKeyboardChanged(UIApiPluginData data, int height) {
        if (null == data || data.keyboardWebViewWeakReference == null || data.keyboardWebViewWeakReference.get() == null) {
            return;
        }
        CustomWebView webView = data.keyboardWebViewWeakReference.get();
        try {
            // The payload is built by string concatenation; a height of 320 gives {"result":320}.
            // Unlike the other callbacks, this one is not posted and runs on the event's
            // delivering thread.
            webView.callJs(data.keyboardCallback, "{\"result\":" + String.valueOf(height) + "}");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callBackStopLive(final UIApiPluginData data, int code, String msg) {
        if (null == data || null == data.stopLiveWebViewWeakReference || null == data.stopLiveWebViewWeakReference.get()) {
            return;
        }
        final CustomWebView webview = data.stopLiveWebViewWeakReference.get();
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", code);
            jsonObject.put("msg", msg);
            // pid stays an empty string when there is no current live info, so the page always
            // receives the key.
            String pid = "";
            LiveApplyRspInfo currentLiveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
            if (currentLiveInfo != null) {
                pid = currentLiveInfo.pid;
            }
            jsonObject.put("pid", pid);

            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.callJs(data.stopLiveCallback, jsonObject.toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title, UI-method and progress lookups all return null when the host activity does not
     * implement the interface, and every caller skips its action in that case, so an ordinary
     * activity turns those bridge calls into no-ops.
     */
    private WebUiUtils.WebTitleBarInterface titleInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebUiUtils.WebTitleBarInterface) {
            return (WebUiUtils.WebTitleBarInterface) activity;
        } else {
            return null;
        }
    }

    private WebUiUtils.WebUiMethodInterface uiMethodInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebUiUtils.WebUiMethodInterface) {
            return (WebUiUtils.WebUiMethodInterface) activity;
        } else {
            return null;
        }
    }

    private WebUiUtils.WebProgressInterface progressInterface(CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity instanceof WebUiUtils.WebProgressInterface) {
            return (WebUiUtils.WebProgressInterface) activity;
        } else {
            return null;
        }
    }

    @Override
    protected boolean canHandleJsRequest(CustomWebView webView, ParserResult result) {
        // Returning false here lets the request fall through to other plugins instead of being
        // handled.
        if (webView == null || result == null) {
            mLog.w(TAG, "canHandleJsRequest error, webview:" + (webView == null ? "null" : "nonull") + " result:" + (result == null ? "null" : "nonull"));
            return false;
        }
        // Only results parsed as JsBridgeParserResult whose business name is "ui" are claimed; any
        // other parser result type is declined.
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jsResult = (JsBridgeParserResult) result;
            String pkgName = jsResult.businessName;
            if (BUSINESS_NAME.equals(pkgName)) {
                mLog.i(TAG, "canHandleJsRequest:" + BUSINESS_NAME);
                return true;
            }
        }
        mLog.i(TAG, "can't dandleJsRequest:" + BUSINESS_NAME);
        return false;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult result) {
        if (webView == null) {
            mLog.w(TAG, "handleJsRequest error, webView is null");
            return;
        }

        // Other result types are ignored; canHandleJsRequest has already screened them out.
        if (result instanceof JsBridgeParserResult) {
            JsBridgeParserResult jsResult = (JsBridgeParserResult) result;
            handleJsBridgeResult(webView, jsResult);
        }
    }

    /**
     * Dispatches on the method name and returns true for almost every path, including unknown
     * methods; only closeWebViews and popBack return false, and only when the activity is gone or
     * finishing.
     */
    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult jsResult) {

        String pkgName = jsResult.businessName;
        String method = jsResult.methodName;
        String[] args = jsResult.args;
        String url = jsResult.url;
        mLog.i(TAG, pkgName + "." + method + ", url=" + url);

        if (!BUSINESS_NAME.equals(pkgName)) {
            return false;
        }
        if ("openUrl".equals(method)) {
            // Most methods act only when there is exactly one argument, the JSON options string;
            // those that index args[0] inside a catch-all try fall silently into the catch when no
            // argument is given.
            if (args.length == 1) {
                openUrl(webView, args[0]);
            }
        } else if ("pageVisibility".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String callback = json.optString("callback");
                    // Reports the visibility flag that handleEvent keeps up to date: 1 while
                    // shown, 0 after a hidden event.
                    callJs(webView, callback, "{\"visibility\":" + (webView.visibility ? 1 : 0) + "}");
                } catch (JSONException e) {
                    mLog.d(TAG, "setActionButton error : " + e.getMessage());
                }
            }
        } else if ("setActionButton".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    setActionButton(webView, json, null);
                } catch (JSONException e) {
                    mLog.d(TAG, "setActionButton error : " + e.getMessage());
                }
            }
        } else if ("setTitleButtons".equals(method)) {
            if (args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }
                    JSONObject json = new JSONObject(args[0]);
                    // The null default keeps the current title when the JSON has no "title",
                    // because setWebTitle skips null.
                    String title = json.optString("title", null);
                    setWebTitle(webView, title);
                    JSONObject left = json.optJSONObject("left");
                    setLeftButton(webView, left);
                    JSONObject right = json.optJSONObject("right");
                    setRightButton(webView, right);
                } catch (JSONException e) {
                    mLog.d(TAG, "setTitleButtons error : " + e.getMessage());
                }
            }
        } else if ("setRightButton".equals(method)) {
            if (args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }
                    JSONObject right = new JSONObject(args[0]);
                    setRightButton(webView, right);
                } catch (JSONException e) {
                    mLog.d(TAG, "setRightButton error : " + e.getMessage());
                }
            }
        } else if ("setLeftButton".equals(method)) {
            if (args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }
                    JSONObject left = new JSONObject(args[0]);
                    setLeftButton(webView, left);
                } catch (JSONException e) {
                    mLog.d(TAG, "setLeftButton error : " + e.getMessage());
                }
            }
        } else if ("setOnCloseHandler".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    // The handler name is stored on the view, and the listener installed next
                    // reads it at click time, so a later setOnCloseHandler or setLeftButton takes
                    // effect without reinstalling the listener.
                    webView.onCloseHandler = json.optString("callback");
                    setLeftButtonListener(webView);
                } catch (JSONException e) {
                    mLog.d(TAG, "setOnCloseHandler error : " + e.getMessage());
                }
            }
        } else if ("openView".equals(method)) {
            if (args.length == 1) {
                // Clearing jsCallback means a later CODE_OPEN_VIEW result will not be reported to
                // any callback that was stored earlier.
                webView.jsCallback = "";
                try {
                    JSONObject argsJson = new JSONObject(args[0]);
                    openView(webView, argsJson);
                } catch (JSONException e) {
                    mLog.d(TAG, "openView error : " + e.getMessage());
                }
            }
        } else if ("setWebViewBehavior".equals(method)) {
            if (args.length == 1) {
                setWebViewBehavior(webView, args[0]);
            }
        } else if ("closeWebViews".equals(method)) {
            if (args.length == 1) {
                try {
                    Activity activity = (Activity) webView.getContext();
                    if (activity == null || activity.isFinishing()) {
                        return false;
                    }
                    JSONObject json = new JSONObject(args[0]);
                    // Missing keys default to mode 0, number 0 and exclude false, which under the
                    // receiver's rules finishes every plugin's activity, the sender's included.
                    int mode = json.optInt(KEY_MODE, 0);
                    int number = json.optInt(KEY_NUMBER, 0);
                    boolean exclude = json.optBoolean(KEY_EXCLUDE, false);

                    // The broadcast carries this plugin's sequence and web id; only receivers
                    // holding the named permission get it, and the receiver of every live plugin,
                    // this one included, applies the close rules.
                    activity.sendBroadcast(
                            new Intent(ACTION_WEBVIEW_CLOSE)
                                    .putExtra(KEY_MODE, mode)
                                    .putExtra(KEY_EXCLUDE, exclude)
                                    .putExtra(KEY_NUMBER, number)
                                    .putExtra("sender", mSequence)
                                    .putExtra(KEY_ID, webView.getWebId()),
                            "com.tencent.qgame.component.permission.pushnotify");
                } catch (JSONException e) {
                    mLog.d(TAG, "closeWebViews error : " + e.getMessage());
                }
                return true;
            }
        } else if ("popBack".equals(method)) {
            Activity activity = (Activity) webView.getContext();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            mLog.d(TAG, "Activity" + activity + " was finished");
            // A BrowserActivity host is finished directly; any other host is asked to go back
            // through a PopBackEvent on the bus.
            if (activity instanceof BrowserActivity) {
                activity.finish();
            } else {
                RxBus.getInstance().post(new PopBackEvent());
            }
        } else if ("setLoading".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    // Defaults to true, so a call without "visible" shows the loading indicator.
                    boolean visible = json.optBoolean("visible", true);
                    WebUiUtils.WebProgressInterface progress = progressInterface(webView);
                    if (progress != null) {
                        if (visible) {
                            progress.showLoading();
                        } else {
                            progress.hideLoading();
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            }
        } else if ("showToast".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    String toast = json.optString("toast");
                    if (!TextUtils.isEmpty(toast)) {
                        // The toast uses the application context so it does not depend on the
                        // activity; an empty or missing "toast" shows nothing.
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), toast, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "showToast error : " + e.getMessage());
                }
            }
        } else if ("setTitleColor".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    // -1 is both the default and a sentinel for reset; a supplied color has its
                    // alpha forced opaque, for example 0x336699 becomes 0xff336699. A passed value
                    // of -1 resets rather than setting a color.
                    int color = json.optInt("color", -1);
                    WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
                    if (null != titleInterface) {
                        if (color == -1) {
                            titleInterface.resetTitleBarTextColor();
                        } else {
                            titleInterface.setTitleBarTextColor(color | 0xff000000);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            }
        } else if ("setBackgroundColor".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int color = json.optInt("color", -1);
                    WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
                    if (titleInterface != null) {
                        if (color == -1) {
                            // Here -1 means a background value of 0 rather than a reset call.
                            titleInterface.setBackgroundColor(0);
                        } else {
                            titleInterface.setBackgroundColor(color | 0xff000000);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            }
        } else if ("setTitleBgColor".equals(method)) {
            if (args.length == 1) {
                try {
                    JSONObject json = new JSONObject(args[0]);
                    int color = json.optInt("color", -1);
                    WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
                    if (titleInterface != null) {
                        if (color == -1) {
                            titleInterface.setTitleBgColor(0);
                        } else {
                            titleInterface.setTitleBgColor(color | 0xff000000);
                        }
                    }
                } catch (JSONException e) {
                    mLog.d(TAG, "setLoading error : " + e.getMessage());
                }
            }
        } else if ("setOrientation".equals(method)) {
            // No args length check: a missing argument or bad JSON is swallowed by the empty catch
            // and the page gets no reply.
            try {
                JSONObject json = new JSONObject(args[0]);
                int type = json.optInt("type");
                setOrientation(webView, type);
                String callback = json.optString("callback");
                // The reply is always true, even when setOrientation returned early or ignored an
                // unknown type.
                webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
            } catch (Exception e) {
            }
        } else if ("getKeyboardHeight".equals(method)) {
            try {
                JSONObject json = new JSONObject(args[0]);
                // Storing the callback and view lets later KeyboardEvents keep pushing heights to
                // the same callback; the first answer comes immediately from getKeyboardHeight.
                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                data.keyboardCallback = json.optString("callback");
                data.keyboardWebViewWeakReference = new WeakReference<CustomWebView>(webView);
                webView.callJs(data.keyboardCallback, "{\"result\":" + String.valueOf(getKeyboardHeight(webView)) + "}");
            } catch (Exception e) {
            }
        } else if ("openLive".equals(method)) {
            try {
                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                JSONObject json = new JSONObject(args[0]);
                String title = json.optString("title");
                String notify = json.optString("notify");
                String appid = json.optString("appid");
                // Title and notify are kept in LiveDataManager so getLiveState can echo them back
                // later.
                LiveDataManager.getInstance().mLiveTitle = title;
                LiveDataManager.getInstance().mLiveNotify = notify;
                // getString, unlike optString, throws when "callback" is absent, so no live
                // broadcast starts without a callback to report to.
                data.callback = json.getString("callback");
                data.webViewWeakReference = new WeakReference<CustomWebView>(webView);
                openLive(webView, title, notify, appid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("openLogin".equals(method)) {
            openLogin(webView, args);
        } else if ("setTitleVisible".equals(method)) {
            try {
                JSONObject json = new JSONObject(args[0]);
                boolean visible = json.optBoolean("visible");
                String callback = json.getString("callback");
                webView.callJs(callback, "{\"result\":" + String.valueOf(setTitleVisible(webView, visible)) + "}");
            } catch (Exception e) {
            }
        } else if ("getLiveState".equals(method)) {
            try {
                JSONObject data = new JSONObject(args[0]);
                String callback = data.optString("callback");

                JSONObject json = new JSONObject();
                JSONObject result = new JSONObject();
                int state = 0;
                // state is 1 while broadcasting and 0 otherwise.
                boolean isLive = LiveBroadcastManager.instance().isLive();

                if (isLive) state = 1;
                result.put("state", state);
                result.put("title", LiveDataManager.getInstance().mLiveTitle);
                result.put("notify", LiveDataManager.getInstance().mLiveNotify);
                if (LiveDataManager.getInstance().getCurrentLiveInfo() != null) {
                    result.put("pid", LiveDataManager.getInstance().getCurrentLiveInfo().pid);
                } else {
                    // Android's JSONObject.put with a null value removes the mapping, so "pid" is
                    // absent from the result when there is no current live info.
                    result.put("pid", null);
                }

                // The payload nests the live state under "result" with error 0, for example
                // {"result":{"state":1,"title":"t","notify":"n","pid":"p"},"error":0,"msg":""}.
                json.put("result", result);
                json.put("error", 0);
                json.put("msg", "");
                webView.callJs(callback, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("stopLive".equals(method)) {
            try {
                UIApiPluginData data = mDataHashMap.get(webView.getWebId());
                JSONObject json = new JSONObject(args[0]);
                // The callback and view are stored before stopping, so the EndLiveEvent raised by
                // the stop can find them in callBackStopLive.
                data.stopLiveCallback = json.optString("callback");
                data.stopLiveWebViewWeakReference = new WeakReference<CustomWebView>(webView);
                LiveBroadcastManager.instance().stopLiveBroadcast();
            } catch (Exception e) {
            }
        } else if ("setLogin".equals(method)) {
            try {
                JSONObject json = new JSONObject(args[0]);
                // Each account field comes from a pgg_-prefixed key; missing keys become 0 or an
                // empty string through the opt getters.
                Account account = new Account();
                account.setUid(json.optLong("pgg_uid"));
                account.openId = json.optString("pgg_openid");
                account.accessToken = json.optString("pgg_access_token");
                account.loginType = json.optInt("pgg_type");
                account.appId = json.optString("pgg_appid");
                account.userType = json.optInt("pgg_user_type");
                AccountManager.getInstance().setTestAccount(account);

                String callback = json.optString("callback");
                // The page is answered before the host is notified, and only a BrowserActivity
                // host that is not finishing receives onLoginFinished.
                webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");

                if (webView.getContext() instanceof BrowserActivity) {
                    BrowserActivity browserActivity = (BrowserActivity) webView.getContext();
                    if (browserActivity != null && !browserActivity.isFinishing()) {
                        browserActivity.onLoginFinished();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("showSmallWindow".equals(method)) {
            // Inside a BrowserActivity the call returns without answering the page; elsewhere it
            // posts a WebViewChangedEvent and replies true.
            if (webView == null || webView.getContext() instanceof BrowserActivity) {
                return true;
            }
            try {
                JSONObject json = new JSONObject(args[0]);
                String callback = json.optString("callback");
                RxBus.getInstance().post(new WebViewChangedEvent(BrowserManager.WEBVIEW_SMALL_WINDOW));
                webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("showFullScreen".equals(method)) {
            if (webView == null || webView.getContext() instanceof BrowserActivity) {
                return true;
            }
            try {
                JSONObject json = new JSONObject(args[0]);
                String callback = json.optString("callback");
                RxBus.getInstance().post(new WebViewChangedEvent(BrowserManager.WEBVIEW_FULL_SCREEN));
                webView.callJs(callback, "{\"result\":" + String.valueOf(true) + "}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("isSupportSmallWindow".equals(method)) {
            if (webView == null) return true;
            try {
                JSONObject json = new JSONObject(args[0]);
                String callback = json.optString("callback");
                // Mirrors showSmallWindow and showFullScreen: only a non-BrowserActivity host
                // reports support.
                boolean result = true;
                if (webView.getContext() instanceof BrowserActivity) {
                    result = false;
                }
                webView.callJs(callback, "{\"result\":" + String.valueOf(result) + "}");
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected boolean handleEvent(CustomWebView webView, String url, int type, Map<String, Object> info) {
        // Types 0 and 10 drop the stored close handler, so a later close event of type 8 or 9 is
        // not intercepted.
        if (type == 0) {
            webView.onCloseHandler = null;
        } else if (type == 6) {
            // The flag read by pageVisibility is updated before the script runs, and the script
            // fires a qbrowserVisibilityChange DOM event carrying hidden=true.
            webView.visibility = false;
            callJs(webView, "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=true;d.dispatchEvent(e)}catch(err){}}(document);");
        } else if (type == 5) {
            webView.visibility = true;
            callJs(webView, "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=false;d.dispatchEvent(e)}catch(err){}}(document);");
        } else if (type == 10) {
            webView.onCloseHandler = null;
        } else if (type == 8 || type == 9) {
            // Returning true reports the event as handled by the page's close handler; without a
            // handler the method returns false.
            if (!TextUtils.isEmpty(webView.onCloseHandler)) {
                callJs(webView, webView.onCloseHandler, "");
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(CustomWebView webView, Intent data, int requestCode, int resultCode) {
        super.onActivityResult(webView, data, requestCode, resultCode);
        switch (requestCode) {
            case CODE_OPEN_VIEW:
                // Results are reported only while a callback is stored on the view; resultCode 0
                // is treated as success and every other code as -1.
                if (!TextUtils.isEmpty(webView.jsCallback)) {
                    String result = "";
                    if (resultCode == 0) {
                        // getStringExtra returns null for a missing extra, and concatenation then
                        // writes the text null into the JSON; with source "a" and resultCode "b"
                        // the result is {"code":0,"data":{"retcode":"a","resultCode":"b"}}.
                        String jsonResult = data == null ? "" : data.getStringExtra("resultCode");
                        String source = data == null ? "" : data.getStringExtra("source");
                        result = "{\"code\":0,\"data\":{\"retcode\":\"" + source + "\",\"resultCode\":\"" + jsonResult + "\"}}";
                        mLog.d(TAG, "onActivityResult callback:" + webView.jsCallback + " result:" + result);
                        callJs(webView, webView.jsCallback, result);
                    } else {
                        result = "{\"code\":-1}";
                        callJs(webView, webView.jsCallback, result);
                    }

                }
                break;
        }
    }


    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }

    @Override
    protected void onDestroy(CustomWebView webView) {
        // Assumes onWebViewCreated stored an entry for this id; the entry itself is never removed
        // from mDataHashMap.
        UIApiPluginData data = mDataHashMap.get(webView.getWebId());
        // Clearing the subscriptions stops further bus events from calling back into a destroyed
        // page.
        data.startLiveSubscriber.clear();
        data.endLiveSubscriber.clear();
        data.keyboardSubscriber.clear();
        if (null != data.webViewWeakReference) {
            data.webViewWeakReference.clear();
        }
        if (null != data.stopLiveWebViewWeakReference) {
            data.stopLiveWebViewWeakReference.clear();
        }
        if (null != data.keyboardWebViewWeakReference) {
            data.keyboardWebViewWeakReference.clear();
        }

        // The receiver is unregistered only when the activity reference is still alive, since
        // unregistering needs the activity.
        if (!Checker.isEmpty(mActivityPtrMap)) {

            WeakReference<Activity> activityPtr = mActivityPtrMap.get(webView.getWebId());
            if (activityPtr != null) {
                Activity activity = activityPtr.get();
                if (activity != null) {
                    activity.unregisterReceiver(receiver);
                    mLog.d(TAG, "activity unregister receiver" + receiver);
                }
            }
        }
        super.onDestroy(webView);
    }

    private void setActionButton(final CustomWebView webView, JSONObject json, View.OnClickListener v) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Missing numeric keys become 0 and missing strings become empty strings through the opt
        // getters.
        int iconID = json.optInt("iconID");
        String title = json.optString("title");

        final String callback = json.optString("callback");
        String color = json.optString("color");
        boolean hidden = json.optBoolean("hidden");
        // 右上角的角标
        int cornerID = json.optInt("cornerID");
        // When no listener is passed, one is built that calls the page's callback on click and
        // does nothing if the callback is empty.
        if (v == null) {
            v = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(callback)) {
                        callJs(webView, callback, "");
                    }
                }
            };
        }
        WebUiUtils.WebTitleBarInterface titleBarInterface = titleInterface(webView);
        if (titleBarInterface != null) {
            titleBarInterface.setRightButton(callback, title, color, hidden, iconID, cornerID, v);
        }
    }

    private void setWebViewBehavior(CustomWebView webView, String args) {
        if (webView == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(args);
            Activity activity = (Activity) webView.getContext();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
            // A swipeBack value of 1 lets the activity handle swipe-back normally; any other value
            // asks it to intercept, and a missing value also defaults to 1.
            if (json.has("swipeBack")) {
                int value = json.optInt("swipeBack", 1);
                if (activity instanceof WebUiUtils.WebSwipeBackInterceptInterface) {
                    ((WebUiUtils.WebSwipeBackInterceptInterface) activity).setNeedIntercept(value != 1);
                }
            }
            if (json.has("actionButton") && titleInterface != null) {
                int actionButton = json.getInt("actionButton");
                TextView txt = titleInterface.getRightText();
                ImageView img = titleInterface.getRightImage();
                if (txt != null && img != null) {
                    // actionButton 1 shows the image when it already has a drawable and falls back
                    // to the text otherwise; any other value hides both.
                    if (actionButton == 1) {
                        if (img.getDrawable() != null) {
                            img.setVisibility(View.VISIBLE);
                            txt.setVisibility(View.GONE);
                        } else {
                            img.setVisibility(View.GONE);
                            txt.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txt.setVisibility(View.GONE);
                        img.setVisibility(View.GONE);
                    }
                }
            }

            WebUiUtils.WebUiMethodInterface uiMethodInterface = uiMethodInterface(webView);
            // The navigation bar color is changed only when the host reports it is not full
            // screen.
            if (null != uiMethodInterface && !uiMethodInterface.isFullScreen() && json.has("navBgColor")) {
                int navBgColor = getColorFromJSON(json, "navBgColor");
                if (titleInterface != null) {
                    // getColorFromJSON returns 0 on a parse failure, so this -1 branch, which
                    // paints opaque black, runs only for an explicit -1.
                    if (navBgColor == -1) {
                        titleInterface.setBackgroundColor(0xff000000);
                    } else {
                        titleInterface.setBackgroundColor(navBgColor | 0xff000000);
                    }
                }
            }

            if (null != titleInterface && json.has("navTextColor")) {
                int navTextColor = getColorFromJSON(json, "navTextColor");
                if (navTextColor == -1) {
                    titleInterface.resetTitleBarTextColor();
                } else {
                    titleInterface.setTitleBarTextColor(navTextColor | 0xff000000);
                }
            }

            WebUiUtils.WebUiMethodInterface uiMethod = uiMethodInterface(webView);
            if (null != uiMethod && json.has("bottomBar")) {
                // getBoolean throws on a value that is not boolean, and the catch below logs it
                // and skips the rest of this call.
                boolean bottomBar = json.getBoolean("bottomBar");
                uiMethod.setBottomBarVisible(bottomBar);
            }
        } catch (Exception e) {
            mLog.e(TAG, "setWebViewBehavior failed:" + e.getMessage());
        }

    }

    private void openView(CustomWebView webView, JSONObject argsJson) {
        if (webView == null) {
            return;
        }
    }

    @SuppressWarnings("deprecation")
    private void openUrl(CustomWebView webView, String params) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(params);
            String url = json.optString("url");
            String left = json.optString("left");
            String title = json.optString("title");


            JSONObject options = json.optJSONObject("options");
            // Options may be nested under "options" or given at the top level of the same object.
            if (options == null) {
                options = json;
            }
            // A missing target defaults to 0, which loads the URL in the current view.
            int target = options.optInt("target");

            // The _pggwv rule is read only when the host is not a BrowserActivity; inside one, the
            // target value alone decides.
            if (!(activity instanceof BrowserActivity)) {
                long rulesFromUrl = 0L;
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    if (uri.isHierarchical()) {
                        String ruleStr = uri.getQueryParameter("_pggwv");
                        if (ruleStr != null) {
                            try {
                                // Parsed as a base-10 long; for example _pggwv=16 sets the 0x10
                                // bit and _pggwv=3 does not, while a non-numeric value is logged
                                // and leaves the rules at 0.
                                rulesFromUrl = Long.parseLong(ruleStr, 10);
                            } catch (NumberFormatException e) {
                                GLog.i(TAG, "get ruleStr is exception:" + e.getMessage());
                            }
                        }
                    }
                }
                // 0x10: open in the current window
                if ((rulesFromUrl & 0x10L) != 0) {
                    webView.loadUrl(url);
                    // Besides loading in place, the URL is announced on the bus so other listeners
                    // learn of the navigation.
                    RxBus.getInstance().post(new OpenUrlEvent(url));
                    return;
                }
            }
            if (target == 0) {
                webView.loadUrl(url);
            } else if (target == 2) {//外部浏览器用intent打开
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                // The view intent goes to whatever app handles the URL; the result code used has
                // no handling in onActivityResult.
                activity.startActivityForResult(intent, CODE_OPEN_URL_ONBROWSER);
            } else {
                // Any target other than 0 and 2 opens a new BrowserActivity, and an empty URL
                // opens nothing.
                if (!TextUtils.isEmpty(url)) {
                    BrowserActivity.start(activity, url, left, title, 0);
                    int animation = options.optInt("animation");
                    // Animation 1 starts the new activity with no transition and 2 slides it in
                    // from the bottom; other values keep the system default.
                    switch (animation) {
                        case 1: {
                            activity.overridePendingTransition(0, 0);
                            break;
                        }
                        case 2: {
                            activity.overridePendingTransition(R.anim.qzone_slide_in_from_bottom, 0);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            mLog.e(TAG, "openUrl error:" + e.getMessage());
        }
    }

    /**
     * Accepts either a numeric color or a string that Color.parseColor understands, such as
     * "#ff0000"; when both parses fail it returns 0.
     */
    static int getColorFromJSON(JSONObject json, String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
        }
        try {
            String colorStr = json.getString(key);
            return Color.parseColor(colorStr);
        } catch (Exception e) {
        }
        return 0;
    }

    private void setRightButton(final CustomWebView webView, JSONObject right) {
        if (right != null) {
            setActionButton(webView, right, null);
        }
    }

    private void setLeftButton(final CustomWebView webView, JSONObject left) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (left != null) {
            String text = left.optString("title");
            String callback = left.optString("callback");
            if (!TextUtils.isEmpty(callback)) {
                // An empty callback leaves any earlier close handler in place.
                webView.onCloseHandler = callback;
            }
            if (text != null) {
                WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
                if (titleInterface != null) {
                    // The click listener holds the view only weakly, so the title bar does not
                    // keep the web view alive, and it reads onCloseHandler at click time.
                    final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
                    titleInterface.setLeftButton(text, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (webViewPtr.get() != null && !TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                                callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                            }
                        }
                    });
                }
            }
        }
    }

    private void setWebTitle(CustomWebView webView, String title) {
        if (title != null) {
            WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
            if (titleInterface != null) {
                titleInterface.setWebTitle(title);
            }
        }
    }

    private void setLeftButtonListener(final CustomWebView webView) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WebUiUtils.WebTitleBarInterface titleInterface = titleInterface(webView);
        if (titleInterface != null) {
            final WeakReference<CustomWebView> webViewPtr = new WeakReference<CustomWebView>(webView);
            // A null title changes only the left button's click behaviour, in contrast to
            // setLeftButton, which also sets its text.
            titleInterface.setLeftButton(null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (webViewPtr.get() != null && !TextUtils.isEmpty(webViewPtr.get().onCloseHandler)) {
                        callJs(webViewPtr.get(), webViewPtr.get().onCloseHandler, "");
                    }
                }
            });
        }
    }

    public void setOrientation(CustomWebView webView, int orientation) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Type 0 asks for portrait and type 1 for landscape, keeping LiveBroadcastManager's
        // landscape flag in step; any other type changes nothing.
        if (orientation == 0) {
            LiveBroadcastManager.instance().setIsLandscape(false);
            // The orientation is requested only when it differs from the current request.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientation == 1) {
            LiveBroadcastManager.instance().setIsLandscape(true);
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

    }

    private int getKeyboardHeight(CustomWebView webView) {
        if (webView == null) {
            return 0;
        }
        Activity activity = (Activity) (webView.getContext());
        if (activity == null || activity.isFinishing()) {
            return 0;
        }
        // Only a BrowserActivity can report a keyboard height; every other host, or a missing or
        // finishing activity, gives 0.
        if (!(activity instanceof BrowserActivity)) {
            return 0;
        }
        BrowserActivity browserActivity = (BrowserActivity) activity;
        return browserActivity.getKeyboardHeight();
    }

    /**
     * Set on each openLive call from the shared instance.
     */
    LiveBroadcastManager liveBroadcastManager = null;

    private void openLive(final WebView webView, final String title, final String description, final String appid) {
        LiveLog.d(TAG, "openLive");
        Activity activity = (Activity) webView.getContext();
        if (activity != null && !activity.isFinishing()) {
            liveBroadcastManager = LiveBroadcastManager.instance();
            // A manager left in the error state is reset first, so a new start is not refused by
            // the previous failure.
            if (liveBroadcastManager.getLiveBroadcastStatus() == LiveStatusConstant.ERROR_STATE) {
                LiveLog.d(TAG, "openLive...reset");
                liveBroadcastManager.reset();
            }
            // The game id comes from the manager rather than the page, and the result arrives
            // later as a StartLiveEvent.
            liveBroadcastManager.startLiveBroadcast(activity, title, description, LiveBroadcastManager.instance().getGameID(), 0);

        }
    }

    private void openLogin(CustomWebView webView, String[] args) {
        if (webView == null) {
            return;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // the player's login is the game's: ask its account again, the page reloads with it
        LiveBroadcastManager.instance().updateUserAccount();
    }

    private boolean setTitleVisible(CustomWebView webView, boolean visiable) {
        if (webView == null) {
            return false;
        }
        Activity activity = (Activity) webView.getContext();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Only a BrowserActivity can toggle its title bar; the boolean returned here becomes the
        // page's result.
        if (!(activity instanceof BrowserActivity)) {
            return false;
        }
        BrowserActivity browserActivity = (BrowserActivity) activity;
        browserActivity.setTitleBarVisible(visiable);
        return true;
    }

    /**
     * Decides whether this plugin's activity should close after a closeWebViews broadcast from any
     * plugin, comparing the sender's sequence with this plugin's own.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int mode = intent.getIntExtra(KEY_MODE, 0);
            boolean exclude = intent.getBooleanExtra(KEY_EXCLUDE, false);
            int number = intent.getIntExtra(KEY_NUMBER, 0);
            int sender = intent.getIntExtra("sender", 0);

            // the web id is sent as a string
            final String webViewId = intent.getStringExtra(KEY_ID);

            if (webViewId == null) {
                return;
            }
            // each page applies the rules to its own activity (a plugin serves one web view); the
            // game's activity under the overlay answers only its own page's call
            WeakReference<Activity> activityPtr = mActivityPtrMap.isEmpty() ? null : mActivityPtrMap.values().iterator().next();
            if (activityPtr == null || activityPtr.get() == null || activityPtr.get().isFinishing()) {
                return;
            }
            Activity activity = activityPtr.get();
            if (!(activity instanceof BrowserActivity) && !mActivityPtrMap.containsKey(webViewId)) {
                return;
            }

            // With number above 0, only plugins within number steps of the sender are affected:
            // sender 7, number 2, mode 2 finishes sequences 5 and 6, while mode 1 finishes 8 and
            // 9.
            if (number > 0) {
                // The sender's own activity closes unless exclude is set.
                if (sender == mSequence) {
                    if (!exclude) {
                        activity.finish();
                    }
                } else if (mSequence >= sender - number && mSequence < sender) {
                    // Modes 0 and 2 close plugins created before the sender.
                    if (mode == 0 || mode == 2) {
                        activity.finish();
                    }
                } else if (mSequence > sender && mSequence <= sender + number) {
                    // Modes 0 and 1 close plugins created after the sender.
                    if (mode == 0 || mode == 1) {
                        activity.finish();
                    }
                }
            } else {
                if (sender == mSequence) {
                    if (!exclude) {
                        activity.finish();
                    }
                } else if (sender > mSequence) {
                    if (mode == 0 || mode == 2) {
                        activity.finish();
                    }
                } else {
                    if (mode == 0 || mode == 1) {
                        activity.finish();
                    }
                }
            }

        }
    };


}
