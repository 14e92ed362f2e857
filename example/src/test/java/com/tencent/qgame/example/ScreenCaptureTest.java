/*
 * Tests the SDK's own screen capture (produce type 1) through a Unity3D bridge built here.
 * launch() first makes sure the game's live config asks for type 1. If it does not, it runs and
 * stops one live with the game's bridge. It then builds a bridge that passes the game's own sound
 * and records every live status in statuses. Each test answers the system's consent prompt with
 * Game.answerScreenCapture. A grant goes live on a display named ScreenCapture; a refusal gives
 * -100 and leaves the bridge set up in status 2. exit() takes the activity down to destroy.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.ScreenMirror;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.live_media.AudioCaptureHelper;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screen capture (produce type 1: MediaProjection, its recorders and mixer), which
 * asks the system for consent. It is taken once the server's live config says so: a first live
 * (under the SDK's defaults) brings that config. The bridge here passes the game's own sound
 * (ApolloAudioRecorder), where GameRun's passes the microphone; the system mirrors the screen
 * into the capture's display (ScreenMirror).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenMirror.Reader.class, ScreenMirror.Plane.class})
public class ScreenCaptureTest {

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private Unity3D bridge;
    // Filled from the listener's thread, so it is always read and written under its own lock.
    private final List<Integer> statuses = new ArrayList<Integer>();

    @BeforeClass
    public static void server() {
        Game.startServer();
        // Set before any launch, so the config a live brings already names produce type 1.
        StubServer.setProduceType(1);
    }

    @Before
    public void launch() {
        controller = Game.launch();
        game = controller.get();
        // Skipped once the config held by LiveDataManager already says 1, so later tests in the
        // same process go straight on.
        if (LiveDataManager.getInstance().getModelConfigInfo(GameActivity.GAME_ID).mediaProduceType != 1) {
            game.bridge.setDanmakuEnabled(false);
            Game.goLive(game);
            game.findViewById(R.id.btn_stop_live).performClick();
            Game.waitForStatus(game, 8);
        }
        // The flags are combined with a bitwise OR: video capture together with the game's own
        // (custom) audio.
        int ownSound = MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM;
        bridge = new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, ownSound, GameActivity.ENVIRONMENT);
        bridge.setLiveStatusChangedListener(status -> {
            synchronized (statuses) {
                statuses.add(status);
            }
        });
        bridge.setDanmakuEnabled(false);
        // setup() is given a supplier that hands back the player; a false result fails the test at
        // once.
        assertTrue(bridge.setup(() -> GameActivity.PLAYER));
        // set up (2) on the state machine's thread: the grabber has its context from then on
        waitForStatus(2);
    }

    @After
    public void exit() {
        // the game ends (tearDown); a live is stopped by its test first
        controller.pause().stop().destroy();
        Game.idle();
    }

    @Test
    public void grantedCaptureGoesLiveOnTheProjectionsDisplay() {
        // Counts the calls made so far, so the live_apply check below looks only at calls made by
        // this live.
        int applied = StubServer.getCalls().size();
        bridge.startLiveBroadcast("capture", "the SDK's own capture");
        // true grants the capture; the refusal test passes false.
        Game.answerScreenCapture(true);
        // the game hands the SDK its sound as it plays: 16 ms of 16 kHz mono a turn
        byte[] sound = new byte[512];
        // Each check pushes one more turn of sound before testing the statuses, so sound keeps
        // flowing for as long as the wait lasts.
        Game.waitFor("live status 4", 15000, Game.mirroring(() -> {
            AudioCaptureHelper.nativePut(sound, sound.length);
            synchronized (statuses) {
                return statuses.contains(4);
            }
        }));
        // Exactly one display whose name starts with ScreenCapture: the capture made one display,
        // not more.
        assertEquals(1, captureDisplays());
        assertTrue(StubServer.getCalls().subList(applied, StubServer.getCalls().size()).toString().contains(".live_apply 0"));
        bridge.stopLiveBroadcast();
        waitForStatus(8);
    }

    @Test
    public void refusedCaptureGivesTheDenialCodeAndStaysSetUp() {
        List<String> errors = new ArrayList<String>();
        // Collects each error as its code and message, which lets the next check compare the whole
        // list at once.
        bridge.setErrorCodeListener((code, message) -> errors.add(code + " " + message));
        bridge.startLiveBroadcast("capture", "the SDK's own capture");
        Game.answerScreenCapture(false);
        // Exactly one error is reported, with the denial code -100.
        assertEquals("[-100 permission denial!]", errors.toString());
        assertEquals(-100, bridge.getErrorCode());
        // The refusal leaves the bridge in its set-up status, 2.
        assertEquals(2, bridge.getLiveBroadcastStatus());
    }

    private int captureDisplays() {
        int count = 0;
        for (Display display : ((DisplayManager) game.getSystemService(Context.DISPLAY_SERVICE)).getDisplays()) {
            count += display.getName().startsWith("ScreenCapture") ? 1 : 0;
        }
        return count;
    }

    private void waitForStatus(int status) {
        // statuses is never cleared, so any status recorded since setup satisfies the wait.
        Game.waitFor("live status " + status, 15000, () -> {
            synchronized (statuses) {
                return statuses.contains(status);
            }
        });
    }
}
