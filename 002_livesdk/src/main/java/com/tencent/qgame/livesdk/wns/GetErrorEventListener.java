/*
 * Turns WNS and server errors reported by the network layer into error reports sent through
 * LiveSdkReportUtils. Each callback ignores empty commands and the report command itself, so
 * errors from the report request are not reported again.
 */
package com.tencent.qgame.livesdk.wns;

import android.text.TextUtils;

import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.util.ExceptionUtil;
import com.tencent.qgame.livesdk.util.LiveSdkReportUtils;
import com.tencent.qgame.wns.listener.IErrorEvent;

public class GetErrorEventListener implements IErrorEvent{
    LiveSdkReportUtils liveSdkReportUtils = new LiveSdkReportUtils();
    @Override
    public void onServerRequest(String cmd) {
        if(!TextUtils.isEmpty(cmd) && !"pgg_live_utility_mt_svr.report".equals(cmd)){
        }
    }

    @Override
    public void onWnsError(int error, String cmd) {
        if(!TextUtils.isEmpty(cmd) && !"pgg_live_utility_mt_svr.report".equals(cmd)){
            // WNS errors carry a fixed message, while server errors below get a message looked up
            // from the code, with "server error" as the fallback.
            liveSdkReportUtils.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_WNS).setErrorCode(error).setErrorMsg("wns error").setRequestCmd(cmd));
        }
    }

    @Override
    public void onServerError(int error, String cmd) {
        if(!TextUtils.isEmpty(cmd) && !"pgg_live_utility_mt_svr.report".equals(cmd)) {
            liveSdkReportUtils.reportErrorMessage(new ErrorFields(ErrorFields.ERROR_TYPE_SERVER).setErrorCode(error).setErrorMsg(ExceptionUtil.getErrorMsg(error, "server error")).setRequestCmd(cmd));
        }

    }

}
