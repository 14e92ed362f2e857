/*
 * Serializable holder of three sampling-quota strings, empty by default, and four int thresholds.
 * The bracketed ranges are notes only, because nothing here checks them on assignment.
 */
package com.tencent.qgame.live.data.model;

import java.io.Serializable;

public class UserConfig implements Serializable {
    public String productRandomNum = "";    // 产品运营数据采样名额
    public String errorRandomNum = "";    // 问题定位数据采样名额
    public String performanceRandomNum = "";    // 性能分析数据采样名额
    public int fpsThreshold = 10;    // 卡顿丢帧阈值 [1-120]
    public int cacheThreshold = 10;    // 缓存帧阈值  [0-150]
    public int cpuThreshold = 95;    // cpu使用率百分比阈值 [10-100]
    public int bufferTime = 3;    // 直播重进缓存视频时长，单位：秒，默认为3秒（取值范围1-6秒）
}
