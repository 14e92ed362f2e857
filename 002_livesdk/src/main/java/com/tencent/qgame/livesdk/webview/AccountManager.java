/*
 * Holds the current Account for the whole process. The account is refreshed from a host-supplied
 * UserAccountListener unless a test account is set, and a test account always takes precedence.
 * Getters read the cached account and return fixed defaults when there is none. Among the getters
 * only isLogin refreshes first; setting a listener also triggers a refresh.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;

public class AccountManager {

	private static AccountManager sInstance;

	private UserAccountListener mUserAccountListener;
	private Account mAccount;
	private Account mTestAccount;

	/**
	 * Lazily creates the single instance, taking the lock only while it is still null.
	 */
	public static AccountManager getInstance(){
		if (sInstance == null) {
			synchronized (AccountManager.class){
				if (sInstance == null) {
					sInstance = new AccountManager();
				}
			}
		}
		return sInstance;
	}

	public void setUserAccountListener(UserAccountListener listener) {
		mUserAccountListener = listener;
		updateAccount();
	}

	public void setAccount(Account account) {
		this.mAccount = account;
	}

	public Account getAccount() {
		return mAccount;
	}

	public void updateAccount(){
		if (mTestAccount != null) {
			//测试环境账户
			mAccount = mTestAccount;
			return;
		}
		if (mUserAccountListener != null) {
			// A null answer from the listener clears the cached account, so later getters fall
			// back to their defaults.
			mAccount = mUserAccountListener.getUserAccount();
			if (null != mAccount && null != LiveDataManager.getInstance().mUserProfile) {
				//同时使用UserProfile里的数据更新uid
				mAccount.setUid(LiveDataManager.getInstance().mUserProfile.uid);
			}
		}
	}

	public String getAccessToken(){
		if (mAccount == null) {
			return "";
		}
		return mAccount.accessToken;
	}

	public String getOpenId() {
		if (mAccount == null) {
			return "";
		}
		return mAccount.openId;
	}

	public int getLoginType() {
		if (mAccount == null) {
			return Account.LOGIN_TYPE_NONE;
		}
		return mAccount.loginType;
	}

	public long getUid(){
		if (mAccount == null) {
			// -1 marks that no account is held, which is distinct from 0, the value an account
			// keeps until setUid is called.
			return -1;
		}
		return mAccount.getUid();
	}

	public boolean isLogin(){
		//每次调用时，刷新一下account信息
		updateAccount();
		return mAccount != null;
	}

	public String getAppId() {
		if (null == mAccount) {
			return "";
		}
		return mAccount.appId;
	}

    public int getUserType() {
        if (null == mAccount) {
            return 0;
        }
        return mAccount.userType;
    }

	public void setTestAccount(Account account) {
		mTestAccount = account;
	}

	public void removeUserAccountListener() {
		mUserAccountListener = null;
	}
}
