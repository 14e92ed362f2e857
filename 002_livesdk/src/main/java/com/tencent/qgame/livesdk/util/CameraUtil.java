/*
 * Camera helpers. The two id lookups scan Camera.getCameraInfo for a given facing. configCamera
 * combines an opened camera's info with the current display rotation to set the preview
 * orientation, then adjusts preview size and focus through a single Parameters round trip. The
 * rotation is read through the application kept by LiveSdkManager, so that must be set before
 * configCamera runs.
 */
package com.tencent.qgame.livesdk.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.tencent.qgame.live.LiveSdkManager;

import java.util.List;

/**
 * Helpers for the camera preview widget, on the android.hardware.Camera API.
 */
public class CameraUtil {

    /**
     * @return id of the first front-facing camera, or -1 if the device has none
     */
    public static int getFrontCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return id of the first back-facing camera, or -1 if the device has none
     */
    public static int getBackCameraId() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private static int findCameraId(int facing) {
        // One CameraInfo is reused for every index; ids run from 0 to count - 1, and the first
        // match wins.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets up an opened camera before startPreview: turns the preview upright for the current
     * display rotation, picks the supported preview size closest to previewWidth x previewHeight
     * (0, 0 keeps the camera's default size) and uses continuous focus where supported.
     */
    public static void configCamera(int cameraId, Camera camera, int previewWidth, int previewHeight) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotationDegrees();
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front preview is mirrored, so the rotation is applied the other way
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative; for example, orientation 90 with rotation
            // 180 gives (90 - 180 + 360) % 360 = 270.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);

        // All changes go into one Parameters object and take effect only through the single
        // setParameters call at the end.
        Camera.Parameters parameters = camera.getParameters();
        if (previewWidth > 0 && previewHeight > 0) {
            Camera.Size size = getClosestSize(parameters.getSupportedPreviewSizes(), previewWidth, previewHeight);
            // A null or empty size list leaves the camera's default preview size.
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        camera.setParameters(parameters);
    }

    private static int getDisplayRotationDegrees() {
        WindowManager windowManager = (WindowManager) LiveSdkManager.getInstance().getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Camera.Size getClosestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Distance is the sum of the width and height gaps, computed in long to rule out int
            // overflow. For a request of 1280 x 720, 1280 x 960 (gap 240) beats 1920 x 1080 (gap
            // 1000). Ties keep the earlier size.
            long diff = Math.abs((long) size.width - width) + Math.abs((long) size.height - height);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }
}
