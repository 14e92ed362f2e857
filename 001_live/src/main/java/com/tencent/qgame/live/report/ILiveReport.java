package com.tencent.qgame.live.report;

/**
 * Same three report kinds as the static methods in ReportUtil, using the same field types.
 */
public interface ILiveReport {

    /**
     * 直播间打点上报
     *
     * @param reportFields
     */
    void reportEvent(ReportFields reportFields);

    /**
     * 直播错误信息上报
     *
     * @param errorFields
     */
    void reportErrorMessage(ErrorFields errorFields);

    /**
     * 性能信息上报
     *
     * @param performanceFields
     */
    void reportPerformanceMessage(PerformanceFields performanceFields);
}
