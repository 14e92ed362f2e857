package com.tencent.qgame.wns.push;

public class PushMsg implements IPushMessage {

    //0-push msg 1-push cmd
    public int type = TYPE_MESSAGE;

    public String pushStr = "";
}
