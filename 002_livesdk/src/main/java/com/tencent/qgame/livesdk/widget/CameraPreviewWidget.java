/*
 * Shows the front or back camera preview in a small floating window added through the window
 * manager, and a tap switches cameras. A single shared widget is inflated on first use. The static
 * show, hide, pause and resume calls post to a main-looper handler, so window and camera work runs
 * on the UI thread. Showing adds the window and then opens the camera, while hiding closes the
 * camera before removing the window. Surface and configuration callbacks reopen or close the
 * camera while displayed, and successful show and hide are announced on RxBus as a CameraEvent.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.component.utils.DensityUtil;
import com.tencent.component.utils.RxBus;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.event.CameraEvent;
import com.tencent.qgame.livesdk.util.CameraUtil;
import com.tencent.qgame.livesdk.util.SystemUtil;

/**
 * 摄像头窗口的功能控制类
 */

public class CameraPreviewWidget extends DragableWidget implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CameraPreviewWidget";

    /**
     * Single shared instance; created by the first showWidget and kept afterwards, even while
     * hidden.
     */
    private static CameraPreviewWidget sWidget;
    /**
     * Main-looper handler that the static show, hide, pause and resume calls post to.
     */
    private static Handler mHandler;
    private Context mContext;
    private SurfaceView mCameraPreview;
    private SurfaceHolder mPreviewHolder;
    private Camera mCamera;
    /**
     * Ids are looked up once in initUI; mCurrentCameraId starts at the front camera and is the one
     * reopened on show, surface change and rotation.
     */
    private int mFrontCameraId;
    private int mBackCameraId;
    private int mCurrentCameraId;
    /**
     * Set by a successful openCamera and cleared by closeCamera; openCamera uses it to release the
     * camera it opened before.
     */
    private boolean mCameraOpen;
    /**
     * True while the widget is attached; gates the surface and rotation callbacks and the static
     * show and hide.
     */
    private boolean mIsDisplay;

    /**
     * Portrait placement in pixels; x starts at -1 to mark that it still has to be computed from
     * the screen width.
     */
    private static int sDefaultPortraitX;
    private static int sDefaultPortraitY;
    private static int sDefaultPortraitWidth;
    private static int sDefaultPortraitHeight;

    /**
     * Landscape placement: x from a dimension resource, the rest from dp values.
     */
    private static int sDefaultLandX;
    private static int sDefaultLandY;
    private static int sDefaultLandWidth;
    private static int sDefaultLandHeight;

    // static初始化
    static {
        // Runs on first use of the class, so LiveSdkManager must already hold the application; the
        // handler binds to the main looper whatever thread triggers it.
        Context context = LiveSdkManager.getInstance().getApplication();
        Resources res = context.getResources();
        mHandler = new Handler(Looper.getMainLooper());

        sDefaultPortraitX = -1;
        // dp become pixels here; for example 105 dp at density 2 gives a 210-pixel-wide portrait
        // window.
        sDefaultPortraitY = (int) DensityUtil.dp2px(context, 34);
        sDefaultPortraitWidth = (int) DensityUtil.dp2px(context, 105);
        sDefaultPortraitHeight = (int) DensityUtil.dp2px(context, 140);

        sDefaultLandX = (int) res.getDimension(R.dimen.land_live_left_margin);
        sDefaultLandY = (int) DensityUtil.dp2px(context, 34);
        sDefaultLandWidth = (int) DensityUtil.dp2px(context, 164);
        sDefaultLandHeight = (int) DensityUtil.dp2px(context, 124);
    }

    public CameraPreviewWidget(Context context) {
        this(context, null);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreviewWidget(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Must run after inflation because it looks up the SurfaceView child; it registers for surface
     * callbacks and makes the front camera the first one shown.
     */
    public void initUI() {
        setOnClickListener(this);
        this.mCameraPreview = (SurfaceView) findViewById(R.id.preview_camera);
        this.mPreviewHolder = this.mCameraPreview.getHolder();
        mPreviewHolder.addCallback(this);
        // Push-buffer surfaces are what older Android versions need for camera preview.
        mPreviewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCurrentCameraId = mFrontCameraId = CameraUtil.getFrontCameraId();
        mBackCameraId = CameraUtil.getBackCameraId();
    }


    @Override
    public void show() {
        // Acts only when neither displayed nor attached, so repeated calls never add the view
        // twice.
        if (!mIsDisplay && this.getParent() == null) {
            LiveLog.d(TAG, "show");
            updateLayoutParams();
            try {
                // If the window manager refuses the view, this returns with mIsDisplay still
                // false, so showWidget posts no event.
                mWindowManager.addView(this, mParams);
            } catch (Exception e) {
                // not shown: no camera, and the widget stays hidden
                return;
            }

            // Set before opening the camera because hide(), which the failure path below calls,
            // checks this flag.
            mIsDisplay = true;

            // A camera that fails to open takes the window back down and leaves mIsDisplay false.
            if (!openCamera(mCurrentCameraId)){
                hide();
            }
        }
    }

    private void updateLayoutParams() {
        int mode = mContext.getResources().getConfiguration().orientation;

        if (mode == Configuration.ORIENTATION_PORTRAIT) {
            // Computed once to right-align with a 30 dp gap: a 1080-pixel screen, 210-pixel widget
            // and 60-pixel gap at density 2 give x = 810; later portrait layouts reuse it.
            if (sDefaultPortraitX == -1) {
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                sDefaultPortraitX = screenWidth - sDefaultPortraitWidth - (int) DensityUtil.dp2px(mContext, 30);
            }
            mParams.x = sDefaultPortraitX;
            mParams.y = sDefaultPortraitY;
            mParams.width = sDefaultPortraitWidth;
            mParams.height = sDefaultPortraitHeight;
        } else {
            mParams.x = sDefaultLandX;
            mParams.y = sDefaultLandY;
            mParams.width = sDefaultLandWidth;
            mParams.height = sDefaultLandHeight;
        }
    }

    @Override
    public void hide() {
        // Camera and flag are cleared before removal, so a surfaceDestroyed after removal sees
        // mIsDisplay false and skips closeCamera.
        if (mIsDisplay && getParent() != null) {
            // 将窗口关闭，同时关闭摄像头
            LiveLog.d(TAG, "hide");
            closeCamera();
            mIsDisplay = false;
            mWindowManager.removeViewImmediate(this);
        }
    }

    /**
     * Releases any camera it opened before, then opens, binds the preview holder, configures and
     * starts the preview; any exception is logged, shows a short toast and returns false.
     */
    private boolean openCamera(int cameraId) {
        boolean success = true;
        LiveLog.d(TAG, "openCamera");
        if (mCameraOpen) {
            closeCamera();
        }
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(cameraId, mCamera, 0, 0);
            mCamera.startPreview();
            mCameraOpen = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "Open Camera failed", e);
            success = false;
            Toast.makeText(mContext, "\u6444\u50cf\u5934\u6253\u5f00\u5931\u8d25:\u8bf7\u786e\u8ba4\u83b7\u53d6\u4e86\u76f8\u673a\u6743\u9650\u6216\u8005\u5173\u95ed\u7cfb\u7edf\u76f8\u673a\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    private void closeCamera() {
        LiveLog.d(TAG, "closeCamera");
        // A null camera still clears mCameraOpen; an exception during release is logged and leaves
        // mCamera set.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                LiveLog.e(TAG, "Close camera exception", e);
            }
        }

        mCameraOpen = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Nothing opens here; the camera waits for surfaceChanged, which reports the surface size.
        LiveLog.d(TAG, "surfaceCreated, mIsDisplay=", mIsDisplay);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        LiveLog.d(TAG, "surfaceChanged, mIsDisplay=", mIsDisplay);
        // Reopens the current camera on each size or format change while displayed; openCamera
        // closes the previous one first.
        if (mIsDisplay) {
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LiveLog.d(TAG, "onConfigurationChanged, mIsDisplay=", mIsDisplay);
        super.onConfigurationChanged(newConfig);
        // Rotation moves the window to the portrait or landscape placement and reopens the camera
        // so CameraUtil configures it again.
        if (mIsDisplay) {
            updateLayoutParams();
            mWindowManager.updateViewLayout(this, mParams);
            openCamera(mCurrentCameraId);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LiveLog.d(TAG, "surfaceDestroyed, mIsDisplay=", mIsDisplay);
        // Frees the camera when the surface goes away while displayed; surfaceChanged reopens it
        // if the surface comes back.
        if (mIsDisplay) {
            closeCamera();
        }
    }

    public static void showWidget() {
        LiveLog.d(TAG, "showWidget");
        // Posted so callers on any thread reach the view on the main thread; inflation and setup
        // happen only the first time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget == null) {
                    sWidget = (CameraPreviewWidget) LayoutInflater.from(LiveSdkManager.getInstance().getApplication())
                            .inflate(R.layout.widget_camera_preview, null);
                    sWidget.initUI();
                    // When SystemUtil reports the permission missing on KITKAT or later, a long
                    // toast is shown once at creation; the widget is still built and shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                            !SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication()))
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), "\u5982\u679c\u6444\u50cf\u5934\u65e0\u6cd5\u663e\u793a\uff0c\u8bf7\u81f3\u5e94\u7528\u6743\u9650\u7ba1\u7406\u8fdb\u884c\u60ac\u6d6e\u7a97\u6388\u6743\u3002", Toast.LENGTH_LONG).show();
                }
                if (!sWidget.mIsDisplay) {
                    sWidget.show();
                    // The event goes out only if show() ended displayed, meaning the window was
                    // added and the camera opened.
                    if (sWidget.mIsDisplay) {
                        // 通知摄像头已打开
                        RxBus.getInstance().post(new CameraEvent(true));
                    }
                }
            }
        });
    }

    public static void hideWidget() {
        LiveLog.d(TAG, "hideWidget");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A widget that was never created or is not displayed posts no event.
                if (sWidget != null && sWidget.mIsDisplay) {
                    sWidget.hide();
                    RxBus.getInstance().post(new CameraEvent(false));
                }
            }
        });
    }

    public static void pauseCameraView() {
        LiveLog.d(TAG, "hideCameraView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Pause and resume only change visibility and leave mIsDisplay as is, so
                // hideWidget still applies afterwards.
                if (sWidget != null) {
                    sWidget.pause();
                }
            }
        });

    }

    public static void resumeCameraView() {
        LiveLog.d(TAG, "resumeCameraView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sWidget != null) {
                    sWidget.resume();
                }
            }
        });
    }

    @Override
    public void pause() {
        sWidget.setVisibility(View.GONE);
    }

    @Override
    public void resume() {
        sWidget.setVisibility(View.VISIBLE);
    }

    /**
     * False before the first showWidget; after that reflects mIsDisplay rather than mCameraOpen.
     */
    public static boolean isCameraOpen() {
        if (sWidget == null) {
            return false;
        }
        return sWidget.mIsDisplay;
    }

    /**
     * Not posted, so it decides from the state at call time; a show or hide still waiting on the
     * handler is not yet counted.
     */
    public static void showOrHideWidget() {
        if (isCameraOpen()) {
            hideWidget();
        } else {
            showWidget();
        }
    }

    @Override
    public void onClick(View v) {
        LiveLog.d(TAG, "onClick");
        // A tap anywhere on the widget switches cameras.
        switchCamera();
    }

    /**
     * Releases the current camera directly, then tries the other one; mCurrentCameraId changes
     * only when that open succeeds, and an id matching neither camera opens nothing.
     */
    private void switchCamera() {
        try {
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
        }
        if (mCurrentCameraId == mFrontCameraId) {
            if ( open(mBackCameraId)){
                mCurrentCameraId = mBackCameraId;
            }
        }else if(mCurrentCameraId == mBackCameraId){
            if (open(mFrontCameraId)){
                mCurrentCameraId = mFrontCameraId;
            }
        }
    }

    /**
     * Like openCamera but does not close first or set mCameraOpen; failure logs, shows a short
     * toast and returns false.
     */
    private boolean open(int cameraId) {
        boolean success = false;
        try {
            mCamera = Camera.open(cameraId);
            mCamera.setPreviewDisplay(mPreviewHolder);
            CameraUtil.configCamera(cameraId, mCamera, 0, 0);
            mCamera.startPreview();
            success = true;
        } catch (Exception e) {
            LiveLog.e(TAG, "switch Camera failed", e);
            success = false;
            Toast.makeText(mContext,"\u6444\u50cf\u5934\u5207\u6362\u5931\u8d25:\u8bf7\u5148\u5173\u95ed\u7cfb\u7edf\u76f8\u673a\u624d\u80fd\u5207\u6362\u6444\u50cf\u5934\u54df", Toast.LENGTH_SHORT).show();
        }
        return success;
    }

    /**
     * Ignored until the widget exists; stores the sizes in the screen fields inherited from
     * DragableWidget.
     */
    public static void setDisplaySize(int width, int height) {
        if (sWidget != null) {
            sWidget.mScreenWidth = width;
            sWidget.mScreenHeight = height;
        }
    }
}
