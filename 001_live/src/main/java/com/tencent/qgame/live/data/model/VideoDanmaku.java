/*
 * One chat message in a live room: sender uid and nick, message id, content, time, type code,
 * extension map, gift background color and a scene bitmask. The public constants hold the type
 * codes and the scene flags. Each scene flag is a single bit, so flags can be OR-ed into one long,
 * with SCENE_ALL being 0. toString prints every instance field for logging.
 */
package com.tencent.qgame.live.data.model;

import android.graphics.Color;

import java.util.Map;

/**
 * 直播间弹幕数据
 */
public class VideoDanmaku {

    // 弹幕数据类型
    public static final int MESSAGE_TYPE_NORMAL = 0x0000;                // 普通弹幕
    /**
     * Type codes are not contiguous: 0x0004 and 0x0006 are not defined here, and the VIP code is
     * 0x0014.
     */
    public static final int MESSAGE_TYPE_SYSTEM = 0x0001;                // 系统消息提示
    public static final int MESSAGE_TYPE_ANCHOR = 0x0002;                // 主播弹幕
    public static final int MESSAGE_TYPE_ROOM_MANAGER = 0x0003;            // 房管发言
    public static final int MESSAGE_TYPE_SUPER_MANAGER = 0x0005;        // 超管发言
    public static final int MESSAGE_TYPE_TYPE_VIP = 0x0014;                // VIP发言
    public static final int MESSAGE_TYPE_GIFT = 0x0007;                    // 送礼物消息
    public static final int MESSAGE_TYPE_WELCOME = 0x0008;                // 进出场消息
    /**
     * As an int literal, 0x80000000 is Integer.MIN_VALUE, a negative number, so compare msgType
     * against it with equality and never by ordering.
     */
    public static final int MESSAGE_TYPE_WARN = 0x80000000;                // 警告通知

    // scenes is [scenes0(direct)(first)][scenes1(direct)(first) / scenes0(record)(first)][scenes2(direct)(first) / scenes1(record)(first) / scenes0(direct)(sencond)][scenes2(record)(first) / scenes1(direct)(second) / scenes0(record)(second)]
    public static final long SCENE_ALL = 0x0000000000000000;
    /**
     * The twelve flags from here to SCENES_LIVE_ASSISTANT each take a distinct bit, from 0x1 up to
     * 0x800, so a combined value is tested with (scene & FLAG) != 0.
     */
    public static final long SCENE_APP_NORMAL_LIVE = 0x0000000000000001;
    public static final long SCENSE_APP_NORMAL_RECORD = 0x0000000000000002;
    public static final long SCENSE_APP_RACE_LIVE = 0x0000000000000004;
    public static final long SCENSE_APP_RACE_RECORD = 0x0000000000000008;
    public static final long SCENSE_SHARE_NORMAL_LIVE = 0x0000000000000010;
    public static final long SCENSE_SHARE_NORMAL_RECORD = 0x0000000000000020;
    public static final long SCENSE_SHARE_RACE_LIVE = 0x0000000000000040;
    public static final long SCENSE_SHARE_RACE_RECORD = 0x0000000000000080;
    public static final long SCENES_OUTER_ADMIN = 0x0000000000000100;
    public static final long SCENES_INNER_ADMIN = 0x0000000000000200;
    public static final long SCENES_GAME_SDK = 0x0000000000000400;
    public static final long SCENES_LIVE_ASSISTANT = 0x0000000000000800;

    public Map<String, String> extMap;        // 弹幕金星等级map（从1到11， 11代表玩家等级为10级）

    public long uid;                        // 玩家uid
    public String nick;                        // 玩家昵称
    public String msgId;                    // 弹幕消息标识符
    public String msgContent;                // 弹幕消息内容
    public long msgTime;                    // 弹幕消息发送时间
    public int msgType;                        // 弹幕消息类型，MESSAGE_TYPE_XXX
    /**
     * Color.rgb packs an alpha of 0xFF with the three channels into one int, here 0xFFFFCB59.
     */
    public int giftColor = Color.rgb(255, 203, 89);            // 礼物消息背景色
    /**
     * Bitmask of scene flags, which the repository copies from the server item's send_scenes.
     */
    public long scene;

    /**
     * Gives msgTime as plain decimal digits, with no date formatting.
     */
    public String msgTime2String() {
        return Long.toString(msgTime);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoDanmaku{");
        sb.append("extMap=").append(extMap);
        sb.append(", uid=").append(uid);
        sb.append(", nick='").append(nick).append('\'');
        sb.append(", msgId='").append(msgId).append('\'');
        sb.append(", msgContent='").append(msgContent).append('\'');
        sb.append(", msgTime=").append(msgTime);
        sb.append(", msgType=").append(msgType);
        sb.append(", giftColor=").append(giftColor);
        sb.append(", scene=").append(scene);
        sb.append('}');
        return sb.toString();
    }
}
