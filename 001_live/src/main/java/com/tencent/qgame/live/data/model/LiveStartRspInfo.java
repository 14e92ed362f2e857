/*
 * Plain holder of three sharing strings (a subtitle, a title and a target URL), with a toString
 * that prints each one quoted, so a null field shows as null between quotes.
 */
package com.tencent.qgame.live.data.model;

public class LiveStartRspInfo {
    public String shareSubtitle;
    public String shareTitle;
    public String targetUrl;

    @Override
    public String toString() {
        // Only the string fields get quote marks around them.
        final StringBuilder sb = new StringBuilder("LiveStartRspInfo{");
        sb.append("shareSubtitle='").append(shareSubtitle).append('\'');
        sb.append(", shareTitle='").append(shareTitle).append('\'');
        sb.append(", targetUrl='").append(targetUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
