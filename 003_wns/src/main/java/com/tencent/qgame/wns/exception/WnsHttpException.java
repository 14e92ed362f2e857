/*
 * HTTP-side WnsException whose constructor folds URL, code and message into the detail message,
 * e.g. "WnsHttpException Url=u,errCode=1001,errMsg=x"; the inherited code, message and cmd fields
 * stay at their defaults.
 */
package com.tencent.qgame.wns.exception;

/**
 * HTTP协议异常处理
 */

public class WnsHttpException extends WnsException {
    public static final int ERR_CODE_EXCEPTION = 1000;//未知异常
    public static final int ERR_CODE_IOEXCEPTION = 1001;//网络异常
    public static final int ERR_CODE_HTTPCODE_ERROR = 1002;// Returned errno
    public static final int ERR_CODE_PARSE_CONTENT_ERROR = 1003;// Parse response failed

	public WnsHttpException(int errorCode, String errorMessage, String url) {
		super("WnsHttpException Url=" + url + ",errCode=" + errorCode + ",errMsg=" + errorMessage);
	}
}
