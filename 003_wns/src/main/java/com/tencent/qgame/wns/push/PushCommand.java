/*
 * Plain holder for a type-1 push, filled from the JSON keys cmd, uid, msgid and content.
 */
package com.tencent.qgame.wns.push;

public class PushCommand implements IPushMessage {

    //指令名称
    public String pushCmd;
    //用户id
    public long uid;
    //指令id
    public String msgId;
    //指令内容
    public String content;
}
