/*
 * Plain holder for one user's login credentials, login type and user type, with uid kept private
 * behind a setter and getter.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.protocol.QGameSession.EUserType;

public class Account {
	/**
	 * Values stored in loginType; 0 is also what AccountManager returns when it holds no account.
	 */
	public static final int LOGIN_TYPE_NONE = 0;
	public static final int LOGIN_TYPE_QQ = 1;
	public static final int LOGIN_TYPE_WX = 2;
	public String openId;
	public String accessToken;
	public String appId;
	public int loginType;
	private long uid;
	public int userType = EUserType._EM_USER_TYPE_SDK;

	public Account(){
	}

	/**
	 * uid stays 0 and userType stays the SDK user type until set.
	 */
	public Account(int loginType, String appId, String openId, String accessToken) {
		this.loginType = loginType;
		this.appId = appId;
		this.accessToken = accessToken;
		this.openId = openId;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}
}
