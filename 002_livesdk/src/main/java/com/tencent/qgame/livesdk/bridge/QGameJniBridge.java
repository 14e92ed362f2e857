/*
 * Routes the bridge callbacks to native code. Each no-argument setter wraps one ListenerHelper
 * native method in an anonymous listener and registers it through the matching QGameBridge setter.
 * Because these listeners are never null, the base setters' null checks always pass. Account
 * lookups, logs, comments, live status, shares, errors and web view status all cross into native
 * code, and tearDown notifies the native side after the base teardown.
 */
package com.tencent.qgame.livesdk.bridge;

import android.content.Context;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

public class QGameJniBridge extends QGameBridge {

	public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, environmentType);
	}

	public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, captureType, environmentType);
	}

	public QGameJniBridge(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, captureType, sampleRateInHz, environmentType);
	}

	/**
	 * Hides the listener parameter: the account given to the manager is whatever
	 * nativeGetUserAccount returns at each call. The inherited setup(UserAccountListener) can
	 * still be called as well.
	 */
	public boolean setup() {
		
		UserAccountListener userAccountListener =  new UserAccountListener() {
			
			@Override
			public Account getUserAccount() {
				return ListenerHelper.nativeGetUserAccount();
			}
		};
		return super.setup(userAccountListener);
	}
	
	/**
	 * Registers the same native account lookup that setup uses; calling it after setup replaces
	 * that listener with an equivalent one.
	 */
	public void setUserAccountListener() {
		
		UserAccountListener userAccountListener =  new UserAccountListener() {
			
			@Override
			public Account getUserAccount() {
				return ListenerHelper.nativeGetUserAccount();
			}
		};
		super.setUserAccountListener(userAccountListener);
	}

	public void setLogListener() {
		
		LogListener logListener =  new LogListener() {
			
			@Override
			public void log(String log) {
				ListenerHelper.nativeLog(log);
			}
		};
		super.setLogListener(logListener);
	}

	public void setCommentReceiveListener() {
		
		CommentReceiveListener commentReceiveListener =  new CommentReceiveListener() {
			
			@Override
			public void onCommentReceive(List<VideoDanmaku> comments) {
				ListenerHelper.nativeOnCommentReceive(comments);
			}
		};
		super.setCommentReceiveListener(commentReceiveListener);
	}

	public void setLiveStatusChangedListener() {
		
		OnLiveStatusChangedListener liveStatusChangedListener =  new OnLiveStatusChangedListener() {
			
			@Override
			public void onLiveStatusChanged(int liveStatusCode) {
				ListenerHelper.nativeOnLiveStatusChanged(liveStatusCode);
			}
		};
		super.setLiveStatusChangedListener(liveStatusChangedListener);
	}

	public void setShareListener() {
		
		ShareListener shareListener =  new ShareListener() {
			
			@Override
			public void share(ShareContent shareContent) {
				ListenerHelper.nativeShare(shareContent);
			}
		};
		super.setShareListener(shareListener);
	}

	/**
	 * The error code and message pass to nativeOnError unchanged.
	 */
	public void setErrorCodeListener() {
		
		ErrorCodeListener errorCodeListener =  new ErrorCodeListener() {
			
			public void onResult(final int errorCode, final String errorMsg) {
				ListenerHelper.nativeOnError(errorCode, errorMsg);
			}
		};
		super.setErrorCodeListener(errorCodeListener);
	}

	public void setWebViewStatusChangedListener() {
		
		WebViewStatusChangedListener webViewStatusChangedListener =  new WebViewStatusChangedListener() {
			
			@Override
			public void onWebViewStatusChanged(int status) {
				ListenerHelper.nativeOnWebViewStatusChanged(status);
			}
		};
		super.setWebViewStatusChangedListener(webViewStatusChangedListener);
	}

	@Override
	public void tearDown() {
		// The base teardown runs first, so the broadcast manager and the web view listener are
		// released before native code is told through nativeTearDown.
		super.tearDown();
		
		ListenerHelper.nativeTearDown();
	}
}
