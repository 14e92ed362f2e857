/*
 * Supplies the web view layer with login state and cookies. getWebCookie refreshes the account,
 * then builds cookies with the user's uid, token, openid, login type, app id and user type. It
 * adds device details such as SDK level, memory, CPU ABIs and cores, GLES version, brand, model,
 * fingerprint and display dpi. Every cookie uses the path and domain from getPath and getDomain.
 * Apart from isLogin, which reads the account, the remaining interface methods return fixed zeros.
 */
package com.tencent.qgame.livesdk.webview;

import android.os.Build;

import com.tencent.component.utils.DeviceInfoUtil;
import com.tencent.component.webview.cookie.WebCookie;
import com.tencent.component.webview.interfaces.AuthorInterface;
import com.tencent.qgame.live.LiveSdkManager;

import java.util.ArrayList;

public class WebViewAuthor implements AuthorInterface {

    public static String getPath() {
        return "";
    }

    public static String getDomain() {
        // The leading dot lets each cookie apply to subdomains of this domain as well.
        return ".qq.com";
    }

    public static String getUid(String url) {
        return String.valueOf(AccountManager.getInstance().getUid());
    }

    public static String getAccessToken(String url) {
        return AccountManager.getInstance().getAccessToken();
    }

    public static String getOpenID(String url) {
        return AccountManager.getInstance().getOpenId();
    }

    public String getAppId() {
        return AccountManager.getInstance().getAppId();
    }

    public String getLoginType() {
        return String.valueOf(AccountManager.getInstance().getLoginType());
    }

    @Override
    public ArrayList<WebCookie> getWebCookie(String url) {
        ArrayList<WebCookie> webCookies = new ArrayList<>();
        // Runs first, so every account getter below reads values after the update.
        AccountManager.getInstance().updateAccount();
        webCookies.add(new WebCookie("pgg_uid", getUid(url), getPath(), getDomain()));
        webCookies.add(new WebCookie("pgg_access_token", getAccessToken(url), getPath(), getDomain()));
        webCookies.add(new WebCookie("pgg_openid", getOpenID(url), getPath(), getDomain()));
        webCookies.add(new WebCookie("pgg_type", getLoginType(), getPath(), getDomain()));
        webCookies.add(new WebCookie("pgg_appid", getAppId(), getPath(), getDomain()));
        webCookies.add(new WebCookie("pgg_user_type", String.valueOf(AccountManager.getInstance().getUserType()), getPath(), getDomain()));

        // Device cookies follow; non-text values are turned into strings with String.valueOf.
        webCookies.add(new WebCookie("osVersion", String.valueOf(Build.VERSION.SDK_INT), getPath(), getDomain()));
        webCookies.add(new WebCookie("sys_memory", String.valueOf(DeviceInfoUtil.getSystemTotalMemory()), getPath(), getDomain()));
        webCookies.add(new WebCookie("cpu_abi", Build.CPU_ABI, getPath(), getDomain()));
        webCookies.add(new WebCookie("cpu_abi2", Build.CPU_ABI2, getPath(), getDomain()));
        webCookies.add(new WebCookie("cpu_cores", String.valueOf(DeviceInfoUtil.getCpuNumber()), getPath(), getDomain()));
        // Reads the application context held by LiveSdkManager.
        webCookies.add(new WebCookie("openGLES_version",
                String.valueOf(DeviceInfoUtil.getOpenGlEsVersion(LiveSdkManager.getInstance().getApplication().getApplicationContext())), getPath(), getDomain()));
        webCookies.add(new WebCookie("brand", Build.BRAND, getPath(), getDomain()));
        webCookies.add(new WebCookie("model", Build.MODEL, getPath(), getDomain()));
        webCookies.add(new WebCookie("fingerprint", Build.FINGERPRINT, getPath(), getDomain()));
        webCookies.add(new WebCookie("density", String.valueOf(DeviceInfoUtil.getDisplayDpi(LiveSdkManager.getInstance().getApplication().getApplicationContext())), getPath(), getDomain()));
        return webCookies;
    }

    /**
     * Always 0; the user is identified through the account cookies instead.
     */
    @Override
    public long getUserId() {
        return 0;
    }

    @Override
    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * This flag and the cookie check flag below are both fixed at 0.
     */
    @Override
    public int getIsPreGetKey() {
        return 0;
    }

    @Override
    public int getIsCheckCookie() {
        return 0;
    }
}
