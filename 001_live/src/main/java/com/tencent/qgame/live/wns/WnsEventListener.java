/*
 * Handles WNS callbacks: send-end reports are ignored, and decoded server time is passed on to
 * ServerTimeUtil.
 */
package com.tencent.qgame.live.wns;

import com.tencent.qgame.live.util.ServerTimeUtil;
import com.tencent.qgame.wns.WnsReportParams;
import com.tencent.qgame.wns.listener.IWnsEvent;

public class WnsEventListener implements IWnsEvent {

    @Override
    public void onWnsSendEnd(WnsReportParams wnsReportParams) {
    }

    @Override
    public void decodeRespMsgTime(Object serverTime) {
        // Any value other than a Long, including null, causes no update.
        if (Long.class.isInstance(serverTime)) {
            ServerTimeUtil.setServerTime((Long) serverTime);
        }
    }
}
