// Stand-in for the hybrid web view library's cookie (com.tencent.component.webview), which can't be had:
// one cookie, written into android.webkit.CookieManager.
package com.tencent.component.webview.cookie;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

public class WebCookie {

    public String name;
    public String value;
    public String path;
    public String domain;

    public WebCookie(String name, String value, String path, String domain) {
        this.name = name;
        this.value = value;
        this.path = path;
        this.domain = domain;
    }

    /**
     * Set-Cookie text: an empty path means the whole site ("/"), an empty domain means the url's
     * host only.
     */
    public String toCookieString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name).append('=').append(value == null ? "" : value);
        sb.append("; path=").append(TextUtils.isEmpty(path) ? "/" : path);
        if (!TextUtils.isEmpty(domain)) {
            sb.append("; domain=").append(domain);
        }
        return sb.toString();
    }

    /**
     * Writes the cookies for url into the web view cookie store.
     */
    public static void setCookies(String url, List<WebCookie> cookies) {
        if (TextUtils.isEmpty(url) || cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (WebCookie cookie : cookies) {
            if (cookie != null && !TextUtils.isEmpty(cookie.name)) {
                cookieManager.setCookie(url, cookie.toCookieString());
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
