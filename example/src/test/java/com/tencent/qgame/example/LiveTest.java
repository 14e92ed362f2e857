/*
 * Tests live broadcasting through GameActivity's bridge against the stub server. It covers going
 * live and stopping, a refused apply, comments reaching the game and the widget, sharing, the
 * camera window, and pausing in the background. The server is started once for the class, and each
 * test launches and exits its own activity. The status numbers the tests expect are: 4 live, 8
 * ended, 9 after a refused apply, 5 in the background, and 6 then 4 on return. Tests other than
 * the comments one turn comments off before going live, so no widget window is made; the class
 * comment explains why.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.LiveWidget;
import com.tencent.qgame.livesdk.widget.WidgetManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.util.concurrent.Callable;

/**
 * The live jobs of the bridge, each from the game's buttons or calls, against the stand-in server.
 * Only the comments test shows the comment widget: a widget window is made once per process, and
 * Robolectric gives each test a new window manager, so a second test could not show it again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    /**
     * A new activity for each test, ended in exit().
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @BeforeClass
    public static void server() {
        Game.startServer();
    }

    @Before
    public void launch() {
        controller = Game.launch();
        game = controller.get();
    }

    @After
    public void exit() {
        Game.exit(controller);
    }

    @Test
    public void goLiveRunsTheMonitorAndStopEndsTheLive() {
        // Comments are turned off before going live, so the widget window is never made; the next
        // check after goLive confirms it.
        game.bridge.setDanmakuEnabled(false);
        Game.goLive(game);
        assertNull("comments off: no widget", Game.window(LiveWidget.class));
        // The pid is the key the stub server files this live under; it is used to read back its
        // state.
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        assertEquals(4, game.bridge.getLiveBroadcastStatus());
        assertEquals(0, game.bridge.getErrorCode());
        assertEquals("live", StubServer.getLive(pid).state);
        // a reset is taken while live, and the live goes on
        assertTrue(game.bridge.reset());
        // Waits for game.frames to grow by two past its present count, so the game keeps drawing
        // after the reset.
        Game.waitFor("a frame or two", 2000, Game.framesDrawn(game, game.frames + 2));
        assertEquals(4, game.bridge.getLiveBroadcastStatus());

        assertTrue(game.bridge.stopLiveBroadcast());
        Game.waitForStatus(game, 8);
        assertEquals("ended", StubServer.getLive(pid).state);
        // the monitor ran: its statistics, ended by the player (stopSource 0), went with live_end
        assertTrue(StubServer.getLive(pid).endStat, StubServer.getLive(pid).endStat.startsWith("{\"stopSource\":0,"));
        // this live's own: none of its statistics are left over for the next live_end
        assertNull(LiveMonitor.getInstance().getStatString());
    }

    @Test
    public void aRefusedLiveGivesTheServersCodeOnce() {
        // The stub server fails the next single live_apply request with code 361004 and the text
        // "no slot".
        StubServer.failNextRequests("pgg_live_utility_mt_svr.live_apply", 1, 361004, "no slot");
        game.findViewById(R.id.btn_go_live).performClick();
        // A refused apply ends in status 9.
        Game.waitForStatus(game, 9);
        assertEquals(361004, game.bridge.getErrorCode());
        // The code is handed out once: the first read gives 361004, and the second read gives 0.
        assertEquals(0, game.bridge.getErrorCode());
    }

    @Test
    public void commentsReachTheGameAndTheWidgetWhichHidesAndShows() {
        // Comments stay on by default, so this live makes the widget.
        Game.goLive(game);
        StubServer.postComment(LiveDataManager.getInstance().getCurrentLiveInfo().pid, 20001, "viewer", "gg", 0);
        final LiveWidget widget = WidgetManager.getInstance().getWidget();
        final RecyclerView list = widget.findViewById(com.tencent.qgame.livesdk.R.id.list_chat);
        // Both conditions must hold at once: exactly one comment in the game's list and exactly
        // one row in the widget's chat adapter.
        Game.waitFor("the comment in the game and the widget", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.comments.size() == 1 && list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals("gg", game.comments.get(0).msgContent);

        // The comments button toggles the widget: the first click hides it (GONE) and the second
        // shows it again (VISIBLE).
        game.findViewById(R.id.btn_comments).performClick();
        Game.waitFor("the widget hidden", 2000, Game.visibility(widget, View.GONE));
        game.findViewById(R.id.btn_comments).performClick();
        Game.waitFor("the widget shown", 2000, Game.visibility(widget, View.VISIBLE));
    }

    @Test
    public void shareHandsTheServersShareContentToTheGame() {
        // before the server has sent its share content, the default url names the game
        LiveDataManager.getInstance().shareContent = null;
        // The share is made only once the player's profile has arrived.
        Game.waitFor("the player's profile", 5000, () -> LiveDataManager.getInstance().mUserProfile != null);
        game.findViewById(R.id.btn_share).performClick();
        // The default url carries the game id as its egame_id parameter.
        assertTrue(game.events.toString(), game.events.toString().contains("&egame_id=2000001&"));

        game.bridge.setDanmakuEnabled(false);
        Game.goLive(game);
        // The share content arrives only after a live starts, so the test waits for it before
        // sharing again.
        Game.waitFor("the server's share content", 5000, () -> LiveDataManager.getInstance().shareContent != null);
        game.findViewById(R.id.btn_share).performClick();
        assertTrue(game.events.toString(), game.events.contains("share My game live http://localhost/channel"));
    }

    @Test
    public void cameraShowsOnlyWhileLive() {
        // The call is accepted even with no live, but no camera window appears.
        assertTrue(game.bridge.showCamera());
        Game.idle();
        assertNull(Game.window(CameraPreviewWidget.class));

        game.bridge.setDanmakuEnabled(false);
        Game.goLive(game);
        game.findViewById(R.id.btn_camera).performClick();
        Game.waitFor("the camera window", 2000, Game.shown(CameraPreviewWidget.class, true));
        // Robolectric's camera shadow records the last camera opened; the assertion names id 1 as
        // the front camera.
        assertEquals("the front camera", 1, ShadowCamera.getLastOpenedCameraId());
        game.findViewById(R.id.btn_camera).performClick();
        Game.waitFor("the camera window gone", 2000, Game.shown(CameraPreviewWidget.class, false));
    }

    @Test
    public void inTheBackgroundViewersSeeTheGamesPrivacyPicture() {
        game.bridge.setDanmakuEnabled(false);
        Game.goLive(game);
        // Pausing and stopping the activity sends it to the background, which gives status 5.
        controller.pause().stop();
        Game.waitForStatus(game, 5);
        // the frame the SDK gives the pusher for a pause: capture-sized, from the game's picture
        Bitmap privacy = LiveBroadcastManager.instance().getPrivacyBitmap();
        // The privacy frame is as wide as the live's capture.
        assertEquals(LiveManager.getInstance().liveInfo.getCaptureWidth(), privacy.getWidth());
        // (Robolectric draws no pixels; its bitmap tells what was drawn: the game's 16x9 picture)
        assertTrue(shadowOf(privacy).getDescription(), shadowOf(privacy).getDescription().contains("taken from Rect(0, 0 - 16, 9)"));

        // Clears the earlier statuses so the waits for 6 and 4 below match only those that follow
        // the resume.
        Game.clearStatuses(game);
        controller.start().resume();
        Game.waitForStatus(game, 6);
        Game.waitForStatus(game, 4);
    }
}
