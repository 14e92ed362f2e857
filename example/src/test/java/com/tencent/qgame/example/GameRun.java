/*
 * Plays one scripted session, printing each step through step and say and asserting only key
 * points. The class switches the stub server to produce type 1 after startServer. The first launch
 * still goes live without consent and stops, while the second launch takes type 1 and goes live
 * through Game.answerScreenCapture, with Game.mirroring feeding frames. The session then drives
 * comments, share, the camera toggle, background and return (statuses 5 and 6), stop (8) and exit,
 * and finally checks that the server holds the live as ended.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.ScreenMirror;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.LiveApplication;
import com.tencent.qgame.livesdk.widget.CameraPreviewWidget;
import com.tencent.qgame.livesdk.widget.LiveWidget;
import com.tencent.qgame.livesdk.widget.WidgetManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The example game played once, start to end, printing what comes back (the README's run). Its
 * first live runs on the SDK's default config (no consent asked), the server's config arrives
 * with that live, and the game's next start goes live on the SDK's own capture through the
 * system's screen-capture consent:
 * mvn -q test -pl example -am -Dtest=GameRun -Dsurefire.failIfNoSpecifiedTests=false
 *     -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenMirror.Reader.class, ScreenMirror.Plane.class})
public class GameRun {

    @BeforeClass
    public static void server() {
        // startServer resets the produce type to 3, so the switch to type 1 has to come after it.
        Game.startServer();
        // the server's config for this phone: the SDK's own capture
        StubServer.setProduceType(1);
    }

    @Test
    public void playerSession() {
        step("the game starts");
        say("application " + RuntimeEnvironment.getApplication().getClass().getName());
        // Checked before the launch, since everything after it runs inside the SDK's application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LiveApplication);
        ActivityController<GameActivity> first = Game.launch();
        say("setup returned " + first.get().setupResult + ", status " + first.get().bridge.getLiveBroadcastStatus()
                + ", produce type " + LiveManager.getInstance().mediaProduceType);
        assertTrue(first.get().setupResult);

        step("go live");
        first.get().findViewById(R.id.btn_go_live).performClick();
        // Status 4 comes with no consent step here, because this first setup ran on the default
        // config.
        Game.waitForStatus(first.get(), 4);
        say("status 4 on produce type " + LiveManager.getInstance().mediaProduceType + ", no consent asked: setup came"
                + " before any live, with only the SDK's default config (the pusher captures screen and microphone)");
        say("the server's config came with live_apply: produce type "
                + LiveDataManager.getInstance().getModelConfigInfo(GameActivity.GAME_ID).mediaProduceType
                + " (the SDK's own capture), taken at the SDK's next setup");
        first.get().findViewById(R.id.btn_stop_live).performClick();
        Game.waitForStatus(first.get(), 8);

        step("the game starts again");
        // The first activity is destroyed before the second launch, so its onDestroy tearDown runs
        // before the next setup.
        first.pause().stop().destroy();
        ActivityController<GameActivity> controller = Game.launch();
        final GameActivity game = controller.get();
        say("setup returned " + game.setupResult + ", produce type " + LiveManager.getInstance().mediaProduceType);
        // Type 1 shows that the config delivered during the first live reached this setup.
        assertEquals(1, LiveManager.getInstance().mediaProduceType);

        step("go live on the SDK's own capture");
        game.findViewById(R.id.btn_go_live).performClick();
        // Must come right after the click, because it reads the next started activity, which is
        // the consent request.
        Game.answerScreenCapture(true);
        say("the system asked for screen-capture consent, and the player allowed it");
        // The wait goes through mirroring, so frames keep reaching the capture display until
        // status 4 is heard.
        Game.waitFor("live status 4", 15000, Game.mirroring(Game.heard(game, 4)));
        final String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        say("status " + game.bridge.getLiveBroadcastStatus() + ", live " + pid + " on the server: "
                + StubServer.getLive(pid).state + ", frames drawn " + game.frames);

        step("viewers comment");
        // Both comments are posted to the stub server under this live's pid.
        StubServer.postComment(pid, 20001, "viewer1", "nice play", 0);
        StubServer.postComment(pid, 20002, "viewer2", "hello from the stand-in", 0);
        Game.waitFor("two comments", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (game.comments) {
                    return game.comments.size() >= 2;
                }
            }
        });
        // The listener's list and the widget's chat list are waited on separately, each with its
        // own timeout.
        final LiveWidget widget = WidgetManager.getInstance().getWidget();
        final RecyclerView list = widget.findViewById(com.tencent.qgame.livesdk.R.id.list_chat);
        Game.waitFor("two comments in LiveWidget's list", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= 2;
            }
        });
        say("LiveWidget shown " + (widget.getParent() != null) + ", its list holds " + list.getAdapter().getItemCount());

        step("share");
        game.findViewById(R.id.btn_share).performClick();

        step("camera on, then off");
        // Two clicks toggle the camera on and off, and each waits for the CameraPreviewWidget
        // window to appear or vanish.
        game.findViewById(R.id.btn_camera).performClick();
        Game.waitFor("the camera window", 5000, Game.shown(CameraPreviewWidget.class, true));
        say("camera window shown");
        game.findViewById(R.id.btn_camera).performClick();
        Game.waitFor("the camera window gone", 5000, Game.shown(CameraPreviewWidget.class, false));
        say("camera window gone");

        step("the app goes to the background, and comes back");
        // Pause and stop send the game to the background, where status 5 is expected; start and
        // resume bring it back for 6.
        controller.pause().stop();
        Game.waitForStatus(game, 5);
        controller.start().resume();
        Game.waitForStatus(game, 6);

        step("stop");
        game.findViewById(R.id.btn_stop_live).performClick();
        Game.waitForStatus(game, 8);
        say("live " + pid + " on the server: " + StubServer.getLive(pid).state);

        step("the game exits");
        // The bridge status is printed after destroy, and the final assert reads the live's state
        // on the server.
        controller.pause().stop().destroy();
        say("status " + game.bridge.getLiveBroadcastStatus());
        assertEquals("ended", StubServer.getLive(pid).state);

    }

    // A blank line, then the step as a heading.
    private static void step(String text) {
        System.out.println();
        System.out.println("== " + text);
    }

    private static void say(String text) {
        System.out.println("   " + text);
    }
}
