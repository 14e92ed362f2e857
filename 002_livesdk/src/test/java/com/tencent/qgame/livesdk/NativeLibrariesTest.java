/*
 * Each test first initialises the SDK and builds a bridge, then drives the native code through its
 * Java entry points. The converter test feeds hand-built frames of known colours and compares the
 * I420 output byte for byte. The audio test follows the recorder's call order (setup, put, start,
 * get, stop, release) and traces how many bytes each get returns. The remaining tests fake device
 * memory and GLES configuration through Robolectric shadows and check the bridge's and grabber's
 * yes/no answers.
 */
package com.tencent.qgame.livesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.gles.FrameBufferGrabber;
import com.tencent.qgame.livesdk.gles.GLESCaptureHelper;
import com.tencent.qgame.livesdk.live_media.AudioCaptureHelper;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.RuntimeHelper;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The SDK's native libraries (gles_utils, audio, runtime_checker) through the Java code that
 * calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    // BT.601 limited range: red Y 82 U 90 V 240, blue Y 41 U 240 V 110; red and blue averaged U 165 V 175
    private static final byte[] RED_OVER_BLUE = {82, 82, 41, 41, (byte) 165, (byte) 175};
    /**
     * Averaging red and blue gives the same U and V whichever row is on top, so only the two luma
     * rows trade places.
     */
    private static final byte[] BLUE_OVER_RED = {41, 41, 82, 82, (byte) 165, (byte) 175};

    private QGameBridge mBridge;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().initLiveSDK(1, app, new GetLiveSdkDataListener());
        mBridge = new QGameBridge(app, "1001", "1", 1280, 720, 8, 16000, 1);
    }

    /**
     * Reads by absolute index, so the buffer's position, which put() moves, does not matter.
     * Direct buffers are read one byte at a time here.
     */
    private static byte[] bytes(ByteBuffer buffer, int count) {
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    @Test
    public void convertersGiveTheI420OfKnownPixels() {
        LiveBroadcastManager converter = LiveBroadcastManager.instance();
        // 2x2 RGBA rows 3 pixels apart (the third, green, is row padding): red row over blue row
        ByteBuffer argb = ByteBuffer.allocateDirect(2 * 3 * 4);
        // Bytes go R, G, B, A, with -1 as 0xFF: row 0 is red, red, green and row 1 is blue, blue,
        // green. The width of 2 makes the converter skip each green pixel.
        argb.put(new byte[]{-1, 0, 0, -1, -1, 0, 0, -1, 0, -1, 0, -1,
                0, 0, -1, -1, 0, 0, -1, -1, 0, -1, 0, -1});
        // I420 of a 2x2 frame is 4 luma bytes plus one U and one V for the single 2x2 block, 6 in
        // all.
        ByteBuffer i420 = ByteBuffer.allocateDirect(6);
        assertTrue(converter.ARGBToI420(argb, i420, 2, 2, 3));
        assertArrayEquals(RED_OVER_BLUE, bytes(i420, 6));

        // RGB565 as read back from GL, bottom row first: flipped, the red row comes out on top
        ByteBuffer rgb565 = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
        // 0x001f is full blue (low 5 bits) and 0xf800 full red (high 5 bits). The buffer is in
        // native order so the shorts land in memory the way native code reads them.
        rgb565.asShortBuffer().put(new short[]{0x001f, 0x001f, (short) 0xf800, (short) 0xf800});
        assertTrue(converter.RGB565ToI420(rgb565, i420, 2, 2, 2, true));
        assertArrayEquals(RED_OVER_BLUE, bytes(i420, 6));
        // Without the flip the rows keep their memory order, so the blue row is on top.
        assertTrue(converter.RGB565ToI420(rgb565, i420, 2, 2, 2, false));
        assertArrayEquals(BLUE_OVER_RED, bytes(i420, 6));

        // a destination too small for the frame is left alone
        ByteBuffer small = ByteBuffer.allocateDirect(5);
        // The frame needs 6 bytes. With 5 the call returns false, and the buffer still holds the
        // zeros allocateDirect filled it with.
        assertFalse(converter.RGB565ToI420(rgb565, small, 2, 2, 2, true));
        assertArrayEquals(new byte[5], bytes(small, 5));
    }

    @Test
    public void audioBufferHandsTheGamesPcmToTheRecorder() {
        // The calls ApolloAudioRecorder makes: setup, start, then nativeGet into its 4 KiB direct
        // buffer after the bytes it already holds, and stop / release at the end.
        byte[] pcm = new byte[3000];
        for (int i = 0; i < pcm.length; i++) {
            // A period of 251 is shorter than any chunk compared here, so bytes copied from a
            // wrong offset (short of 251) differ from the expected ones.
            pcm[i] = (byte) (i % 251);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(4096);
        AudioCaptureHelper.nativeSetup(MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM);
        AudioCaptureHelper.nativePut(pcm, pcm.length);
        AudioCaptureHelper.nativeStart();
        // PCM put before start is not kept, so the first get finds nothing.
        assertEquals(0, AudioCaptureHelper.nativeGet(buffer, 0));

        AudioCaptureHelper.nativePut(pcm, 2500);
        AudioCaptureHelper.nativePut(pcm, 3000);
        // 5500 bytes are queued and the buffer has room for 4096: 2500 from the first put, then
        // pcm[0..1596) from the second.
        assertEquals(4096, AudioCaptureHelper.nativeGet(buffer, 0));
        assertArrayEquals(Arrays.copyOf(pcm, 2500), bytes(buffer, 2500));
        // the rest waits for the room the recorder makes after sending a frame
        assertEquals(1404, AudioCaptureHelper.nativeGet(buffer, 2500));
        assertEquals(pcm[1596 + 1403], buffer.get(2500 + 1403));

        AudioCaptureHelper.nativeStop();
        AudioCaptureHelper.nativePut(pcm, 100);
        // After stop, put is ignored, so get returns 0.
        assertEquals(0, AudioCaptureHelper.nativeGet(buffer, 0));
        AudioCaptureHelper.nativeRelease();
    }

    @Test
    public void liveHallNeedsMemoryAndFreePthreadKeys() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GiB is enough for the live hall; the 200 MiB set below is not. The limit lies
        // somewhere between the two.
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        int keys = RuntimeHelper.nativeAvailablePThreadKeyCount();

        // The live hall check takes free pthread keys into account along with memory, so the test
        // needs at least 20 free before it asks.
        assertTrue(keys >= 20);
        assertTrue(mBridge.isSupportLiveHall());
        // the probe gives back every key it took
        assertEquals(keys, RuntimeHelper.nativeAvailablePThreadKeyCount());

        memory.availMem = 200L * 1024 * 1024;
        shadowOf(am).setMemoryInfo(memory);
        assertFalse(mBridge.isSupportLiveHall());
    }

    @Test
    public void glesCaptureIsRefusedWithoutAGlesThreeContext() {
        // no EGL context on this thread: version 0 (the library loaded; -1 would mean it did not)
        assertEquals(0, GLESCaptureHelper.getGlesMajorVersion());
        // Both GLES paths refuse setup when no context is current, and the grabber won't start
        // when setup has failed.
        assertFalse(GLESCaptureHelper.setup(1280, 720, 640, 360));
        FrameBufferGrabber grabber = new FrameBufferGrabber();
        assertFalse(grabber.setup(1280, 720, 640, 360));
        assertFalse(grabber.startGrabbing());

        Context context = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the high 16 bits: 0x20000 is GLES 2.0 and
        // 0x30000 is 3.0. The grabber needs 3.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gles);
        assertFalse(FrameBufferGrabber.isSupported(context));
        // The field is changed on the object already handed to the shadow, without setting it
        // again.
        gles.reqGlEsVersion = 0x30000;
        assertTrue(FrameBufferGrabber.isSupported(context));
    }
}
