// Stand-in for the hybrid web view library's JS bridge call (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.parser;

/**
 * One JS bridge call from the page; see DefaultJsApiParserFactory for the url it comes from.
 */
public class JsBridgeParserResult extends ParserResult {

    /** the whole bridge url */
    public String url;
    /** the plugin's business name, e.g. "ui" */
    public String businessName;
    /** the method of that business, e.g. "openUrl" */
    public String methodName;
    /** always one entry: the call's parameters as JSON object text */
    public String[] args;

    public JsBridgeParserResult(String url, String businessName, String methodName, String[] args) {
        this.url = url;
        this.businessName = businessName;
        this.methodName = methodName;
        this.args = args;
    }
}
