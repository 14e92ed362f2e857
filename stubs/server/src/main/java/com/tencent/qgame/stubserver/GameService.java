// Stand-in game server for local runs and tests (not part of the SDK): the functions the SDK
// calls through WNS, answered from this server's own state and its data file (server-data.json).
package com.tencent.qgame.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qq.jce.wup.TafUniPacket;
import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageReq;
import com.tencent.qgame.live.protocol.QGameBarrage.SGetLastestBarrageRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetModelConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetShowCoverPicRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserConfRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetUserInfoRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveApplyRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveBannedUserRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveCancelAdminRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveEndRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveRenewRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveStartRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SReportRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SUserInfo;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One server's state. Requests arrive as wup packets (servant and function, with the named values
 * req_data, session_data and app_info); each reply is a wup packet with rsp_data, svr_time (server
 * time in seconds, a Long) and, on failure, a non-zero result code and its text. All state is
 * guarded by this object's lock.
 */
class GameService {

    /** Result codes, those of the SDK's own error table (001_live ExceptionUtil). */
    static final int CODE_INTERNAL_ERROR = 361001;
    static final int CODE_GET_PROGRAM_INFO_FAILED = 361008;
    static final int CODE_INVALID_PROGRAM_STATUS = 361009;
    static final int CODE_PROGRAM_NOT_LIVE = 361010;
    static final int CODE_INVALID_UID = 361006;
    static final int CODE_INVALID_PARAM = 361015;
    /** No such function on the servant (the TAF convention). */
    static final int CODE_NO_FUNCTION = -3;

    static final String SERVANT_UTILITY = "pgg_live_utility_mt_svr";
    static final String SERVANT_ANCHOR_CARD = "pgg_anchor_card_svr";
    static final String SERVANT_BARRAGE = "pgg_live_barrage_svr";

    /** Live states: applied for (has a push url), started, ended. */
    static final String STATE_APPLIED = "applied";
    static final String STATE_LIVE = "live";
    static final String STATE_ENDED = "ended";

    private static final int BANNED_TYPE_ROOM = 1;
    private static final int BANNED_TYPE_TIME = 2;
    private static final int VIDEO_TYPE_DEFAULT = 0;
    private static final int VIDEO_TYPE_LIVE = 1;
    private static final int VIDEO_TYPE_END = 100;

    private final ServerData data;
    private final String pushHost;

    private final Map<String, Long> uidByOpenId = new HashMap<>();
    private long nextUid;
    private long liveSeq;
    private final Map<String, StubServer.Live> lives = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> admins = new HashMap<>();
    /** pid -> uid -> banned until (server seconds). */
    private final Map<String, Map<Long, Long>> bans = new HashMap<>();
    private final Map<String, List<SBarrageItem>> comments = new HashMap<>();
    private long lastCommentTm;
    private long msgSeq;
    private final List<String> reports = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private final List<Failure> failures = new ArrayList<>();
    /** uid -> pushes waiting for that uid's poll; "" holds those for whichever client polls first. */
    private final Map<String, Deque<byte[]>> pushes = new HashMap<>();

    private static class Failure {
        final String function;
        int remaining;
        final int code;
        final String desc;

        Failure(String function, int remaining, int code, String desc) {
            this.function = function;
            this.remaining = remaining;
            this.code = code;
            this.desc = desc;
        }
    }

    /** A function's answer: the reply struct, or a result code and text. */
    private static class Result {
        final JceStruct data;
        final int code;
        final String desc;

        private Result(JceStruct data, int code, String desc) {
            this.data = data;
            this.code = code;
            this.desc = desc;
        }

        static Result ok(JceStruct data) {
            return new Result(data, 0, "");
        }

        static Result error(int code, String desc) {
            return new Result(null, code, desc);
        }
    }

    GameService(ServerData data, String pushHost) {
        this.data = data;
        this.pushHost = pushHost;
        this.nextUid = ServerData.longValue(data.object("users"), "first_uid", 10001L);
    }

    static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ---------------------------------------------------------------- wup requests

