package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own screen capture (produce type 1: MediaProjection, its recorders and mixer), which
 * asks the system for consent. It is taken once the server's live config says so: a first live
 * (under the SDK's defaults) brings that config. On this host the live stops short of status 4:
 * nothing renders into the capture's ImageReader under Robolectric, so no frame reaches the pusher
 * and it never reports the push under way; and on a desktop JVM a direct ByteBuffer has no array,
 * which the mixer reads frames from (so the bridge here passes the game's own sound, not the
 * microphone, whose frames would end the live).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private Unity3D bridge;
    private final List<Integer> statuses = new ArrayList<Integer>();

    @BeforeClass
    public static void server() {
        Game.startServer();
        StubServer.setProduceType(1);
    }

    @Before
    public void launch() {
        controller = Game.launch();
        game = controller.get();
        if (LiveDataManager.getInstance().getModelConfigInfo(GameActivity.GAME_ID).mediaProduceType != 1) {
            game.bridge.setDanmakuEnabled(false);
            Game.goLive(game);
            game.findViewById(R.id.btn_stop_live).performClick();
            Game.waitForStatus(game, 8);
        }
        int ownSound = MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM;
        bridge = new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, ownSound, GameActivity.ENVIRONMENT);
        bridge.setLiveStatusChangedListener(status -> {
            synchronized (statuses) {
                statuses.add(status);
            }
        });
        bridge.setDanmakuEnabled(false);
        assertTrue(bridge.setup(() -> GameActivity.PLAYER));
        // set up (2) on the state machine's thread: the grabber has its context from then on
        waitForStatus(2);
    }

    @After
    public void exit() {
        // a live still starting takes no stop: the game just ends (tearDown)
        controller.pause().stop().destroy();
        Game.idle();
    }

    @Test
    public void grantedCaptureStartsTheLiveOnTheProjectionsDisplay() {
        int applied = StubServer.getCalls().size();
        bridge.startLiveBroadcast("capture", "the SDK's own capture");
        Game.answerScreenCapture(true);
        waitForStatus(3);
        Game.waitFor("the capture display", 5000, () -> captureDisplays() == 1);
        assertTrue(StubServer.getCalls().subList(applied, StubServer.getCalls().size()).toString().contains(".live_apply 0"));
    }

    @Test
    public void refusedCaptureGivesTheDenialCodeAndStaysSetUp() {
        List<String> errors = new ArrayList<String>();
        bridge.setErrorCodeListener((code, message) -> errors.add(code + " " + message));
        bridge.startLiveBroadcast("capture", "the SDK's own capture");
        Game.answerScreenCapture(false);
        assertEquals("[-100 permission denial!]", errors.toString());
        assertEquals(-100, bridge.getErrorCode());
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
        Game.waitFor("live status " + status, 15000, () -> {
            synchronized (statuses) {
                return statuses.contains(status);
            }
        });
    }
}
