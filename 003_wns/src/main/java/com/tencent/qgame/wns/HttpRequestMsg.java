/*
 * Settings for one WnsClient.sendHttpRequest call: method, timeout, url, extra headers, and the
 * charset used to decode the response body.
 */
package com.tencent.qgame.wns;

import java.util.HashMap;


public class HttpRequestMsg {
    public static final String HTTP_METHOD_GET = "GET";

    public static final String HTTP_METHOD_POST = "POST";

    public String method = HTTP_METHOD_GET;

    public int timeout = 15 * 1000;

    public String url;

    HashMap<String, String> requestPropertys = new HashMap<>();

    public String contentCharset = "UTF-8";
}
