/*
 * Captures the device screen through Android's MediaProjection API and passes each frame to a
 * listener as RGBA bytes. A caller runs setup first, which builds an ImageReader at the grab size.
 * It then calls startProjectPermissionGrant, which launches a permission activity; the activity's
 * result arrives in mPermissionCallback and yields the MediaProjection. startGrabbing creates an
 * auto-mirroring virtual display that renders into the reader's surface. onImageAvailable copies
 * plane 0 of each image into a reused direct buffer, described by a reused FrameFormat.
 * stopGrabbing releases the display and closes the reader, and release stops the projection.
 */
package com.tencent.qgame.live.media.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.tencent.qgame.live.capture.ScreenGrabber;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * MediaProjection and its virtual displays exist from API 21 on. The grabber is its own reader
 * listener, so frames arrive in onImageAvailable.
 */
@TargetApi(21)
public class MediaProjectionGrabber extends ScreenGrabber implements ImageReader.OnImageAvailableListener {

    private static final String TAG = "MediaProjectionGrabber";
    /**
     * Written in setup and cleared by onCloseImageReader, possibly on the handler thread, while
     * image callbacks read it on another thread.
     */
    private volatile ImageReader mImageReader;
    private MediaProjection mMediaProjection;
    private MediaProjectionManager mMediaProjectionManager;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Allocated once, from the capacity of the first image's plane 0, and reused for every later
     * frame, so the listener gets this same buffer each time.
     */
    private ByteBuffer mBufferCopy;
    /**
     * Fallback density, replaced in setup by the real display density.
     */
    private int mScreenDensity = 320;
    /**
     * Guards the inherited listener, which setOnFrameAvailableListener swaps and onImageAvailable
     * reads on the callback thread.
     */
    private final Object mListenerLock = new Object();

    private volatile Context mContext;
    private FrameFormat mFrameFormat;
    /**
     * Counts consecutive SecurityException failures in createVirtualDisplay; it is cleared on
     * success or on the second failure.
     */
    private int mRetryCreateDisplayCount = 0;

    /**
     * A gap of more than FRAME_INTERVAL ms between image callbacks counts as long, and this many
     * consecutive long gaps trigger one error report.
     */
    private static final int LONG_INERVAL_FRAME_COUNTER_THREHOLD = 100;
    private static final long FRAME_INTERVAL = 60;
    /**
     * -1 means no frame has arrived yet, so the first callback skips the gap check.
     */
    private long lastImageAvailableTs = -1;
    private int longFrameIntervalCounter;

    private volatile OnPermissionResultListener mPermissionListener;

