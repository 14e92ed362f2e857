// Stand-in for the hybrid web view library's download progress listener (com.tencent.component.webview),
// which can't be had: only a parameter type of DownloadInterface here.
package com.tencent.component.webview.download;

public interface DownloadListener {
}
