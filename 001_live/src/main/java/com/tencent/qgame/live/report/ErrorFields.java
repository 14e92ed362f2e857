/*
 * Holds one error or operation-result record as public fields with chained setters.
 * ReportUtil.reportErrorMessage copies every field into its own JSON key and sends the record at
 * once. The int constants supply values for operId, operResult and errorType, and any int field
 * that is never set stays at 0.
 */
package com.tencent.qgame.live.report;

import java.io.Serializable;

public class ErrorFields implements Serializable {

    // OPR_ID
    public static final int OPER_ID_START_LIVE = 1;
    public static final int OPER_ID_STOP_LIVE = 2;
    public static final int OPER_ID_SERVER_REQUEST = 3;
    public static final int OPER_ID_LONG_INTERVAL_FRAME_DETECT_REPORT = 2000;
    public static final int OPER_ID_LIVE_END_STAT = 2001;
    public static final int GLES30_GRABBER_ERRORF = 2002;

    // OPR_RESULT
    public static final int OPER_RESULT_SUCCESS = 1;
    public static final int OPER_RESULT_FAILED = 2;

    // PUSH_EVT EVENT_ID
    public static final int PUSH_EVT_PUSH_BEGIN_NOT_RECEIVE = -1000;

    // ERROR_TYPE
    public static final int ERROR_TYPE_UNKNOWN = 0;
    public static final int ERROR_TYPE_WNS = 1;
    public static final int ERROR_TYPE_HTTP = 2;
    public static final int ERROR_TYPE_SERVER = 3;
    public static final int ERROR_TYPE_TX_CLOUD = 4;
    public static final int ERROR_TYPE_APP = 5;
    public static final int ERROR_TYPE_CANCEL = 6;
    public static final int ERROR_TYPE_ILLEGAL_PROCESS = 7;

    public String gameId;

    public String appVersion;

    public String pid;

    public String sid;

    public String push_url;

    public String uid;

    public int loginType;

    public String openId;

    public String flagType;

    public int errorType;

    public int errorCode;

    public String errorMsg;

    public String requestCmd;

    /**
     * Both default to 0, which none of the OPER_ID or OPER_RESULT constants use, so a record that
     * never sets them reports 0.
     */
    public int operId = 0;

    public int operResult = 0;

    /**
     * Fixed at ten slots, sent as ext0 to ext9; a null or empty slot is sent as an empty string.
     */
    public String[] extras = new String[10];

    public ErrorFields() {
    }

    /**
     * Sets only errorType; the setters below return this, so the remaining fields can be chained
     * after this constructor.
     */
    public ErrorFields(int errorType) {
        this.errorType = errorType;
    }

    public ErrorFields setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorFields setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ErrorFields setRequestCmd(String requestCmd) {
        this.requestCmd = requestCmd;
        return this;
    }

    public ErrorFields setOperId(int operId) {
        this.operId = operId;
        return this;
    }

    public ErrorFields setOperResult(int operResult) {
        this.operResult = operResult;
        return this;
    }
}
