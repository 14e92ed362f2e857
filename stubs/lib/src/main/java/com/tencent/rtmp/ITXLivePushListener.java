// Stand-in for the push listener of Tencent's live push SDK (com.tencent.rtmp), which can't be had;
// written from the caller in 001_live (QCloudLiveMediaMixer).
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Callbacks of a {@link TXLivePusher}, delivered on the main thread.
 */
public interface ITXLivePushListener {

    /**
     * A push event: negative codes are errors, 1002 means pushing has begun. The bundle carries
     * "EVT_DESCRIPTION" and, for some events, "EVT_PARAM1"/"EVT_PARAM2".
     */
    void onPushEvent(int event, Bundle param);

    /**
     * Periodic status while pushing; speeds and bitrates in kbps.
     */
    void onNetStatus(Bundle status);
}
