/*
 * Carries one set of live-session statistics, nearly all as preformatted strings, with only
 * liveDuration numeric. ReportUtil.reportPerformanceMessage sends each field under its own JSON
 * key in a single record right away, and turns null or empty strings into empty strings.
 */
package com.tencent.qgame.live.report;

import java.io.Serializable;

public class PerformanceFields implements Serializable {

    public String appVersion;

    public String gameId;

    public String flagType;

    public long liveDuration;

    public String minSpeed;

    public String maxSpeed;

    public String averageSpeed;

    public String minVra;

    public String maxVra;

    public String averageVra;

    public String minCpuUsage;

    public String maxCpuUsage;

    public String averageCpuUsage;

    public String minTotalCpuUsage;

    public String maxTotalCpuUsage;

    public String averageTotalCpuUsage;

    public String startTemperature;

    public String stopTemperature;

    public String averageTemperature;

    /**
     * startPss, endPss and averagePss are sent under the keys free_start_memory, free_end_memory
     * and max_memory.
     */
    public String startPss;

    public String endPss;

    public String averagePss;

    public String netDisconnectErrorCount;

    public String netBusyWarnCount;

    public String netReconnectWarnCount;

    public String zeroSpeedCount;

    public String zeroVraCount;

    /**
     * Thirty-eight slots, sent as ext0 to ext37.
     */
    public String[] extras = new String[38];
}
