// Stand-in for the X5 (TBS) browser engine's ValueCallback (com.tencent.smtt.sdk), which can't be had.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
