/*
 * Drives QGameJniBridge as a native game would, with listeners whose callbacks print lines on
 * System.out. Before each test, System.out is pointed at an in-memory buffer, and waitForLine
 * polls that buffer for an expected line. exit() restores the console, then prints everything
 * captured so it still appears in the test output. The bridge is built on the launched
 * GameActivity with the game's ids and a 1280x720 size.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.livesdk.bridge.QGameJniBridge;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * QGameJniBridge, as a native game uses it: its listeners are the natives of libqgamekit
 * (example/src/main/c), which print each callback on System.out, read here.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameTest {

    private ActivityController<GameActivity> controller;
    private QGameJniBridge bridge;
    private PrintStream console;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void server() {
        Game.startServer();
    }

    @Before
    public void nativeGame() {
        controller = Game.launch();
        console = System.out;
        // With autoflush on, each printed line reaches the buffer at once.
        System.setOut(new PrintStream(printed, true));
        GameActivity host = controller.get();
        bridge = new QGameJniBridge(host, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, GameActivity.ENVIRONMENT);
        // Each setter takes no argument and hooks the native side's listener.
        bridge.setLiveStatusChangedListener();
        bridge.setErrorCodeListener();
        bridge.setCommentReceiveListener();
        bridge.setShareListener();
        bridge.setWebViewStatusChangedListener();
        // Comments are turned off for every test here.
        bridge.setDanmakuEnabled(false);
    }

    @After
    public void exit() {
        // The console is restored before the replay, so the captured text goes to the real console
        // and not back into the buffer.
        System.setOut(console);
        System.out.print(printed);
        Game.exit(controller);
    }

    @Test
    public void setupTakesTheNativeAccountAndTearDownReachesTheGame() {
        assertTrue(bridge.setup());
        // setup() takes the player's openid from the native account, "native-player".
        assertEquals("native-player", AccountManager.getInstance().getOpenId());
        waitForLine("[qgamekit] live status 2");
        bridge.tearDown();
        // Checked without waiting, so the tearDown line must already be printed when tearDown()
        // returns.
        assertTrue(printed.toString(), printed.toString().contains("[qgamekit] tearDown"));
    }

    @Test
    public void aLiveCallsTheNativeListeners() {
        // Only this test hooks the log listener; the log line is checked just after the live
        // starts.
        bridge.setLogListener();
        assertTrue(bridge.setup());
        bridge.startLiveBroadcast("native", "a native game");
        waitForLine("[qgamekit] live status 4");
        assertTrue(printed.toString(), printed.toString().contains("[qgamekit] log: Native startLiveBroadcast"));
        StubServer.postComment(LiveDataManager.getInstance().getCurrentLiveInfo().pid, 20001, "viewer", "hi native", 0);
        waitForLine("[qgamekit] comment viewer: hi native");
        bridge.shareLiveBroadcast();
        waitForLine("[qgamekit] share: My game live http://localhost/channel");
        bridge.enterLiveHallInGame(controller.get());
        waitForLine("[qgamekit] webview status 0");
        // True means the hall took the back press and closed.
        assertTrue(bridge.doOnBackPressed());
        waitForLine("[qgamekit] webview status 1");

        bridge.stopLiveBroadcast();
        waitForLine("[qgamekit] live status 8");
        // After the stop, the next apply is made to fail, and the native error listener must print
        // the server's code and text.
        StubServer.failNextRequests("pgg_live_utility_mt_svr.live_apply", 1, 361004, "no slot");
        bridge.startLiveBroadcast("native", "a native game");
        waitForLine("[qgamekit] error 361004: no slot");
    }

    private void waitForLine(final String line) {
        // Searches the whole buffer, so a line printed at any time since setup matches, including
        // one printed before the call being waited on.
        Game.waitFor(line, 15000, () -> printed.toString().contains(line));
    }
}
