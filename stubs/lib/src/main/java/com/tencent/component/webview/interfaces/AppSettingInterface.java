// Stand-in for the hybrid web view library's app settings hook (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.interfaces;

public interface AppSettingInterface {

    boolean isColorLevel();

    boolean isDebugVersion();

    String getProcessName();

    String getSubVersion();

    String getVersionCode();

    String getAppName();

    String getExtraUA();

    String getNetWorkTypeString();

    String getChannelName();
}
