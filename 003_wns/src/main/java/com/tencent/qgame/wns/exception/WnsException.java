/*
 * Checked exception for a failed WNS call, carrying the error code, error message, service command
 * and returned result data, so callers can branch on getErrorCode() against the constants below.
 * Only the four-argument constructor fills these fields; the others leave the code 0 and the rest
 * null. extraIntent is a public field callers may set to pass extra parameters along with special
 * codes.
 */
package com.tencent.qgame.wns.exception;

import android.content.Intent;

/**
 * WNS异常
 */

public class WnsException extends Exception {
    /**
     * WnsHttpException reuses the values 1000 and 1001 with other meanings, so check the exception
     * type before comparing codes.
     */
    public static final int ERR_CODE_ENCODE_REQUEST_NULL = 1000;//request 为空
    public static final int ERR_RSPONSE_PACKAGE = 1001;//服务器返回包格式错误

    public static final int ECODE_INVALID_LOGIN_TYPE = 301601;//无效的登录类型
    public static final int ECODE_OPENID_UID_NONMATCH = 301602;//第三方登录 openid 与 uid 不匹配
    public static final int ECODE_QQ_ACCESS_TOKEN_ERROR = 301603;//QQ 授权方式登录 QQ 校验 access_token 失败
    public static final int ECODE_WX_ACCESS_TOKEN_ERROR = 301604;//微信授权方式登录 微信校验 access_token 失败
    public static final int ECODE_REFRESH_TOKEN_TIMEOUT = 301605;//wns rt过期
    public static final int ECODE_SECURE_CENTER_ILLEAGLE_ERROR = 320001;//wns data受安全中心保护，登录态无效

    public static final int ECODE_PGG_USER_PROFILE_NICK_EXISTED = 300614;//用户昵称已经存在
    public static final int ECODE_PGG_NICK_INCLUDE_ILLEAGLE_UTF8_CHAR_ERROR = 300619;//昵称包含非法字符

    public static final int ECODE_PGG_USER_PROFILE_SEND_VERIFY_CODE_FAILED = 300620;//发验证码失败
    public static final int ECODE_PGG_USER_PROFILE_CHECK_VERIFY_CODE_FAILED = 300621;//验证码校验失败
    public static final int ECODE_PGG_USER_PROFILE_VERIFY_CODE_OUT_OF_TIME = 300622;//验证码超时

    public static final int ECODE_PGG_USER_PROFILE_DO_NOT_NEED_BIND_MOBILE_AGAIN = 300623;//手机号已经验证过，不需要重复验证了
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_HAS_BINDED = 300624;//该手机号已经绑定过了
    public static final int ECODE_PGG_USER_PROFILE_MOBILE_FROMAT_ILLEGAL = 300625;//手机号格式不合法

    public static final int ERROR_PGG_SMS_DAILY_LIMIT_REACHED = 363901;//短信发送频繁

    /** 异常消息 */
    private String errMsg;
    /** 异常码 */
    private int errorCode;
    /** cmd */
    private String cmd;
    /** 返回实体 */
    private Object resultData;

    /**处理特殊异常错误码需要带回携带参数*/
    public Intent extraIntent;

	public WnsException() {
		super();
	}

	public WnsException(String detailMessage) {
		super(detailMessage);
	}

    /**
     * Detail message example: cmd "a.b", code 300614 and message "x" give "WnsException
     * cmd=a.b,errCode=300614,errMsg=x".
     */
    public WnsException(int errorCode, String errorMessage, String serviceCmd, Object resultData) {
        super("WnsException cmd=" + serviceCmd + ",errCode=" + errorCode + ",errMsg=" + errorMessage);
        this.errorCode = errorCode;
        this.errMsg = errorMessage;
        this.cmd = serviceCmd;
        this.resultData = resultData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }

    public String getServiceCmd() {
        return this.cmd;
    }

    /**
     * Returned as Object; the caller must cast it to the type it expects for this cmd.
     */
    public Object getResultData() {
        return resultData;
    }

    /**
     * Replaces Throwable's class-name-plus-message form with the stored fields only, e.g.
     * "cmd=a.b, errorCode=300614, errorMsg=x"; after the shorter constructors these print null and
     * 0.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd=").append(this.cmd)
                .append(", errorCode=").append(errorCode)
                .append(", errorMsg=").append(errMsg);
        return sb.toString();
    }
}