    /**
     * Answers one request packet sent under the WNS command wnsCmd. Throws IllegalArgumentException
     * or IllegalStateException when the bytes are no wup packet.
     */
    byte[] handle(String wnsCmd, byte[] body) {
        UniPacket request = new UniPacket();
        request.setEncodeName("utf-8");
        request.decode(body);
        String function = request.getServantName() + "." + request.getFuncName();

        Result result;
        synchronized (this) {
            Failure failure = takeFailure(function);
            if (failure != null) {
                result = Result.error(failure.code, failure.desc);
            } else {
                try {
                    result = call(function, request);
                } catch (RuntimeException e) {
                    result = Result.error(CODE_INTERNAL_ERROR, "internal error: " + e);
                }
            }
            calls.add(wnsCmd + " " + function + " " + result.code);
        }
        log(wnsCmd + " " + function + " #" + request.getRequestId() + " -> "
                + (result.code == 0 ? "ok" : result.code + " " + result.desc));

        TafUniPacket reply = new TafUniPacket();
        reply.setEncodeName("utf-8");
        reply.setRequestId(request.getRequestId());
        reply.setServantName(request.getServantName());
        reply.setFuncName(request.getFuncName());
        if (result.data != null) {
            reply.put("rsp_data", result.data);
        }
        reply.put("svr_time", Long.valueOf(nowSeconds()));
        if (result.code != 0) {
            reply.setTafResultCode(result.code);
            reply.setTafResultDesc(result.desc);
        }
        return reply.encode();
    }

    private Result call(String function, UniPacket request) {
        SUidSession session = request.getByClass("session_data", new SUidSession());
        SAppInfo appInfo = request.getByClass("app_info", new SAppInfo());
        switch (function) {
            case SERVANT_UTILITY + ".live_apply": {
                SLiveApplyReq req = request.getByClass("req_data", new SLiveApplyReq());
                return req == null ? noRequest(function) : liveApply(req, session);
            }
            case SERVANT_UTILITY + ".live_renew": {
                SLiveRenewReq req = request.getByClass("req_data", new SLiveRenewReq());
                return req == null ? noRequest(function) : liveRenew(req);
            }
            case SERVANT_UTILITY + ".live_start": {
                SLiveStartReq req = request.getByClass("req_data", new SLiveStartReq());
                return req == null ? noRequest(function) : liveStart(req);
            }
            case SERVANT_UTILITY + ".live_end": {
                SLiveEndReq req = request.getByClass("req_data", new SLiveEndReq());
                return req == null ? noRequest(function) : liveEnd(req, appInfo);
            }
            case SERVANT_UTILITY + ".get_user_info": {
                SGetUserInfoReq req = request.getByClass("req_data", new SGetUserInfoReq());
                return req == null ? noRequest(function) : getUserInfo(session);
            }
            case SERVANT_UTILITY + ".get_model_conf": {
                SGetModelConfReq req = request.getByClass("req_data", new SGetModelConfReq());
                return req == null ? noRequest(function) : Result.ok(modelConf(req.version));
            }
            case SERVANT_UTILITY + ".get_user_conf": {
                SGetUserConfReq req = request.getByClass("req_data", new SGetUserConfReq());
                return req == null ? noRequest(function) : getUserConf();
            }
            case SERVANT_UTILITY + ".get_sdk_share_config": {
                SGetSdkShareConfigReq req = request.getByClass("req_data", new SGetSdkShareConfigReq());
                return req == null ? noRequest(function) : getShareConfig(req);
            }
            case SERVANT_UTILITY + ".report": {
                SReportReq req = request.getByClass("req_data", new SReportReq());
                return req == null ? noRequest(function) : report(req);
            }
            case SERVANT_UTILITY + ".add_admin": {
                SLiveAddAdminReq req = request.getByClass("req_data", new SLiveAddAdminReq());
                return req == null ? noRequest(function) : addAdmin(req);
            }
            case SERVANT_UTILITY + ".cancel_admin": {
                SLiveCancelAdminReq req = request.getByClass("req_data", new SLiveCancelAdminReq());
                return req == null ? noRequest(function) : cancelAdmin(req);
            }
            case SERVANT_UTILITY + ".banned_user": {
                SLiveBannedUserReq req = request.getByClass("req_data", new SLiveBannedUserReq());
                return req == null ? noRequest(function) : bannedUser(req);
            }
            case SERVANT_ANCHOR_CARD + ".get_show_cover_pic": {
                SGetShowCoverPicReq req = request.getByClass("req_data", new SGetShowCoverPicReq());
                return req == null ? noRequest(function) : getShowCoverPic(req);
            }
            case SERVANT_BARRAGE + ".get_barrage": {
                SGetLastestBarrageReq req = request.getByClass("req_data", new SGetLastestBarrageReq());
                return req == null ? noRequest(function) : getBarrage(req);
            }
            default:
                return Result.error(CODE_NO_FUNCTION, "no such function: " + function);
        }
    }

    private static Result noRequest(String function) {
        return Result.error(CODE_INVALID_PARAM, "no req_data in request to " + function);
    }

