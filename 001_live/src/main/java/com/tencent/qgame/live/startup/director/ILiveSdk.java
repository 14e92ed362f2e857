/*
 * Host-supplied game id and report listener, both checked by LiveManager.initStateMachine.
 */
package com.tencent.qgame.live.startup.director;

import com.tencent.qgame.live.report.ILiveReport;

/**
 * 直播SDK回调
 */
public interface ILiveSdk {

    String getGameId();

    ILiveReport getLiveReportListener();

}
