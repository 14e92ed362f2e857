// Stand-in for the version query of Tencent's live push SDK (com.tencent.rtmp), which can't be had;
// written from the caller in 001_live (LiveUtils.getRtmpSdkVersion).
package com.tencent.rtmp;

public class TXRtmpApi {

    /** Version of this stand-in: major, minor, patch. */
    private static final int[] VERSION = {1, 0, 0};

    public static int[] getSDKVersion() {
        return VERSION.clone();
    }
}
