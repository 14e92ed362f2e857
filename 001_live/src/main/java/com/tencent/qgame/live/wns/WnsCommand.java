/*
 * Collects the command strings sent through WNS, each built as a server module name, a dot, then a
 * method name. Twelve of the fourteen share the live utility server module, so callers pick one of
 * these constants instead of spelling the string inline.
 */
package com.tencent.qgame.live.wns;

public class WnsCommand {

    public final static String CMD_APPLY_LIVE = "pgg_live_utility_mt_svr.live_apply";

    public final static String CMD_RENEW_LIVE = "pgg_live_utility_mt_svr.live_renew";

    public final static String CMD_START_LIVE = "pgg_live_utility_mt_svr.live_start";

    public final static String CMD_END_LIVE = "pgg_live_utility_mt_svr.live_end";

    public final static String CMD_LOGIN_AUTH = "pgg_live_utility_mt_svr.get_user_info";

    public final static String CMD_GET_MODEL_CONFIG = "pgg_live_utility_mt_svr.get_model_conf";

    /**
     * Unlike the utility commands, this one targets the separate barrage server module.
     */
    public final static String CMD_QGAME_GET_LIVE_DANMAKU = "pgg_live_barrage_svr.get_barrage";

    public final static String CMD_GET_USER_CONFIG = "pgg_live_utility_mt_svr.get_user_conf";

    public final static String CMD_REPORT = "pgg_live_utility_mt_svr.report";

    public final static String CMD_LIVE_ADD_ADMIN = "pgg_live_utility_mt_svr.add_admin";

    public final static String CMD_LIVE_CANCEL_ADMIN = "pgg_live_utility_mt_svr.cancel_admin";

    public final static String CMD_LIVE_SILENCE_USER = "pgg_live_utility_mt_svr.banned_user";

    public final static String CMD_GET_SHARE_INFO = "pgg_live_utility_mt_svr.get_sdk_share_config";

    /**
     * Also outside the utility module; it is addressed to the anchor card server.
     */
    public final static String CMD_GET_SHOW_COVER_PIC = "pgg_anchor_card_svr.get_show_cover_pic";
}
