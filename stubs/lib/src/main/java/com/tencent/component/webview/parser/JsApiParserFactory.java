// Stand-in for the hybrid web view library's JS API parser factory (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.parser;

public interface JsApiParserFactory {

    /**
     * Makes a call from the page out of a url the page navigates to, or null if url is an
     * ordinary page url.
     */
    ParserResult parse(String url);
}
