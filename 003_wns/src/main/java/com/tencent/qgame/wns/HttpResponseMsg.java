/*
 * Result of one WnsClient.sendHttpRequest call, filled field by field from the service response;
 * content is set only for HTTP 200 with a non-null body.
 */
package com.tencent.qgame.wns;

import java.util.List;
import java.util.Map;


public class HttpResponseMsg {

    public int httpCode;
    public int wnsCode;
    public int wnsSubCode;
    public String wnsMsg;
    public int contentLen;

    public Map<String,List<String>> headerFields;
    public String content;
    @Override
    public String toString() {
        final StringBuilder msgStr = new StringBuilder();

        msgStr .append("httpCode=").append(httpCode);
        msgStr.append(",wnsCode=").append(wnsCode);
        msgStr.append(",wnsSubCode=").append(wnsSubCode);
        msgStr.append(",wnsMsg=").append(wnsMsg);
        msgStr.append(",contentLen=").append(contentLen);

        return msgStr.toString();
    }
}
