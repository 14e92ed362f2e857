// Stand-in for the X5 (TBS) browser engine's WebView (com.tencent.smtt.sdk), which can't be had:
// a plain android.webkit.WebView, i.e. always the system kernel.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    /**
     * The X5 kernel's extension object; there is no X5 kernel here, so always null.
     */
    public Object getX5WebViewExtension() {
        return null;
    }
}
