package com.tencent.qgame.live.data.model;

public class UserConfigRspInfo {
    /**
     * 0 不打开 1 打开
     */
    public int dumpYUVEnabled;
    /**
     * 0 不打开 1 在内存中打开，占用内存更大 2 在文件中打开，占用存储空间大
     */
    public int dumpFlvEnabled;
    /**
     * 8+ 不打开 6-7 上报RD 2-5 上报事业群 0-1 即时上报
     */
    public int logLevel;

    /**
     * Not created here; stays null unless assigned.
     */
    public UserConfig userConfig;
}
