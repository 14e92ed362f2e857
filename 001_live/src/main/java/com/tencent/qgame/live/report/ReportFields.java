/*
 * Describes one user-action event keyed by an event code, such as the constants below, which the
 * constructor stores as operId. ReportUtil.reportEvent turns it into a JSON record and buffers it,
 * sending it later in a batch rather than at once. Unlike the other two field classes, it is not
 * Serializable.
 */
package com.tencent.qgame.live.report;

public class ReportFields {
    // 进入直播tab统计动作
    // 进入h5直播页面
    public static final String START_WEBVIEW = "14010101";
    public static final String PAGE_FINISH = "14010102";
    public static final String NOT_NETWORK = "14010103";

    // 主播开始直播统计动作
    // 申请直播请求
    public static final String START_LIVE_BROADCAST = "14010201";
    public static final String APPLY_LIVE = "14010202";
    public static final String START_VIDEO_RECORDER = "14010203";
    public static final String START_PUSH = "14010204";
    public static final String START_LIVE_ROOM = "14010205";        // 跳转到直播间action
    public static final String LIVE_NOT_NETWORK = "14010206";       // 网络空以及网络切换到4g提示
    // 主播结束直播统计动作
    // 结束直播请求
    public static final String STOP_LIVE_BROADCAST = "14010301";    // 结束本次直播
    public static final String LIVE_END = "14010302";              // 停播

    public String appVersion;

    public int loginType;

    public String pageId;

    public String operModule;

    public String operType;

    public String operId;

    public String gameId;

    public String flagInfo;

    public String flagType;

    public String roomId;

    public String roomText;

    public String failFlag;

    /**
     * Thirty-one slots, sent as ext0 to ext30; a slot that is never set stays null and is left out
     * of the record.
     */
    public String[] extras = new String[31];

    public ReportFields(String OperId) {
        this.operId = OperId;
    }


    /**
     * Only slot 0 has a setter; the other slots have to be written directly.
     */
    public ReportFields setExtra0(String msg) {
        extras[0] = msg;
        return this;
    }

    public ReportFields setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ReportFields setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    /**
     * Writes flagInfo, not roomId, whatever the parameter is called.
     */
    public ReportFields setFlagInfo(String roomId) {
        this.flagInfo = roomId;
        return this;
    }
}
