// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the outcome of a
// WnsAsyncHttpRequest. HTTP status, headers and body as received; a WNS code when it failed.
package com.tencent.wns.client.inte;

import java.util.List;
import java.util.Map;

public class WnsAsyncHttpResponse {

    private final int httpResponseCode;
    private final int wnsCode;
    private final String wnsMessage;
    private final Map<String, List<String>> headerFields;
    private final byte[] content;

    WnsAsyncHttpResponse(int httpResponseCode, int wnsCode, String wnsMessage,
                         Map<String, List<String>> headerFields, byte[] content) {
        this.httpResponseCode = httpResponseCode;
        this.wnsCode = wnsCode;
        this.wnsMessage = wnsMessage;
        this.headerFields = headerFields;
        this.content = content;
    }

    /** The HTTP status, or 0 when no response arrived. */
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    /** 0 when a response arrived, else one of WnsService.ERR_*. */
    public int getWnsCode() {
        return wnsCode;
    }

    /** This transport has no sub codes. */
    public int getWnsSubCode() {
        return 0;
    }

    public String getWnsMessage() {
        return wnsMessage;
    }

    /** The length of the body received (0 when none). */
    public int getContentLength() {
        return content == null ? 0 : content.length;
    }

    /**
     * Response headers by name, names matched ignoring case (the status line is left out); empty
     * when no response arrived.
     */
    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    /** The body, also for non-200 answers; null when no response arrived. */
    public byte[] getContent() {
        return content;
    }
}
