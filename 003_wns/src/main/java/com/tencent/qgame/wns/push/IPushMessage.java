package com.tencent.qgame.wns.push;

public interface IPushMessage {

    // 0-push msg
    public static final int TYPE_MESSAGE = 0;
    // 1-push cmd
    public static final int TYPE_CMD = 1;

}
