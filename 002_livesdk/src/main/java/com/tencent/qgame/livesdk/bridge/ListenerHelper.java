/*
 * Declares the native entry points through which QGameJniBridge forwards account lookups,
 * comments, status changes, shares, logs, errors and teardown; the static block loads the native
 * library when the class is first initialized, which is the first call to any of these methods.
 */
package com.tencent.qgame.livesdk.bridge;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.List;

/**
 * native方法辅助类
 */
public class ListenerHelper {
    // Load qgamekit native library
    static {
        System.loadLibrary("qgamekit");
    }

    public static native Account nativeGetUserAccount();

    public static native void nativeOnCommentReceive(List<VideoDanmaku> comments);

    public static native void nativeOnLiveStatusChanged(int liveStatusCode);

    public static native void nativeShare(ShareContent shareContent);

    public static native void nativeLog(String log);

    public static native void nativeOnError(int errorCode, String errorMsg);

    public static native void nativeOnWebViewStatusChanged(int status);

    public static native void nativeTearDown();
}
