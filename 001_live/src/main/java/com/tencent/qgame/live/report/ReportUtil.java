/*
 * Turns the three field objects into JSON records and hands them to LiveDataManager.report as a
 * list of JSON strings. Every record starts as a copy of sCommonColumns, the device columns built
 * once when the class loads. Event records collect in sReportList and go out as one batch when the
 * list reaches MAX_COUNT or when flushReportData is called. Error and performance records skip the
 * buffer and are each sent alone, at once. The two methods that touch the buffer are synchronized
 * on the class, which keeps its size, read and clear steps together.
 */
package com.tencent.qgame.live.report;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.utils.NetworkUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class ReportUtil {

    private static final String TAG = "ReportUtil";

    // 缓存的事件达到该数量时批量上报
    private static final int MAX_COUNT = 3;

    /**
     * reportEvent compares the profile role with this value; on a match the user's uid is reported
     * as aid, otherwise aid is "0".
     */
    public static final int USER_ROLE_ANCHOR = 1020;

    public static final String BUSINESS_TYPE = "1";

    public static final String QUALITY_TYPE = "2";

    public static final String PERFORMANCE_TYPE = "3";

    public static final String NEW_PERFORMANCE_TYPY = "4";

    //缓存上报数据
    private static volatile Vector<JSONObject> sReportList = new Vector<JSONObject>(MAX_COUNT);

    /**
     * If a device getter below throws, the keys put before it stay in the map and the rest are
     * missing from every record.
     */
    private static HashMap<String, Object> sCommonColumns;

    static {
        try {
            sCommonColumns = new HashMap<String, Object>();
            sCommonColumns.put("ui", DeviceInfoUtil.getIMEI(LiveSdkManager.getInstance().getApplication()));
            sCommonColumns.put("domain", "1");
            sCommonColumns.put("md", Build.MODEL);
            // Formatted as width*height, e.g. a 1080 by 1920 display gives "1080*1920".
            sCommonColumns.put("sr", "" + DeviceInfoUtil.getDisplayWidth(LiveSdkManager.getInstance().getApplication()) + "*" + DeviceInfoUtil.getDisplayHeight(LiveSdkManager.getInstance().getApplication()));
            // Read once at class load, so cn and sr describe the device at that moment, not at
            // report time.
            sCommonColumns.put("cn", NetworkUtils.getNetWorkName(LiveSdkManager.getInstance().getApplication()));
        } catch (Exception e) {
            LiveLog.d(TAG, "sCommonColumns put error", e);
        }
    }

    /**
     * Builds one event record and queues it; a null argument is ignored and nothing is queued.
     */
    public static synchronized void reportEvent(ReportFields field) {
        if (null == field) {
            return;
        }
        // The JSONObject copies the map's entries, so the puts below never change sCommonColumns.
        JSONObject jsonObject = new JSONObject(sCommonColumns);
        try {
            jsonObject.put("av", field.appVersion);
            jsonObject.put("login_type", field.loginType);

            jsonObject.put("ch", "");
            jsonObject.put("report_source", "1");
            // Without a user profile, login_id and open_id are sent as empty strings.
            jsonObject.put("login_id", null != LiveDataManager.getInstance().mUserProfile ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "");
            jsonObject.put("open_id", null != LiveDataManager.getInstance().mUserProfile ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uin) : "");
            // Checked on each event, unlike sr: landscape gives "0", and any other orientation
            // gives "1".
            jsonObject.put("screen_type", DeviceInfoUtil.getCurrentScreenOrien(LiveSdkManager.getInstance().getApplication()) == Configuration.ORIENTATION_LANDSCAPE ? "0" : "1");
            // e.g. a profile with role 1020 and uid 42 gives aid "42"; any other role, or no
            // profile, gives "0".
            String aid = "0";
            if (null != LiveDataManager.getInstance().mUserProfile && USER_ROLE_ANCHOR == LiveDataManager.getInstance().mUserProfile.role) {
                aid = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid);
            }
            jsonObject.put("aid", aid);
            jsonObject.put("page_id", field.pageId);
            jsonObject.put("oper_module", field.operModule);
            jsonObject.put("oper_type", field.operType);
            jsonObject.put("oper_id", field.operId);
            jsonObject.put("game_id", field.gameId);
            jsonObject.put("flag_info", field.flagInfo);
            // Always "1"; field.flagType is not read here.
            jsonObject.put("flag_type", "1");
            jsonObject.put("room_id", field.roomId);
            jsonObject.put("room_text", field.roomText);
            jsonObject.put("fail_flag", field.failFlag);

            // A null extra removes the key under Android's JSONObject.put, so unset slots are left
            // out, whereas the other two methods send empty strings.
            int size = field.extras.length;
            for (int i = 0; i < size; i++) {
                jsonObject.put("ext" + i, field.extras[i]);
            }

            // The record is queued before the threshold check, so the batch that gets sent
            // includes this event.
            sReportList.add(jsonObject);
            LiveLog.d(TAG, "reportEvent, report list size=", sReportList.size());
            if (sReportList.size() >= MAX_COUNT) {
                LiveLog.d(TAG, "reportEvent, real report");
                sendReportRequest();
            } else {
                LiveLog.d(TAG, "reportEvent, just add to list");
            }
        } catch (Exception e) {
            // Failures are only logged; the caller never learns that the event was not queued or
            // sent.
            LiveLog.d(TAG, "reportEvent error", e);
        }


    }

    /**
     * Not synchronized and never touches the buffer; each call sends a one-record list straight
     * away.
     */
    public static void reportErrorMessage(ErrorFields field) {
        if (null == field) {
            return;
        }
        JSONObject jsonObject = new JSONObject(sCommonColumns);
        try {
            // TextUtils.isEmpty treats null and "" alike, so these keys are always present, if
            // only as empty strings.
            jsonObject.put("av", TextUtils.isEmpty(field.appVersion) ? "" : field.appVersion);
            jsonObject.put("gameid", TextUtils.isEmpty(field.gameId) ? "" : field.gameId);
            jsonObject.put("pid", TextUtils.isEmpty(field.pid) ? "" : field.pid);
            jsonObject.put("sid", TextUtils.isEmpty(field.sid) ? "" : field.sid);
            jsonObject.put("push_url", TextUtils.isEmpty(field.push_url) ? "" : field.push_url);
            jsonObject.put("uid", TextUtils.isEmpty(field.uid) ? "" : field.uid);
            jsonObject.put("login_type", field.loginType);
            jsonObject.put("open_id", TextUtils.isEmpty(field.openId) ? "" : field.openId);
            // Put without that substitution, so a null flagType leaves flag_type out of the
            // record.
            jsonObject.put("flag_type", field.flagType);
            jsonObject.put("error_type", field.errorType);
            jsonObject.put("error_code", field.errorCode);
            jsonObject.put("error_msg", TextUtils.isEmpty(field.errorMsg) ? "" : field.errorMsg);
            jsonObject.put("request_cmd", TextUtils.isEmpty(field.requestCmd) ? "" : field.requestCmd);
            jsonObject.put("oper_id", field.operId);
            jsonObject.put("oper_result", field.operResult);

            int size = field.extras.length;
            for (int i = 0; i < size; i++) {
                jsonObject.put("ext" + i, TextUtils.isEmpty(field.extras[i]) ? "" : field.extras[i]);
            }

            ArrayList<String> reportData = new ArrayList<>();
            reportData.add(jsonObject.toString());
            LiveDataManager.getInstance().report(reportData);
        } catch (Exception e) {
            LiveLog.d(TAG, "reportErrorMessage error", e);
        }
    }

    public static void reportPerformanceMessage(PerformanceFields field) {
        if (null == field) {
            return;
        }
        JSONObject jsonObject = new JSONObject(sCommonColumns);
        try {
            // Replaces the string "1" taken from the common columns with the integer 1, for this
            // record type only.
            jsonObject.put("domain", 1);
            jsonObject.put("av", TextUtils.isEmpty(field.appVersion) ? "" : field.appVersion);
            jsonObject.put("gameid", TextUtils.isEmpty(field.gameId) ? "" : field.gameId);
            jsonObject.put("flag_type", TextUtils.isEmpty(field.flagType) ? "" : field.flagType);

            // The only numeric statistic, sent as a long.
            jsonObject.put("live_duration", field.liveDuration);
            jsonObject.put("min_speed", TextUtils.isEmpty(field.minSpeed) ? "" : field.minSpeed);
            jsonObject.put("max_speed", TextUtils.isEmpty(field.maxSpeed) ? "" : field.maxSpeed);
            jsonObject.put("average_speed", TextUtils.isEmpty(field.averageSpeed) ? "" : field.averageSpeed);

            jsonObject.put("min_vra", TextUtils.isEmpty(field.minVra) ? "" : field.minVra);
            jsonObject.put("max_vra", TextUtils.isEmpty(field.maxVra) ? "" : field.maxVra);
            jsonObject.put("average_vra", TextUtils.isEmpty(field.averageVra) ? "" : field.averageVra);

            jsonObject.put("min_cpu_usage", TextUtils.isEmpty(field.minCpuUsage) ? "" : field.minCpuUsage);
            jsonObject.put("max_cpu_usage", TextUtils.isEmpty(field.maxCpuUsage) ? "" : field.maxCpuUsage);
            jsonObject.put("average_cpu_usage", TextUtils.isEmpty(field.averageCpuUsage) ? "" : field.averageCpuUsage);

            jsonObject.put("min_total_cpu_usage", TextUtils.isEmpty(field.minTotalCpuUsage) ? "" : field.minTotalCpuUsage);
            jsonObject.put("max_total_cpu_usage", TextUtils.isEmpty(field.maxTotalCpuUsage) ? "" : field.maxTotalCpuUsage);
            jsonObject.put("average_total_cpu_usage", TextUtils.isEmpty(field.averageTotalCpuUsage) ? "" : field.averageTotalCpuUsage);

            jsonObject.put("start_temperature", TextUtils.isEmpty(field.startTemperature) ? "" : field.startTemperature);
            jsonObject.put("stop_temperature", TextUtils.isEmpty(field.stopTemperature) ? "" : field.stopTemperature);
            jsonObject.put("average_temperature", TextUtils.isEmpty(field.averageTemperature) ? "" : field.averageTemperature);

            jsonObject.put("free_start_memory", TextUtils.isEmpty(field.startPss) ? "" : field.startPss);
            jsonObject.put("free_end_memory", TextUtils.isEmpty(field.endPss) ? "" : field.endPss);
            jsonObject.put("max_memory", TextUtils.isEmpty(field.averagePss) ? "" : field.averagePss);

            jsonObject.put("net_disconnect_errCount", TextUtils.isEmpty(field.netDisconnectErrorCount) ? "" : field.netDisconnectErrorCount);
            jsonObject.put("net_busy_warnCount", TextUtils.isEmpty(field.netBusyWarnCount) ? "" : field.netBusyWarnCount);
            jsonObject.put("net_reconnect_warnCount", TextUtils.isEmpty(field.netReconnectWarnCount) ? "" : field.netReconnectWarnCount);

            jsonObject.put("zero_speed_count", TextUtils.isEmpty(field.zeroSpeedCount) ? "" : field.zeroSpeedCount);
            jsonObject.put("zero_vra_count", TextUtils.isEmpty(field.zeroVraCount) ? "" : field.zeroVraCount);

            int size = field.extras.length;
            for (int i = 0; i < size; i++) {
                jsonObject.put("ext" + i, TextUtils.isEmpty(field.extras[i]) ? "" : field.extras[i]);
            }

            ArrayList<String> reportData = new ArrayList<>();
            reportData.add(jsonObject.toString());
            LiveDataManager.getInstance().report(reportData);
        } catch (Exception e) {
            LiveLog.d(TAG, "reportPerformanceMessage error", e);
        }
    }

    /**
     * 将缓存中的数据批量上报
     */
    public static synchronized void flushReportData() {
        // Lets one or two queued events, below MAX_COUNT, go out without waiting for more events.
        LiveLog.d(TAG, "flushReportData, size=", sReportList.size());
        if (sReportList.size() > 0) {
            sendReportRequest();
        }
    }

    /**
     * 上报 缓存数据
     */
    private static void sendReportRequest() {
        // Called only from the two synchronized methods, so it always runs under the class lock.
        LiveLog.d(TAG, "sendReportRequest, size=", sReportList.size());
        if (sReportList.size() == 0) {
            return;
        }
        ArrayList<String> reportData = new ArrayList<>();
        int size = sReportList.size();
        for (int i=0; i<size; ++i) {
            // Each record is turned into its JSON string here, so later changes to a JSONObject
            // would not reach the sent batch.
            reportData.add(sReportList.get(i).toString());
        }
        // The buffer is emptied before report is called, so if report throws, the batch is not
        // kept for another try.
        sReportList.clear();

        LiveDataManager.getInstance().report(reportData);
    }
}
