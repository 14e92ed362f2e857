package com.tencent.qgame.live.startup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;

/**
 * The system's part in the SDK's own screen capture, which Robolectric leaves out: the compositor
 * mirrors the screen into the projection's virtual display (an ImageReader's surface), whose
 * images have one RGBA plane. LiveFlowTest and the example's tests take it with
 * {@code @Config(shadows = {ScreenMirror.Reader.class, ScreenMirror.Plane.class})}.
 */
public final class ScreenMirror {

    private ScreenMirror() {
    }

    /**
     * Shows one frame of the screen in the capture's display, once the SDK has made one; the
     * SDK's recorder sends its latest frame on at the live's frame rate.
     */
    public static void showFrame() {
        ImageReader reader = Reader.last;
        if (reader != null) {
            Surface surface = reader.getSurface();
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.DKGRAY);
            surface.unlockCanvasAndPost(canvas);
        }
    }

    /** Keeps the image reader the screen is mirrored into. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        static volatile ImageReader last;
        @RealObject
        private ImageReader reader;

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            last = reader;
            return super.nativeGetSurface();
        }
    }

    /** The one RGBA plane (4 bytes a pixel, rows unpadded) of a mirrored screen image. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class Plane extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long readerUsage) throws Exception {
            // Makes one plane whatever numPlanes and format are asked for, over a new zero-filled
            // buffer, so images hold none of what showFrame draws, unlike a device, where the
            // plane holds the drawn pixels.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, ReflectionHelpers.callConstructor(planeClass,
                    ReflectionHelpers.ClassParameter.from(image.getClass(), image),
                    ReflectionHelpers.ClassParameter.from(int.class, image.getWidth() * 4),
                    ReflectionHelpers.ClassParameter.from(int.class, 4),
                    ReflectionHelpers.ClassParameter.from(ByteBuffer.class,
                            ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4))));
            return planes;
        }
    }
}
