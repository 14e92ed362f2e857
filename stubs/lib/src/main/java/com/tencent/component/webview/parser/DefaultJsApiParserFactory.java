// Stand-in for the hybrid web view library's default JS bridge parser (com.tencent.component.webview),
// which can't be had.
package com.tencent.component.webview.parser;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses the JS bridge url. The page calls native code by navigating to (location.href or an
 * iframe's src; the web view client takes it in shouldOverrideUrlLoading, so it never loads):
 * <pre>
 *   jsbridge://&lt;business&gt;/&lt;method&gt;?p=&lt;json&gt;&amp;callback=&lt;name&gt;
 *   e.g. jsbridge://ui/setOrientation?p=%7B%22type%22%3A1%7D&amp;callback=onOrientation
 * </pre>
 * <ul>
 * <li>scheme "jsbridge" (any case); business = host ("ui", "data", "device"), method = first path
 * segment.</li>
 * <li>p: the parameters, a JSON object, URL-encoded (encodeURIComponent(JSON.stringify(obj)));
 * optional, default {}.</li>
 * <li>callback: optional; the name of a global JS function. It is put into the parameters as
 * "callback" unless p already has one. Plugins answer by running callback(&lt;json&gt;) in the
 * page.</li>
 * </ul>
 * The result is a {@link JsBridgeParserResult} whose args[0] is the parameters' JSON text.
 */
public class DefaultJsApiParserFactory implements JsApiParserFactory {

    public static final String SCHEME = "jsbridge";

    @Override
    public ParserResult parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String business = uri.getHost() == null ? "" : uri.getHost();
        String method = "";
        String params = null;
        String callback = null;
        if (uri.isHierarchical()) {
            List<String> segments = uri.getPathSegments();
            if (!segments.isEmpty()) {
                method = segments.get(0);
            }
            params = uri.getQueryParameter("p");
            callback = uri.getQueryParameter("callback");
        }
        String arg = TextUtils.isEmpty(params) ? "{}" : params;
        if (!TextUtils.isEmpty(callback)) {
            try {
                JSONObject json = new JSONObject(arg);
                if (!json.has("callback")) {
                    json.put("callback", callback);
                }
                arg = json.toString();
            } catch (JSONException e) {
                // not a JSON object: handed on as it is, the plugin reports it
            }
        }
        return new JsBridgeParserResult(url, business, method, new String[]{arg});
    }
}
