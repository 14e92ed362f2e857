/*
 * Carries a keyboard height as a single read-only value, fixed at construction.
 */
package com.tencent.qgame.livesdk.webview;

public class KeyboardEvent {

    // 上一次键盘的高度
    private int keyboardHeight;

    public KeyboardEvent(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
