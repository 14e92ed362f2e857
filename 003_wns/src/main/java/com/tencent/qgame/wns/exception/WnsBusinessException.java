/*
 * WnsException subtype for business-protocol failures; each constructor passes straight to the
 * matching WnsException constructor and adds no state.
 */
package com.tencent.qgame.wns.exception;

/**
 * 业务协议异常处理
 */

public class WnsBusinessException extends WnsException {

	public WnsBusinessException() {
		super();
	}

	public WnsBusinessException(String detailMessage) {
		super(detailMessage);
	}

    public WnsBusinessException(int errorCode, String errorMessage, String serviceCmd, Object resultData) {
        super(errorCode, errorMessage, serviceCmd, resultData);
    }
}
