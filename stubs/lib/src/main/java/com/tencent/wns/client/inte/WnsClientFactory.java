// Stand-in for the WNS client library (com.tencent.wns), which can't be had: hands out the one
// process-wide WnsService (an HTTP transport to the game server, see HttpWnsService).
package com.tencent.wns.client.inte;

public class WnsClientFactory {

    private static final WnsService sService = new HttpWnsService();

    public static WnsService getThirdPartyWnsService() {
        return sService;
    }
}
