package com.tencent.qgame.live.data.model;

/**
 * 赛事信息实体
 */
public class LeagueIds {
    /**
     * 直播赛事的leagueId
     */
    public int leagueId;

    /**
     * el赛事的matchId
     */
    public int matchId;

    /**
     * el赛事的leagueRoomId
     */
    public int leagueRoomId;
}
