/*
 * Answers JavaScript bridge calls sent to the "device" business name; its only method,
 * getNetworkType, reports the current network type. canHandleJsRequest accepts only a
 * JsBridgeParserResult carrying that name, and doHandleJsRequest forwards it to
 * handleJsBridgeResult. The reply goes back through the callback function named in the first
 * argument's JSON.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.component.utils.NetworkUtils;
import com.tencent.component.webview.parser.JsBridgeParserResult;
import com.tencent.component.webview.parser.ParserResult;
import com.tencent.component.webview.plugin.WebUiPlugin;
import com.tencent.component.webview.ui.CustomWebView;

import org.json.JSONObject;

public class DeviceApiPlugin extends WebUiPlugin {
    private static final String BUSINESS_NAME = "device";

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
     * Always returns false, and other method names get no reply. A missing argument, an absent
     * callback or an absent "type" field throws inside the try, prints the trace and leaves the
     * page without an answer.
     */
    private boolean handleJsBridgeResult(CustomWebView webView, JsBridgeParserResult result) {
        String pkgName = result.businessName;
        String method = result.methodName;
        String[] arguments = result.args;
        if (BUSINESS_NAME.equals(pkgName)) {
            if ("getNetworkType".equals(method)) {
                try {
                    JSONObject json = new JSONObject(arguments[0]);
                    String callback = json.getString("callback");
                    JSONObject networkInfo = NetworkUtils.getNetworkInfo(webView.getContext());
                    JSONObject result2 = new JSONObject();
                    // Only the integer "type" from NetworkUtils's info object is passed on, so the
                    // page receives {"result":<type>}. Building the reply with a JSONObject
                    // ensures it is well-formed JSON.
                    result2.put("result", networkInfo.getInt("type"));
                    webView.callJs(callback, new String[]{result2.toString()});
                } catch (Exception e) {
                    e.printStackTrace();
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
