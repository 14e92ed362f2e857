/*
 * Callback that receives the WnsReportParams for a WNS report.
 */
package com.tencent.qgame.wns.listener;

import com.tencent.qgame.wns.WnsReportParams;

public interface IWnsReportEvent {

    /** wns上报 */
    void onWnsReport(WnsReportParams params);

}
