// Stand-in for the hybrid web view library's GetKeyPlugin (com.tencent.component.webview), which can't be had:
// rewrites the login cookies for each page that starts loading, when the author asks for it.
package com.tencent.component.webview.plugin;

import com.tencent.component.webview.WebViewManager;
import com.tencent.component.webview.cookie.WebCookie;
import com.tencent.component.webview.interfaces.AuthorInterface;
import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.component.webview.webviewplugin.WebViewPlugin;

import java.util.Map;

/**
 * CustomWebView.loadUrl writes the author's cookies for every url loaded from code; pages the
 * user reaches inside the page get them here, at page start, if AuthorInterface.getIsPreGetKey()
 * or getIsCheckCookie() is non-zero. Takes no JS calls.
 */
public class GetKeyPlugin extends WebViewPlugin {

    private static final String BUSINESS_NAME = "getKey";

    @Override
    protected boolean handleEvent(CustomWebView webView, String url, int type, Map<String, Object> info) {
        if (type != EVENT_LOAD_START) {
            return false;
        }
        AuthorInterface author = WebViewManager.getInstance().getClient().mAuthor;
        if (author == null || (author.getIsPreGetKey() == 0 && author.getIsCheckCookie() == 0)) {
            return false;
        }
        if (CustomWebView.isWebUrl(url)) {
            WebCookie.setCookies(url, author.getWebCookie(url));
        }
        return false;
    }

    @Override
    public String getBusinessName() {
        return BUSINESS_NAME;
    }
}
