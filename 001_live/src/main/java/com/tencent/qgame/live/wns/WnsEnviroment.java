/*
 * Names the .bin command files used for each WNS environment: one debug, dev and release trio for
 * the SDK, and a matching trio for reporting.
 */
package com.tencent.qgame.live.wns;

public class WnsEnviroment {

    public final static String WNS_DEBUG_COMMAND = "pggsdk_debug.bin";

    public final static String WNS_DEV_COMMAND ="pggsdk_dev.bin";

    public final static String WNS_RELEASE_COMMAND = "pggsdk_release.bin";

    /**
     * An extra debug file outside the three-tier SDK set.
     */
    public final static String ZHUXIAN_DEBUG_COMMAND = "pggsdk_realdbg.bin";

    public final static String ZHUXIAN_WNS_ID = "202939";


    public final static String REPORT_DEBUG_COMMAND = "pggreport_debug.bin";

    public final static String REPORT_DEV_COMMAND ="pggreport_dev.bin";

    public final static String REPORT_RELEASE_COMMAND = "pggreport_release.bin";
}