    // ---------------------------------------------------------------- live

    private Result liveApply(SLiveApplyReq req, SUidSession session) {
        long anchorUid = anchorUid(session);
        int allot = allotDuration(req.expect_duration);
        long now = nowSeconds();
        liveSeq++;
        StubServer.Live live = new StubServer.Live();
        live.pid = anchorUid + "_" + now + "_" + liveSeq;
        live.sid = "s" + liveSeq;
        live.anchorUid = anchorUid;
        live.gameId = req.game_id;
        live.title = req.title;
        live.description = req.description;
        live.pushUrl = "rtmp://" + pushHost + "/live/" + live.pid;
        live.playUrl = "http://" + pushHost + "/live/" + live.pid + ".flv";
        live.allotDuration = allot;
        live.expireTs = now + allot;
        live.state = STATE_APPLIED;
        lives.put(live.pid, live);
        SGetModelConfRsp modelConf = req.sdk_model_conf_req != null ? modelConf(req.sdk_model_conf_req.version) : null;
        return Result.ok(new SLiveApplyRsp(live.pid, live.sid, live.pushUrl, live.playUrl, allot, live.expireTs, modelConf));
    }

    private Result liveRenew(SLiveRenewReq req) {
        StubServer.Live live = lives.get(req.pid);
        if (live == null) {
            return unknownPid(req.pid);
        }
        if (STATE_ENDED.equals(live.state)) {
            return Result.error(CODE_PROGRAM_NOT_LIVE, "live " + req.pid + " has ended");
        }
        live.allotDuration = allotDuration(req.expect_duration);
        live.expireTs = nowSeconds() + live.allotDuration;
        return Result.ok(new SLiveRenewRsp(live.pushUrl, live.allotDuration, live.expireTs));
    }

    private Result liveStart(SLiveStartReq req) {
        StubServer.Live live = lives.get(req.pid);
        if (live == null) {
            return unknownPid(req.pid);
        }
        if (!STATE_APPLIED.equals(live.state)) {
            return Result.error(CODE_INVALID_PROGRAM_STATUS, "live " + req.pid + " is " + live.state + ", not waiting to start");
        }
        live.state = STATE_LIVE;
        live.resolution = req.resolution;
        live.codeRate = req.code_rate;
        live.width = req.width;
        live.height = req.height;
        live.type = req.type;
        live.startExtInfo = req.terminal_trans_buff;
        JsonObject start = data.object("live_start");
        return Result.ok(new SLiveStartRsp(fill(ServerData.string(start, "share_title", ""), live.pid, live.gameId),
                fill(ServerData.string(start, "share_subtitle", ""), live.pid, live.gameId),
                fill(ServerData.string(start, "target_url", ""), live.pid, live.gameId)));
    }

    private Result liveEnd(SLiveEndReq req, SAppInfo appInfo) {
        StubServer.Live live = lives.get(req.pid);
        if (live == null) {
            return unknownPid(req.pid);
        }
        if (STATE_ENDED.equals(live.state)) {
            return Result.error(CODE_PROGRAM_NOT_LIVE, "live " + req.pid + " has already ended");
        }
        live.state = STATE_ENDED;
        live.endStat = appInfo != null && appInfo.ext_info != null ? appInfo.ext_info.get("end_stat") : null;
        return Result.ok(new SLiveEndRsp(""));
    }

    private static Result unknownPid(String pid) {
        return Result.error(CODE_GET_PROGRAM_INFO_FAILED, "no live with pid " + pid);
    }

    /** The asked duration, or the data file's default when none is asked, capped at its maximum. */
    private int allotDuration(int expectDuration) {
        JsonObject conf = data.object("live");
        int max = ServerData.integer(conf, "max_duration", 7200);
        int duration = expectDuration > 0 ? expectDuration : ServerData.integer(conf, "default_duration", 3600);
        return Math.min(duration, max);
    }

    // ---------------------------------------------------------------- users and configuration

    private long uidFor(String openId) {
        Long uid = uidByOpenId.get(openId);
        if (uid == null) {
            uid = nextUid++;
            uidByOpenId.put(openId, uid);
        }
        return uid;
    }

    private long anchorUid(SUidSession session) {
        if (session == null) {
            return 0;
        }
        if (session.uid > 0) {
            return session.uid;
        }
        return session.openid != null && !session.openid.isEmpty() ? uidFor(session.openid) : 0;
    }

