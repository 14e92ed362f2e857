/*
 * Adds app version, game id, account and live-session data to three kinds of report records
 * (product events, errors and performance), then passes them to ReportUtil. Each report first goes
 * through isHit, a per-type sampling gate driven by the user config for the current game. An empty
 * rule lets every user report; otherwise only users whose uid ends with the configured digits do.
 * Session fields read from LiveDataManager become empty strings when no profile or live info
 * exists, and device build data goes into fixed extras slots.
 */
package com.tencent.qgame.livesdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.LiveSdkConstants;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

public class LiveSdkReportUtils implements ILiveReport {

    private static final String TAG = "LiveSdkReportUtils";

    /**
     * Type codes passed to isHit to choose which sampling string of the UserConfig applies.
     */
    private static final int PRODUCT_REPORT_TYPE = 1;
    private static final int ERROR_REPORT_TYPE = 2;
    private static final int PERFORMANCE_REPORT_TYPE = 3;

    @Override
    public void reportEvent(ReportFields reportField) {
        // A null record, or a user outside the sample, drops the event with no error.
        if (null == reportField || !isHit(PRODUCT_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportEvent");
        reportField.setAppVersion(LiveSdkConstants.VERSION);
        reportField.setLoginType(AccountManager.getInstance().getLoginType());
        reportField.gameId = LiveBroadcastManager.instance().getGameID();

        // 把环境信息也放入extra里面，extra[0]对应环境信息
        reportField.extras[0] = String.valueOf(LiveSdkManager.IS_PUBLIC_VERSION ? 1 : 0);

        // The uid and pid slots are filled only when that data exists; otherwise those extras keep
        // whatever the caller put there.
        if (null != LiveDataManager.getInstance().mUserProfile) {
            // 在extra[4]放置uid
            reportField.extras[4] = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid);
        }
        if (null != LiveDataManager.getInstance().mCurrentLiveInfo) {
            // 在extra[5]放置pid
            reportField.extras[5] = String.valueOf(LiveDataManager.getInstance().mCurrentLiveInfo.pid);
        }

        ReportUtil.reportEvent(reportField);
    }

    public void reportErrorMessage(ErrorFields errorFields) {
        if (null == errorFields || !isHit(ERROR_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportErrorMessage");
        errorFields.appVersion = LiveSdkConstants.VERSION;
        errorFields.gameId = LiveBroadcastManager.instance().getGameID();
        // Each session field is read from the current live info when it is present, and becomes an
        // empty string when there is no live info.
        errorFields.pid = null != LiveDataManager.getInstance().getCurrentLiveInfo() ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "";
        errorFields.sid = null != LiveDataManager.getInstance().getCurrentLiveInfo() ? LiveDataManager.getInstance().getCurrentLiveInfo().sid : "";
        errorFields.push_url = null != LiveDataManager.getInstance().getCurrentLiveInfo() ? LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl : "";
        errorFields.uid = null != LiveDataManager.getInstance().mUserProfile ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "";
        errorFields.loginType = AccountManager.getInstance().getLoginType();
        errorFields.openId = AccountManager.getInstance().getOpenId();
        errorFields.flagType = "2";
        // A null error message is turned into an empty string.
        errorFields.errorMsg = TextUtils.isEmpty(errorFields.errorMsg) ? "" : errorFields.errorMsg;
        //补全extra数据，索引从8开始
        errorFields.extras[8] = Build.FINGERPRINT;
        // Build.VERSION.SDK is the API level as a string; error records therefore need an extras
        // array of at least 10 entries.
        errorFields.extras[9] = Build.VERSION.SDK;

        ReportUtil.reportErrorMessage(errorFields);
    }

    public void reportPerformanceMessage(PerformanceFields performanceFields) {
        if (null == performanceFields || !isHit(PERFORMANCE_REPORT_TYPE)) {
            return;
        }
        LiveLog.d(TAG, "reportPerformanceMessage");
        performanceFields.appVersion = LiveSdkConstants.VERSION;
        performanceFields.gameId = LiveBroadcastManager.instance().getGameID();
        // Performance records carry only the uid in extras[0], and device data goes to slots 36
        // and 37, so their extras array must be at least 38 long.
        performanceFields.flagType = "4";

        performanceFields.extras[0] = null != LiveDataManager.getInstance().mUserProfile ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "";
        //补全extra数据索引从36开始
        performanceFields.extras[36] = Build.FINGERPRINT;
        performanceFields.extras[37] = Build.VERSION.SDK;

        ReportUtil.reportPerformanceMessage(performanceFields);
    }

    /**
     * 判断uid是否命中配置的随机数规则
     */
    private static boolean isHit(int type) {
        // The rule is looked up for the current game id. With no config, or with a type not listed
        // below, matchString stays empty and the report goes through.
        UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(LiveBroadcastManager.instance().getGameID());
        String matchString = "";
        if (null != userConfig) {
            switch (type) {
                case PRODUCT_REPORT_TYPE:
                    matchString = userConfig.productRandomNum;
                    break;
                case ERROR_REPORT_TYPE:
                    matchString = userConfig.errorRandomNum;
                    break;
                case PERFORMANCE_REPORT_TYPE:
                    matchString = userConfig.performanceRandomNum;
                    break;
                default:
                    break;
            }
        }

        if (TextUtils.isEmpty(matchString)) {
            //未配置随机数规则，默认上报
            LiveLog.d(TAG, "match string is empty");
            return true;
        }
        // A non-empty rule with no user profile cannot be matched, so the report is dropped.
        if (null == LiveDataManager.getInstance().mUserProfile) {
            return false;
        }
        // This is a suffix match on the decimal uid: rule "7" admits uid 10237 but not 10238,
        // about one user in ten, while "07" admits about one in a hundred.
        return String.valueOf(LiveDataManager.getInstance().mUserProfile.uid).endsWith(matchString);
    }
}
