/*
 * Chooses a screen grabber from a bit mask, returning null when the device does not support media
 * projection.
 */
package com.tencent.qgame.live.media.video;

import android.content.Context;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveUtils;

public class VideoRecorderFactory {
    private static final String TAG = "VideoRecorderFactory";
    public static final int ENABLE_MEDIA_PROJECTION_GRABBING = 1;
    public static final int ENABLE_GLES30_GRABBING = 2;
    /**
     * Set only when a MediaProjectionGrabber is built, so a proxy result leaves the previous
     * value, 0 at first.
     */
    public static int VIDEO_RECORDER_TYPE = 0;

    public ScreenGrabber getVideoRecorder(int grabbingType, Context mContext) {
        if (!LiveUtils.supportMediaProjection(mContext)) return null;

        // Only the lowest bit is tested: a type of 3 gives a projection grabber, while 2 gives a
        // proxy that needs setScreenGrabber before use.
        if (0 != (grabbingType & ENABLE_MEDIA_PROJECTION_GRABBING)) {
            LiveLog.d(TAG,"mediaProjection");
            VIDEO_RECORDER_TYPE = ENABLE_MEDIA_PROJECTION_GRABBING;
            return new MediaProjectionGrabber();
        }
        LiveLog.d(TAG,"VideoProxyRecorder");
        return new VideoProxyRecorder();

    }
}