    private Result getUserInfo(SUidSession session) {
        if (session == null || session.openid == null || session.openid.isEmpty()) {
            return Result.error(CODE_INVALID_UID, "no open id in the session");
        }
        long uid = uidFor(session.openid);
        JsonObject users = data.object("users");
        SUserInfo user = new SUserInfo(ServerData.string(users, "channel_id", ""),
                fill(ServerData.string(users, "header", ""), "", ""),
                ServerData.string(users, "nick_prefix", "player") + uid,
                ServerData.integer(users, "role", 0), uid, 0L,
                ServerData.integer(users, "verify_role", 0));
        return Result.ok(new SGetUserInfoRsp(user));
    }

    /**
     * The model config of the produce type being served. Its configure text is left empty when the
     * client already holds that version.
     */
    private SGetModelConfRsp modelConf(int clientVersion) {
        JsonObject entry = data.object("model_conf", String.valueOf(StubServer.getProduceType()));
        int version = ServerData.integer(entry, "version", 0);
        JsonElement config = entry.get("config");
        String configure = config != null && version != clientVersion ? config.toString() : "";
        return new SGetModelConfRsp(configure, version);
    }

    private Result getUserConf() {
        JsonObject conf = data.object("user_conf");
        Map<String, String> extra = new HashMap<>();
        JsonElement userConfig = conf.get("userConfig");
        if (userConfig != null) {
            extra.put("userConfig", userConfig.toString());
        }
        return Result.ok(new SGetUserConfRsp(ServerData.integer(conf, "dump_flv_enabled", 0),
                ServerData.integer(conf, "dump_yuv_enabled", 0), ServerData.integer(conf, "log_level", 0), extra,
                ServerData.integer(conf, "txCloudAdjustStrategy", 0),
                ServerData.integer(conf, "txCloudAdjustStrategy_camera", 0)));
    }

    private Result getShareConfig(SGetSdkShareConfigReq req) {
        JsonObject share = data.keyedOrDefault("share_config", req.section);
        return Result.ok(new SGetSdkShareConfigRsp(fill(ServerData.string(share, "title", ""), "", ""),
                fill(ServerData.string(share, "subtitle", ""), "", ""),
                fill(ServerData.string(share, "channel_url", ""), "", ""),
                fill(ServerData.string(share, "portrait_url", ""), "", "")));
    }

    private Result getShowCoverPic(SGetShowCoverPicReq req) {
        JsonObject cover = data.keyedOrDefault("show_cover_pic", req.game_id);
        return Result.ok(new SGetShowCoverPicRsp(fill(ServerData.string(cover, "url", ""), "", req.game_id),
                fill(ServerData.string(cover, "pending_url", ""), "", req.game_id),
                ServerData.integer(cover, "status", 0), ServerData.string(cover, "message", ""),
                (byte) ServerData.integer(cover, "can_live_start", 0)));
    }

    /** Replaces {host}, {pid} and {game_id} in a data file text. */
    private String fill(String text, String pid, String gameId) {
        return text.replace("{host}", pushHost).replace("{pid}", pid).replace("{game_id}", gameId == null ? "" : gameId);
    }

    // ---------------------------------------------------------------- reports, admins, bans

    private Result report(SReportReq req) {
        if (req.report != null) {
            for (String line : req.report) {
                reports.add(line);
                log("report: " + line);
            }
        }
        return Result.ok(new SReportRsp(""));
    }

    private Result addAdmin(SLiveAddAdminReq req) {
        Set<Long> set = admins.get(req.anchor_id);
        if (set == null) {
            set = new HashSet<>();
            admins.put(req.anchor_id, set);
        }
        set.add(req.uid);
        return Result.ok(new SLiveAddAdminRsp(0));
    }

    private Result cancelAdmin(SLiveCancelAdminReq req) {
        Set<Long> set = admins.get(req.anchor_id);
        if (set != null) {
            set.remove(req.uid);
        }
        return Result.ok(new SLiveCancelAdminRsp(0));
    }

    private Result bannedUser(SLiveBannedUserReq req) {
        if (!lives.containsKey(req.pid)) {
            return unknownPid(req.pid);
        }
        long until;
        if (req.banned_type == BANNED_TYPE_ROOM) {
            until = Long.MAX_VALUE;
        } else if (req.banned_type == BANNED_TYPE_TIME && req.duration > 0) {
            until = nowSeconds() + req.duration;
        } else {
            return Result.error(CODE_INVALID_PARAM, "bad ban: type " + req.banned_type + ", duration " + req.duration);
        }
        Map<Long, Long> banned = bans.get(req.pid);
        if (banned == null) {
            banned = new HashMap<>();
            bans.put(req.pid, banned);
        }
        banned.put(req.uid, until);
        return Result.ok(new SLiveBannedUserRsp(0));
    }

