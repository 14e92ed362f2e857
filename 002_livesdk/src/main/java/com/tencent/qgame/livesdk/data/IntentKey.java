/*
 * Holds the string keys used to put and read extras, such as video size, live-room details, login
 * credentials, stream state and notification text. Each constant is only a name, and the sender
 * and the receiver must use the same constant for a value to be found. Changing a string value
 * breaks any reader that still uses the old text.
 */
package com.tencent.qgame.livesdk.data;

/**
 * Intent键
 */

public class IntentKey {
    /**
     * Width and height are kept as a pair of keys, so a caller that sets one should set the other.
     */
    public static final String KEY_VIDEO_WIDTH = "KeyVideoWidth";
    public static final String KEY_VIDEO_HEIGHT = "KeyVideoHeight";

    public static final String KEY_GAME_LOGO_URL = "KeyGameLogoUrl";
    public static final String KEY_LIVE_ONLINE_NUM = "KeyLiveOnlineNum";
    public static final String KEY_VIDEO_PATH = "KeyVideoPath";
    public static final String KEY_LIVE_NAME = "KeyLiveName";
    public static final String KEY_GAME_NAME = "KeyGameName";
    public static final String KEY_TXCLOUD_ADJUST_STRATEGY = "KeyTxcloudAdjustStrategy";
    public static final String KEY_MODEL_CONFIG = "KeyModelConfig";
    public static final String KEY_PROGRAM_ID = "KeyProgramId";
    public static final String KEY_LIVE_LEVEL = "KeyLiveLevel";
    public static final String KEY_ABPS = "KeyABps";
    public static final String KEY_VBPS = "KeyVBps";
    public static final String KEY_LIVE_SHARE_URL = "KeyLiveShareUrl";
    public static final String KEY_LIVE_SHARE_TITLE = "KeyLiveShareTitle";
    public static final String KEY_LIVE_SHARE_SUMMARY = "KeyLiveShareSummary";
    public static final String KEY_ERROR_CODE = "KeyErrorCode";
    public static final String KEY_RET_MESSAGE = "KeyRetMsg";
    public static final String KEY_OPENID = "KeyOpenID";
    public static final String KEY_TOKEN = "KeyToken";
    public static final String KEY_GAME_APP_ID = "KeyGameAppID";
    public static final String KEY_UIN = "KeyUIN";
    public static final String KEY_LIVE_DESC = "KeyLiveDesc";
    public static final String KEY_REMAIN_SECS = "KeyRemainSecs";
    public static final String KEY_REASON = "KeyReason";
    public static final String KEY_STREAM_ID = "KeyStreamID";
    public static final String KEY_PRIVACY_NOTICE = "KeyPrivacyNotice";
    public static final String KEY_LIVE_DURATION = "KeyLiveDuration";
    /**
     * The stored string is "KeyMaxOnlineCount", which is shorter than the constant name, so always
     * refer to the constant rather than typing the text.
     */
    public static final String KEY_LIVE_MAX_ONLINE_COUNT = "KeyMaxOnlineCount";
    public static final String KEY_IS_LIVE_PORTRAIT = "KeyIsLivePortrait";

    public static final String KEY_NOTIFICATION_TITLE = "KeyNotificationTitle";
    public static final String KEY_NOTIFICATION_CONTENT = "KeyNotificationContent";

}
