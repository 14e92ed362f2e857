// Stand-in for the hybrid web view library's log hook (com.tencent.component.webview), which can't be had.
package com.tencent.component.webview.interfaces;

public interface LogInterface {

    void d(String tag, String content);

    void e(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);
}