    private boolean isBanned(String pid, long uid) {
        Map<Long, Long> banned = bans.get(pid);
        Long until = banned != null ? banned.get(uid) : null;
        return until != null && until > nowSeconds();
    }

    // ---------------------------------------------------------------- barrage

    /**
     * Adds a comment to pid's barrage; returns it, or null when the user is banned in that live.
     * Comment times are milliseconds, made strictly increasing, so a client's last_tm is an exact
     * cursor.
     */
    synchronized SBarrageItem addComment(String pid, long uid, String nick, String content, int type,
                                         Map<String, String> ext, long scenes) {
        if (isBanned(pid, uid)) {
            return null;
        }
        long tm = Math.max(System.currentTimeMillis(), lastCommentTm + 1);
        lastCommentTm = tm;
        msgSeq++;
        SBarrageItem item = new SBarrageItem(uid, "m" + msgSeq, nick, content, tm, type, scenes,
                ext != null ? new HashMap<>(ext) : new HashMap<String, String>(), scenes);
        List<SBarrageItem> list = comments.get(pid);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(pid, list);
        }
        list.add(item);
        return item;
    }

    private Result getBarrage(SGetLastestBarrageReq req) {
        ArrayList<SBarrageItem> unseen = new ArrayList<>();
        long lastTm = req.last_tm;
        List<SBarrageItem> list = comments.get(req.vid);
        if (list != null) {
            for (SBarrageItem item : list) {
                if (item.tm > req.last_tm) {
                    unseen.add(item);
                    lastTm = Math.max(lastTm, item.tm);
                }
            }
        }
        StubServer.Live live = lives.get(req.vid);
        int videoType = live == null ? VIDEO_TYPE_DEFAULT
                : STATE_ENDED.equals(live.state) ? VIDEO_TYPE_END : VIDEO_TYPE_LIVE;
        JsonObject barrage = data.object("barrage");
        return Result.ok(new SGetLastestBarrageRsp(lastTm, ServerData.integer(barrage, "play_period", 3), unseen,
                ServerData.longValue(barrage, "online_count", 1), videoType));
    }

    // ---------------------------------------------------------------- push

    /** Queues push bytes for uid's next poll; an empty or null uid goes to whichever client polls first. */
    synchronized void addPush(String uid, byte[] push) {
        String key = uid == null ? "" : uid;
        Deque<byte[]> queue = pushes.get(key);
        if (queue == null) {
            queue = new ArrayDeque<>();
            pushes.put(key, queue);
        }
        queue.add(push);
    }

    /** Takes the pushes waiting for uid and those for anyone. */
    synchronized List<byte[]> takePushes(String uid) {
        List<byte[]> out = new ArrayList<>();
        if (uid != null && !uid.isEmpty()) {
            drain(pushes.remove(uid), out);
        }
        drain(pushes.remove(""), out);
        return out;
    }

    private static void drain(Deque<byte[]> queue, List<byte[]> out) {
        if (queue != null) {
            out.addAll(queue);
        }
    }

    // ---------------------------------------------------------------- failures and readers

    synchronized void addFailure(String function, int count, int code, String desc) {
        failures.add(new Failure(function, count, code, desc));
    }

    synchronized void clearFailures() {
        failures.clear();
    }

    private Failure takeFailure(String function) {
        for (Iterator<Failure> it = failures.iterator(); it.hasNext(); ) {
            Failure f = it.next();
            if (f.function == null || f.function.equals(function)) {
                if (--f.remaining <= 0) {
                    it.remove();
                }
                return f;
            }
        }
        return null;
    }

    synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    synchronized void clearReports() {
        reports.clear();
    }

    synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    synchronized StubServer.Live live(String pid) {
        StubServer.Live live = lives.get(pid);
        return live == null ? null : live.copy();
    }

    synchronized Set<Long> admins(long anchorId) {
        Set<Long> set = admins.get(anchorId);
        return set == null ? Collections.<Long>emptySet() : new HashSet<>(set);
    }

    synchronized Set<Long> bannedUsers(String pid) {
        Set<Long> out = new HashSet<>();
        Map<Long, Long> banned = bans.get(pid);
        if (banned != null) {
            for (Long uid : banned.keySet()) {
                if (isBanned(pid, uid)) {
                    out.add(uid);
                }
            }
        }
        return out;
    }

    static void log(String text) {
        System.out.println("[stub-server] " + text);
    }
}
