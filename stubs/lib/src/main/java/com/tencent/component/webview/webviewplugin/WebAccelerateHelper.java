// Stand-in for the hybrid web view library's WebAccelerateHelper (com.tencent.component.webview), which can't be had:
// only its plugin factory type.
package com.tencent.component.webview.webviewplugin;

import java.util.List;

public class WebAccelerateHelper {

    /**
     * Makes the plugins for one web view; called once per web view, so each gets new instances.
     */
    public static abstract class CommonJsPluginFactory {

        public abstract List<WebViewPlugin> getCommonJsPlugin();
    }
}
