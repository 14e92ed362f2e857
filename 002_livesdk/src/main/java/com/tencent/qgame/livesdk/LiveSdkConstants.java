/*
 * Shared SDK constants: version values taken from BuildConfig, URL templates whose %s placeholders
 * are filled in order by String.format, and the names of a Unity object and receiving method.
 */
package com.tencent.qgame.livesdk;

/**
 * 类描述：SDK里面的一些通用的常量
 */

public class LiveSdkConstants {

    /**
     * Both come from BuildConfig, so the version reported here matches the build values.
     */
    public static final String VERSION = BuildConfig.VERSION_NAME;
    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String APP_NAME = "com.tencent.qgamekit";
    public static final String PROCESS = " qgame";
    public static final String LIVE_HALL_URL = "http://stream.example/sdk/index?egame_id=%s&_pggwv=16";
    public static final String DEBUG_LIVE_HALL_URL = "http://test.stream.example/sdk/index?egame_id=%s&_pggwv=16";
    /**
     * The two placeholders are filled in order: egame_id first, then pid.
     */
    public static final String LIVE_STOPPED_URL = "http://stream.example/sdk/livestatus?egame_id=%s&pid=%s&_pggwv=16";
    public static final String DEBUG_LIVE_STOPPED_URL = "http://test.stream.example/sdk/livestatus?egame_id=%s&pid=%s&_pggwv=16";
    /**
     * Names of the Unity-side object and the method that messages from Java are sent to.
     */
    public static final String UNITY_GAME_OBJECT = "QGameKitAndroidBridge";
    public static final String UNITY_RECEIVE_MESSAGE_METHOD = "JavaMessage";

    public static final String GAME_HALL_RELEASE_URL = "http://m.stream.example/sdk/index?egame_id=%s&_pggwv=16"; // 游戏频道列表 release
    public static final String GAME_HALL_DEBUG_URL = "http://test.stream.example/sdk/index?egame_id=%s&_pggwv=16"; // 游戏频道列表 debug
    /**
     * Argument order is anchorid then egame_id; swapping them puts each value into the wrong query
     * parameter.
     */
    public static final String GAME_LIVE_RELEASE_URL = "http://stream.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145"; // 游戏房间 release
    public static final String GAME_LIVE_DEBUG_URL = "http://test.stream.example/live?anchorid=%s&egame_id=%s&fromsdk=1&_wv=10145"; // 游戏房间 debug
    public static final String DEFAULT_IMAGE_URL = "http://img.example/league/image/201611291157_logo180.jpg"; // 小直播预览页默认头像
}
