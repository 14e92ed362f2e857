// Stand-in for the WNS client library (com.tencent.wns), which can't be had: the results handed
// to the IWnsCallback callbacks. A WNS code of 0 means success (see WnsService's ERR_* codes).
package com.tencent.wns.client.inte;

public interface IWnsResult {

    interface IWnsTransferResult {
        /** 0 when the server answered HTTP 200, else one of WnsService.ERR_*. */
        int getWnsCode();

        /** The server's reply body when getWnsCode() is 0, else null. */
        byte[] getBusiBuffer();

        /** Why the transfer failed; "" on success. */
        String getErrMsg();
    }

    interface IWnsBindResult {
        int getWnsCode();
    }

    interface IWnsUnbindResult {
        int getWnsCode();
    }
}
