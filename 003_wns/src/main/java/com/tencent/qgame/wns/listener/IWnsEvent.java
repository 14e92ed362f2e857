/*
 * Callbacks for an ended WNS send and for a decoded response server time.
 */
package com.tencent.qgame.wns.listener;

import com.tencent.qgame.wns.WnsReportParams;

public interface IWnsEvent {

    void onWnsSendEnd(WnsReportParams params);

    void decodeRespMsgTime(Object serTimeObj);
}
