// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the app description
// given to WnsService.initAndStartWns. Fluent setters; the stand-in only logs it.
package com.tencent.wns.client.inte;

public class WnsAppInfo {

    int appId;
    String appVersion;
    String channelId;
    int whichDns;

    public WnsAppInfo setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public WnsAppInfo setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public WnsAppInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public WnsAppInfo setWhichDns(int whichDns) {
        this.whichDns = whichDns;
        return this;
    }

    @Override
    public String toString() {
        return "WnsAppInfo{appId=" + appId + ", appVersion=" + appVersion + ", channelId=" + channelId
                + ", whichDns=" + whichDns + "}";
    }
}
