/*
 * Serves JavaScript bridge calls that a web page sends to the "data" business name.
 * canHandleJsRequest claims a request only when it is a JsBridgeParserResult carrying that name.
 * doHandleJsRequest then passes it to handleJsBridgeResult, which picks a branch by method name.
 * Every branch reads its input from the first argument, parsed as a JSON object. The query
 * branches reply by calling the JavaScript function named in that object's "callback" field, with
 * one JSON string of the form {"result": ...}. Sharing and live-support answers come from the
 * LiveBroadcastManager singleton.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Build;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.webview.parser.JsBridgeParserResult;
import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.plugin.WebUiPlugin;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

import org.json.JSONObject;

public class DataPlugin extends WebUiPlugin {
    private static final String BUSINESS_NAME = "data";

    @Override
    protected boolean canHandleJsRequest(CustomWebView webView, ParserResult parserResult) {
        if (webView == null || parserResult == null) {
            return false;
        }
        if (parserResult instanceof JsBridgeParserResult) {
            JsBridgeParserResult result = (JsBridgeParserResult) parserResult;
            String pkgName = result.businessName;
            if (BUSINESS_NAME.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doHandleJsRequest(CustomWebView webView, ParserResult parserResult) {
        if (webView == null) {
            return;
        }
        if (parserResult instanceof JsBridgeParserResult) {
            JsBridgeParserResult result = (JsBridgeParserResult) parserResult;
            handleJsBridgeResult(webView, result);
        }
    }

    /**
     * Always returns false, and the caller ignores the value. Unknown method names fall through
     * with no reply. A missing first argument or malformed JSON throws inside the try and is
     * swallowed, so the page never gets its callback.
     */
    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult result) {
        String pkgName = result.businessName;
        String method = result.methodName;
        String[] arguments = result.args;
        if (BUSINESS_NAME.equals(pkgName)) {
            if ("setShareInfo".equals(method)) {
                try {
                    JSONObject json = new JSONObject(arguments[0]);
                    ShareContent content = new ShareContent();
                    // optString gives an empty string when "title" is absent, but the three
                    // getString calls throw. A missing desc, share_url or image_url therefore
                    // skips the share and only prints the trace.
                    content.title = json.optString("title");
                    content.description = json.getString("desc");
                    content.targetUrl = json.getString("share_url");
                    content.imageUrl = json.getString("image_url");
                    LiveBroadcastManager.instance().shareLiveBroadcast(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("isSupportLive".equals(method)) {
                try {
                    JSONObject json = new JSONObject(arguments[0]);
                    String callback = json.getString("callback");
                    // The boolean is spliced into the text, so the page receives {"result":true}
                    // or {"result":false}.
                    webView.callJs(callback, new String[]{"{\"result\":" + LiveBroadcastManager.instance().isLiveBroadcastSupported() + "}"});
                } catch (Exception e) {
                }
            } else if ("isSupportShare".equals(method)) {
                try {
                    JSONObject json = new JSONObject(arguments[0]);
                    String callback = json.getString("callback");
                    // Share counts as supported exactly when a share listener has been registered
                    // with the manager.
                    boolean isSupport = LiveBroadcastManager.instance().getShareListener() != null;
                    webView.callJs(callback, new String[]{"{\"result\":" + isSupport + "}"});
                } catch (Exception e) {
                }
            } else if ("getModelConfig".equals(method)) {
                try {
                    JSONObject json = new JSONObject(arguments[0]);
                    String callback = json.getString("callback");
                    JSONObject result2 = new JSONObject();
                    // osVersion goes in as an int, while memory, cores, GL ES version and density
                    // are turned into strings first. On API 28 the reply would begin
                    // {"result":{"osVersion":28,"sys_memory":"...".
                    result2.put("osVersion", Build.VERSION.SDK_INT);
                    result2.put("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()));
                    result2.put("cpu_abi", Build.CPU_ABI);
                    result2.put("cpu_abi2", Build.CPU_ABI2);
                    result2.put("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()));
                    // The GL ES version uses the application context from LiveSdkManager, whereas
                    // density below uses the web view's own context.
                    result2.put("openGLES_version", String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())));
                    result2.put("brand", Build.BRAND);
                    result2.put("model", Build.MODEL);
                    result2.put("fingerprint", Build.FINGERPRINT);
                    result2.put("density", String.valueOf(DeviceInfoUtil.getDisplayDpi(webView.getContext())));
                    webView.callJs(callback, new String[]{"{\"result\":" + result2.toString() + "}"});
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }
}
