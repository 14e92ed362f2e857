/*
 * Ids of the three produce modes passed to LiveManager.setup; SDK_PRODUCE_TYPE is its default.
 */
package com.tencent.qgame.live.startup;

public class MediaProduceType {
    public static final int SDK_PRODUCE_TYPE = 0x01;
    public static final int QCLOUD_PRODUCE_TYPE = 0x02;
    public static final int MIXER_PRODUCE_TYPE = 0x03;
}