    /**
     * Handed to ProjectionPermissionGrantActivity, which sends back the user's answer. The reply,
     * whether grant or denial, is the only way callers learn the outcome.
     */
    private ResultReceiver mPermissionCallback = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == Activity.RESULT_OK) {
                LiveLog.i(TAG, "onProjectionPermissionGrantResult, success!");
                // The data intent from the system grant dialog; getMediaProjection needs it
                // together with the result code.
                Intent intent = resultData.getParcelable(ProjectionPermissionGrantActivity.KEY_RESULT_INTENT);
                if (null != intent) {
                    // release nulls the manager, so it is rebuilt here when a grant follows a
                    // release.
                    if (null == mMediaProjectionManager) {
                        mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    }
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, intent);
                    if (null != mPermissionListener) {
                        mPermissionListener.onProjectionPermissionGrant();
                    }
                    return;
                }
            }
            // Reached for any result other than RESULT_OK, and also for RESULT_OK without an
            // intent; both cases are reported as a denial.
            LiveLog.w(TAG, "onProjectionPermissionGrantResult, user refused!");
            if (null != mPermissionListener) {
                mPermissionListener.onProjectionPermissionDenial();
            }
        }
    };


    /**
     * Returns false and changes nothing when the base setup rejects the sizes or the context is
     * null. The context must be an Activity, because its window manager supplies the screen
     * density. The reader's pixel format and image count come from the model config of the current
     * game.
     */
    public boolean setup(Context context, int srcWidth, int srcHeight, int grabWidth, int grabHeight, OnPermissionResultListener listener) {
        if (super.setup(srcWidth, srcHeight, grabWidth, grabHeight)
                && null != context) {
            mContext = context;
            setPermissionResultListener(listener);
            ModelConfig configItem = LiveDataManager.getInstance().getModelConfigInfo(LiveManager.getInstance().getGameId());
            // The reader is sized to the grab size, so the mirrored screen is rendered into images
            // of that size.
            mImageReader = ImageReader.newInstance(mGrabWidth, mGrabHeight, configItem.projectionPixelFormat,
                    configItem.maxImages);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            mScreenDensity = dm.densityDpi;
            return true;
        }
        return false;
    }

    /**
     * Stops only the projection and drops the manager; the virtual display and reader are left to
     * stopGrabbing. A new grant is needed before grabbing again.
     */
    @Override
    public void release() {
        if (null != mMediaProjection) {
            mMediaProjection.stop();
            mMediaProjection = null;
            mMediaProjectionManager = null;
        }
    }

    /**
     * True only when a display is created by this call. It is false if a display already exists,
     * or if the reader or the projection is missing.
     */
    @Override
    public boolean startGrabbing() {
        return createVirtualDisplay();
    }

    /**
     * The grant result arrives asynchronously through mPermissionCallback, and this method returns
     * false in every case. FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity
     * context.
     */
    public boolean startProjectPermissionGrant() {
        Intent projectionGrantIntent = new Intent(mContext, ProjectionPermissionGrantActivity.class);
        projectionGrantIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        projectionGrantIntent.putExtra(ProjectionPermissionGrantActivity.KEY_PERMISSION_GRANT_CALLBACK, mPermissionCallback);
        try {
            // A launch failure is only logged; neither listener method is called then.
            mContext.startActivity(projectionGrantIntent);
        } catch (Exception e) {
            LiveLog.e(TAG, e, "start grant permission failed!");
        }
        return false;
    }

    @Override
    public boolean stopGrabbing() {
        return releaseVirtualDisplay();
    }

    private boolean createVirtualDisplay() {
        // Requires that no display exists yet, that setup built the reader, and that a projection
        // was granted. A stopped grabber has a null reader, so it needs setup again before it can
        // start.
        if (null == mVirtualDisplay && null != mImageReader && null != mMediaProjection) {
            try {
                // The uptime suffix gives each display a distinct name. AUTO_MIRROR makes the
                // display mirror the screen content.
                mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture" + SystemClock.uptimeMillis(),
                        mGrabWidth, mGrabHeight, mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mImageReader.getSurface(), null, null);
                mRetryCreateDisplayCount = 0;
                LiveLog.i(TAG, "createVirtualDisplay, width=", mGrabWidth, ", height=" + mGrabHeight,
                        ", density=", mScreenDensity);
                return true;
            } catch (Exception e) {
                if (e instanceof SecurityException) {
                    // The projection token is no longer valid, ask the user for permission again
                    LiveLog.d(TAG, "createVirtualDisplay SecurityException, renew ProjectPermissionGrant");
                    // Launching the grant again is asynchronous, so this call still returns false;
                    // the grant listener decides when to retry.
                    startProjectPermissionGrant();
                    // The first SecurityException sets the count to 1 and returns false; the
                    // second sets it to 2, clears it to 0 and returns false.
                    mRetryCreateDisplayCount++;
                    if (mRetryCreateDisplayCount == 2) {
                        mRetryCreateDisplayCount = 0;
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns false when no display exists. Otherwise it releases the display first, so nothing
     * more renders into the reader's surface, and then closes the reader.
     */
    private boolean releaseVirtualDisplay() {
        if (mVirtualDisplay == null) {
            LiveLog.d(TAG, "Virtual Display already released.");
            return false;
        }

        mVirtualDisplay.release();
        mVirtualDisplay = null;

        // With the inherited handler set, the close is posted behind work already queued on it;
        // without a handler, the reader closes immediately on this thread.
        if (null == mHandler) {
            onCloseImageReader();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCloseImageReader();
                }
            });
        }

        LiveLog.d(TAG, "Release Virtual Display");
        return true;
    }

    @Override
    public void setOnFrameAvailableListener(OnFrameAvailableListener listener, Handler eventHandler) {
        synchronized (mListenerLock) {
            super.setOnFrameAvailableListener(listener, eventHandler);
        }

        if (null != mImageReader) {
            mImageReader.setOnImageAvailableListener(this, eventHandler);
            LiveLog.d(TAG, "setOnFrameAvailableListener");
        } else {
            LiveLog.e(TAG, "ImageReader is null!");
        }
    }

    public void setPermissionResultListener(OnPermissionResultListener listener) {
        mPermissionListener = listener;
    }


    /**
     * The field is nulled before close, so an image callback already running sees the reader as
     * closed at its null check instead of copying.
     */
    private void onCloseImageReader() {
        if (null != mImageReader) {
            ImageReader imageReader = mImageReader;
            mImageReader = null;
            imageReader.close();
            LiveLog.i(TAG, "Release ImageReader");
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        OnFrameAvailableListener frameListener;
        synchronized (mListenerLock) {
            frameListener = mListener;
        }
        if (null == frameListener) {
            LiveLog.w(TAG, "onImageAvailable, no listener!");
            return;
        }

        if (lastImageAvailableTs != -1) {
            // For example, callbacks at 1000 ms and 1075 ms are 75 ms apart, which exceeds 60, so
            // the counter goes up; a 40 ms gap resets it.
            if (System.currentTimeMillis() - lastImageAvailableTs > FRAME_INTERVAL) {
                if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                    longFrameIntervalCounter++;
                    // Fires once, on the 100th consecutive long gap, with device build fields as
                    // extras.
                    if (longFrameIntervalCounter == LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                        LiveLog.w(TAG, "onImageAvailable, frame interval too long BRAND=", Build.BRAND,
                                "MODEL=", Build.MODEL,
                                "HARDWARE=", Build.HARDWARE,
                                "FINGERPRINT:", Build.FINGERPRINT);
                        ErrorFields errorFields = new ErrorFields();
                        errorFields.errorCode = ErrorFields.OPER_ID_LONG_INTERVAL_FRAME_DETECT_REPORT;
                        errorFields.extras[0] = Build.BRAND;
                        errorFields.extras[1] = Build.MODEL;
                        errorFields.extras[2] = Build.HARDWARE;
                        errorFields.extras[3] = Build.FINGERPRINT;
                        LiveManager.getInstance().getLiveReport().reportErrorMessage(errorFields);
                    }
                }
            } else {
                // The counter resets only while below the threshold, so after a report it stays at
                // 100 and this grabber never reports again.
                if (longFrameIntervalCounter < LONG_INERVAL_FRAME_COUNTER_THREHOLD) {
                    longFrameIntervalCounter = 0;
                }
            }
        }
        lastImageAvailableTs = System.currentTimeMillis();

        // Returns null when no image is queued; that case is only logged.
        Image image = imageReader.acquireNextImage();
        if (null != image) {
            Image.Plane[] planes = image.getPlanes();
            if (planes[0] != null) {
                ByteBuffer plane0Buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // The row length in pixels, padding included. For example, a row stride of 4352
                // bytes with 4-byte pixels gives 1088, even for a 1080-pixel width.
                int rowPadding = rowStride / pixelStride;
                if (null == mFrameFormat) {
                    mFrameFormat = new FrameFormat(
                            image.getWidth(), image.getHeight(),
                            rowPadding, PixelFormat.RGBA_8888);
                } else {
                    mFrameFormat.width = image.getWidth();
                    mFrameFormat.height = image.getHeight();
                    mFrameFormat.stride = rowPadding;
                    // RGBA_8888 is the format RawVideoRecorder converts with ARGBToI420.
                    mFrameFormat.format = PixelFormat.RGBA_8888;
                }

                // Marks a fresh frame; RawVideoRecorder's loop sets produced once it converts the
                // frame and repeats the last one while produced stays set.
                mFrameFormat.produced = false;
                if (null == mBufferCopy) {
                    mBufferCopy = ByteBuffer.allocateDirect(plane0Buffer.capacity());
                }
                // The reader may have been closed by stopGrabbing on another thread since the
                // image was acquired.
                if (null != mImageReader) {
                    // The plane is copied and the image closed before the listener runs, so the
                    // reader gets its slot back at once; rewind leaves the plane buffer readable
                    // again.
                    mBufferCopy.put(plane0Buffer);
                    plane0Buffer.rewind();
                    image.close();
                    image = null;
                    // Flip sets the limit to the copied length and moves the position to 0, so the
                    // listener reads the frame from its start.
                    mBufferCopy.flip();
                    frameListener.onFrameAvailable(mBufferCopy, mFrameFormat);
                } else {
                    LiveLog.w(TAG, "Image available but ImageReader already closed!");
                }
            } else {
                LiveLog.e(TAG, "Image hasn't any plane!");
            }

            // Closes the image on the paths that did not copy it, so no reader slot is kept.
            if (null != image) {
                image.close();
            }
        } else {
            LiveLog.e(TAG, "Can't acquire next image!");
        }
    }

    /**
     * Holds the grabber only weakly, so the callback does not keep it alive; each override just
     * logs the display's state change.
     */
    static class VirtualDisplayCallback extends VirtualDisplay.Callback {
        private WeakReference<MediaProjectionGrabber> mGrabberRef;

        public VirtualDisplayCallback(MediaProjectionGrabber grabber) {
            mGrabberRef = new WeakReference<MediaProjectionGrabber>(grabber);

        }

        @Override
        public void onStopped() {
            super.onStopped();
            LiveLog.d(TAG, "VirtualDisplay onStopped");
        }

        @Override
        public void onPaused() {
            super.onPaused();
            LiveLog.d(TAG, "VirtualDisplay onPaused");
        }

        @Override
        public void onResumed() {
            super.onResumed();
            LiveLog.d(TAG, "VirtualDisplay onResumed");
        }
    }


    /**
     * For each reply the permission activity sends, exactly one of these two methods is called.
     */
    public interface OnPermissionResultListener {
        public void onProjectionPermissionGrant();

        public void onProjectionPermissionDenial();
    }
}
