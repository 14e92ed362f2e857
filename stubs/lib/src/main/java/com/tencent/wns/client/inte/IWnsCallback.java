// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the callbacks that
// WnsService calls back once per request, on one of its own background threads.
package com.tencent.wns.client.inte;

public interface IWnsCallback {

    interface WnsTransferCallback {
        void onTransferFinished(IWnsResult.IWnsTransferResult result);
    }

    interface WnsBindCallback {
        void onBindFinished(IWnsResult.IWnsBindResult result);
    }

    interface WnsUnbindCallback {
        void onUnbindFinished(IWnsResult.IWnsUnbindResult result);
    }
}
