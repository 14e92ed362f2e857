// Stand-in for the hybrid web view library's login hook (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.interfaces;

import com.tencent.component.webview.cookie.WebCookie;

import java.util.ArrayList;

public interface AuthorInterface {

    /**
     * Cookies to write for url before it is loaded (see CustomWebView.loadUrl).
     */
    ArrayList<WebCookie> getWebCookie(String url);

    long getUserId();

    boolean isLogin();

    /**
     * Non-zero: GetKeyPlugin writes the cookies again for every page that starts loading.
     */
    int getIsPreGetKey();

    /**
     * Non-zero: same as getIsPreGetKey.
     */
    int getIsCheckCookie();
}
