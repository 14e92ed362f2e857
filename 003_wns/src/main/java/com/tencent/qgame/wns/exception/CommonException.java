/*
 * Checked exception with an optional numeric error code and message; the one-argument constructor
 * leaves the code at 0 and getErrorMsg() null, while the two-argument one stores both and also
 * uses the message as the detail message.
 */
package com.tencent.qgame.wns.exception;

/**
 * 通用异常
 */

public class CommonException extends Exception {

    private int mErrorCode;
    private String mErrMsg;

    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.mErrorCode = errorCode;
        this.mErrMsg = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrMsg;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(", errorCode=").append(mErrorCode)
                .append(", errorMsg=").append(mErrMsg);
        return sb.toString();
    }


}
