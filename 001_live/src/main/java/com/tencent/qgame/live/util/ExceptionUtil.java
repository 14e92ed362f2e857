/*
 * Translates numeric error codes into short Chinese messages for display. A static SparseArray is
 * filled once, when the class is first loaded, with the live-utility codes declared below and with
 * a block of negative push-stream codes. After that, getErrorMsg only reads from it. A caller
 * passes a code together with whatever message it already has, and the table text is used only
 * when that message is null or empty.
 */
package com.tencent.qgame.live.util;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 错误提示文本
 */
public class ExceptionUtil {

    /**
     * Keyed by error code; 32 is only the starting capacity, which is enough for the 28 entries
     * put in the static block without growing.
     */
    private static final SparseArray<String> sparseArray = new SparseArray<String>(32);

    public static final int ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR = 361001;
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED = 361002;
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED = 361003;
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED = 361004;
    public static final int ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED = 361005;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_UID = 361006;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_APPID = 361007;
    public static final int ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED = 361008;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS = 361009;
    public static final int ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE = 361010;
    public static final int ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED = 361011;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID = 361012;
    public static final int ECODE_PGG_LIVE_UTILITY_CU_LIMIT = 361013;
    /**
     * Unlike the other codes in this group, the time-out value is negative, so a lookup must pass
     * -361014 to find its text.
     */
    public static final int ECODE_PGG_LIVE_UTILITY_TIME_OUT = -361014;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_PARAM = 361015;
    public static final int ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED = 361016;
    public static final int ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE = 361017;
    public static final int ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED = 361018;
    public static final int ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST = 361019;

    static {
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INTERNAL_ERROR, "系统内部错误");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_APPLY_FAILED, "推流地址申请失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_RENEW_FAILED, "推流地址续期失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_START_FAILED, "节目开播失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_LIVE_END_FAILED, "节目结束失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_UID, "uid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_APPID, "appid不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_PROGRAM_INFO_FAILED, "获取当前节目信息失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PROGRAM_STATUS, "该节目id不是待直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PROGRAM_NOT_LIVE, "该节目id不是正在直播状态");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_USER_ROLE_FAILED, "查询用户角色失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_GAME_ID, "game_id不合法");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_CU_LIMIT, "平台同时在线数达到上限阈值, 暂时不能新开播");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_TIME_OUT, "请求超时");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_PARAM, "参数无效");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_GET_CONFIGURE_FAILED, "拉取配置失败");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_INVALID_LOGIN_TYPE, "无效的登录态类型(非手Q)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_PERMISSION_DENIED, "用户权限不足(被封禁)");
        sparseArray.put(ECODE_PGG_LIVE_UTILITY_NOT_IN_WHITELIST, "不在白名单");

        // 推流错误
        sparseArray.put(-1301, "打开摄像头失败");
        sparseArray.put(-1302, "打开麦克风失败");
        sparseArray.put(-1303, "视频编码失败");
        sparseArray.put(-1304, "音频编码失败");
        sparseArray.put(-1305, "不支持的视频分辨率");
        sparseArray.put(-1306, "不支持的音频采样率");
        sparseArray.put(-1307, "网络断连,且经三次抢救无效,可以放弃治疗");
        sparseArray.put(-1308, "启动截屏失败");
        sparseArray.put(-1309, "当前设备不支持截屏");
    }

    /**
     * The caller's own message wins whenever it has text: getErrorMsg(361013, "busy") returns
     * "busy", while getErrorMsg(361013, null) or getErrorMsg(361013, "") returns the online-limit
     * text from the table. A code that was never put in the table, paired with an empty message,
     * gives null, so callers must be ready for a null result.
     */
    public static String getErrorMsg(int errCode, String errorMsg) {
        // The lookup runs even when the supplied message will be returned; it has no side effect.
        String errMsg = sparseArray.get(errCode);
        if (TextUtils.isEmpty(errorMsg)) {
            return errMsg;
        } else {
            return errorMsg;
        }
    }
}
