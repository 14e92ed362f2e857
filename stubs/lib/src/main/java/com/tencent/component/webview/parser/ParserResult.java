// Stand-in for the hybrid web view library's parser result (com.tencent.component.webview), which can't be had:
// base type of what a JsApiParserFactory makes of a call from the page.
package com.tencent.component.webview.parser;

public class ParserResult {
}
