// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the transport
// interface the tree calls. The one implementation is HttpWnsService (protocol described there).
package com.tencent.wns.client.inte;

import android.app.Application;

public interface WnsService {

    /** WNS codes of a failed transfer (0 is success). */
    int ERR_CONNECT_FAILED = 601;   // server unreachable (refused, unknown host, no route)
    int ERR_TIMEOUT = 602;          // connect or read timed out
    int ERR_SERVER = 603;           // server answered with an HTTP status other than 200
    int ERR_NETWORK = 604;          // any other I/O failure while talking to the server

    /** Remembers the app and starts the push poller. */
    void initAndStartWns(Application application, WnsAppInfo appInfo);

    /** Remembers the app; the context comes from com.tencent.base.Global.init. */
    void initWnsWithAppInfo(int appId, String appVersion, String channelId, boolean isQuickVerification, int whichDns);

    /** Starts the push poller. */
    void startWnsService();

    /**
     * Sends busiBuffer to the server on a background thread and calls the callback once there.
     * timeoutMs <= 0 uses a default. Returns the request's sequence number.
     */
    int sendRequest(String cmd, int timeoutMs, byte[] busiBuffer, IWnsCallback.WnsTransferCallback callback);

    /** method: 0 = GET, 1 = POST. */
    WnsAsyncHttpRequest createWnsAsyncHttpRequest(int method, String url);

    /** A stable non-zero id of this client, kept for the process. */
    long getWid();

    void bind(String uid, IWnsCallback.WnsBindCallback callback);

    void unbind(String uid, IWnsCallback.WnsUnbindCallback callback);
}
