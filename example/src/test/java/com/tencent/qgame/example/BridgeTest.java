/*
 * Each test runs on a freshly launched GameActivity whose bridge has already run setup, against
 * the stub server that is started once per class. Tests cover constructor argument checks, the
 * capture type and sample rate written into LiveManager's shared liveInfo, and the device and SDK
 * capability queries. They also cover the life of the Unity3D virtual display, how the account
 * moves from listener and updates into AccountManager and server logins, and what
 * setEnvironmentType changes. Extra bridges built on the same activity share the SDK singletons,
 * so each assert reads what the most recent setup left there.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.livesdk.activity.ApolloPlayerActivity;
import com.tencent.qgame.livesdk.activity.ApolloUnityPlayerActivity;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.AccountManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The bridge's jobs short of a live: building it, what it tells, setup and tearDown, the account. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Rebuilt for every test in launch and ended in exit.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @BeforeClass
    public static void server() {
        // Safe to repeat per class, since startServer starts the server only when none is running.
        Game.startServer();
    }

    @Before
    public void launch() {
        controller = Game.launch();
        game = controller.get();
    }

    @After
    public void exit() {
        // exit stops a live that is still on before destroying the activity, so the next test
        // starts with no live.
        Game.exit(controller);
    }

    @Test
    public void constructorsRefuseNoContextNoGameIdNoScreenOrNoWnsId() {
        // Null context, empty game id and zero height each throw IllegalArgumentException, while
        // an empty wns id throws a RuntimeException whose message is compared exactly.
        assertThrows(IllegalArgumentException.class, () -> new Unity3D(null, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, 1));
        assertThrows(IllegalArgumentException.class, () -> new Unity3D(game, "", GameActivity.WNS_ID, 1280, 720, 1));
        assertThrows(IllegalArgumentException.class, () -> new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 0, 1));
        RuntimeException noWnsId = assertThrows(RuntimeException.class, () -> new Unity3D(game, GameActivity.GAME_ID, "", 1280, 720, 1));
        assertEquals("wns id is empty!", noWnsId.getMessage());
    }

    @Test
    public void constructorsSetTheCaptureTypeAndSampleRate() {
        // the game's (6 arguments): screen and microphone, at the rate of the live config
        LiveInfo info = LiveManager.getInstance().liveInfo;
        // The launched game used the 6-argument constructor, so the capture type is the video and
        // audio capture bits combined.
        assertEquals(MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CAPTURE, info.getmCaptureType());
        assertEquals(LiveDataManager.getInstance().getModelConfigInfo(GameActivity.GAME_ID).soundSampleRate, info.getmSampleRateInHz());
        // without the microphone: 16000
        int ownSound = MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM;
        // setup must return true here; the following asserts read the liveInfo singleton, which
        // now reflects this newest bridge.
        assertTrue(new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, ownSound, 1).setup(() -> GameActivity.PLAYER));
        assertEquals(ownSound, LiveManager.getInstance().liveInfo.getmCaptureType());
        assertEquals(16000, LiveManager.getInstance().liveInfo.getmSampleRateInHz());
        // or the rate given
        assertTrue(new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, ownSound, 48000, 1).setup(() -> GameActivity.PLAYER));
        // The 8-argument constructor's rate is taken as given, 48000 here, with the same
        // custom-audio capture type.
        assertEquals(48000, LiveManager.getInstance().liveInfo.getmSampleRateInHz());
    }

    @Test
    public void aBridgeForAnotherGameTakesTheSampleRateStoredForThatGame() {
        // Waiting for status 2 lets the activity's own setup settle before the shared config is
        // cleared.
        Game.waitForStatus(game, 2);
        // no config loaded yet in this process
        LiveDataManager.getInstance().modelConfig = null;
        // The stored config is keyed by game id in the preferences name, here for game 2000002;
        // commit writes it synchronously before the new bridge reads it.
        LiveSdkManager.getInstance().getApplication().getApplicationContext()
                .getSharedPreferences("sdk_model_config2000002", Context.MODE_PRIVATE).edit()
                .putString("key_configure", "{\"soundSampleRate\":16000}").commit();
        assertTrue(new Unity3D(game, "2000002", GameActivity.WNS_ID, 1280, 720, 1).setup(() -> GameActivity.PLAYER));
        assertEquals(16000, LiveManager.getInstance().liveInfo.getmSampleRateInHz());
        // Cleared again so later tests in this process reload config instead of seeing this game's
        // stored one.
        LiveDataManager.getInstance().modelConfig = null;
    }

    @Test
    public void aBridgeOnTheApplicationContextDoesNotGoLive() {
        // A bridge on the application context passes setup, but startLiveBroadcast on it returns
        // false.
        Unity3D onApp = new Unity3D(game.getApplication(), GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, 1);
        assertTrue(onApp.setup(() -> GameActivity.PLAYER));
        assertFalse(onApp.startLiveBroadcast("my game live", "from the app"));
    }

    @Test
    public void theBridgeTellsWhatTheDeviceAndSdkCanDo() {
        assertTrue(game.bridge.isLiveBroadcastSupported());
        assertTrue(game.bridge.isSupportCamera());
        // memory and the free pthread keys that libruntime_checker counts
        assertTrue(game.bridge.isSupportLiveHall());
        // The version name is compared as an exact string.
        assertEquals("1.3.1.13", game.bridge.getVersionName());
        // The frame rate reported is the one in the game's model config.
        assertEquals(LiveDataManager.getInstance().getModelConfigInfo(GameActivity.GAME_ID).liveFrameRate, game.bridge.getLiveFrameRate());
    }

    @Test
    public void setupMakesTheUnityDisplayOnceAndTearDownReleasesIt() {
        assertTrue(game.setupResult);
        assertEquals(2, game.bridge.getLiveBroadcastStatus());
        // unityDisplays counts displays named "Unity3D"; the launched game's setup made exactly
        // one.
        assertEquals(1, unityDisplays());
        // a second bridge finds the display there and makes none
        Unity3D second = new Unity3D(game, GameActivity.GAME_ID, GameActivity.WNS_ID, 1280, 720, 1);
        assertTrue(second.setup(() -> GameActivity.PLAYER));
        assertEquals(1, unityDisplays());

        game.bridge.tearDown();
        // tearDown finishes asynchronously, so the looper is pumped until the status is back to 1
        // before the displays are counted.
        Game.waitFor("uninit", 2000, () -> game.bridge.getLiveBroadcastStatus() == 1);
        assertEquals(0, unityDisplays());
    }

    @Test
    public void theAccountComesFromTheGameAndItsUpdates() {
        // PLAYER's open id is taken at setup, before any login.
        assertEquals("example-player", AccountManager.getInstance().getOpenId());
        game.bridge.enterLiveHall(game);
        // mUserProfile is filled only once entering the hall has logged the player in against the
        // stub server.
        Game.waitFor("the player logged in", 5000, () -> LiveDataManager.getInstance().mUserProfile != null);
        long firstUid = LiveDataManager.getInstance().mUserProfile.uid;

        // taken at once; the next request for the hall logs in again (and asks the game's listener)
        int logins = logins();
        game.bridge.updateUserAccount(Account.LOGIN_TYPE_WX, "wx-app", "wx-player", "wx-token");
        assertEquals("wx-player", AccountManager.getInstance().getOpenId());
        game.bridge.enterLiveHall(game);
        Game.waitFor("a new login", 5000, () -> logins() == logins + 1);
        // notifyUserAccountUpdate asks the game's listener again, which brings back PLAYER's open
        // id over the wx account.
        game.bridge.notifyUserAccountUpdate();
        assertEquals("example-player", AccountManager.getInstance().getOpenId());

        // a null listener is ignored; another one gives its account at once, logged in on the next request
        game.bridge.setUserAccountListener(null);
        game.bridge.notifyUserAccountUpdate();
        assertEquals("example-player", AccountManager.getInstance().getOpenId());
        game.bridge.setUserAccountListener(() -> new Account(Account.LOGIN_TYPE_QQ, "1000001", "second-player", "t"));
        assertEquals("second-player", AccountManager.getInstance().getOpenId());
        game.bridge.enterLiveHall(game);
        // The server gives the second player a different uid, which shows a fresh login took
        // place.
        Game.waitFor("the second player logged in", 5000, () -> LiveDataManager.getInstance().mUserProfile.uid != firstUid);
    }

    @Test
    public void setEnvironmentTypeSetsTheSdksFieldOnly() {
        // The value 0 reaches LiveSdkManager.environmentType, but the wns command and the hall's
        // url still follow environment 1 from the constructor.
        game.bridge.setEnvironmentType(0);
        assertEquals(0, LiveSdkManager.environmentType);
        // the constructor's environment (1, debug) still picks the commands and the hall
        assertEquals("pggsdk_debug.bin", LiveSdkManager.getInstance().getWnsCmd());
        game.bridge.enterLiveHall(game);
        // The hall opens as an activity; its url is read from the next intent the application
        // started.
        Intent hall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(hall.getStringExtra("url"), hall.getStringExtra("url").startsWith("http://test.live.example/"));
    }

    @Test
    public void theApolloPlayerActivitiesStart() {
        // Both player activities must resolve from the manifest and still be running after create,
        // start and resume.
        for (Class<? extends Activity> type : Arrays.asList(ApolloPlayerActivity.class, ApolloUnityPlayerActivity.class)) {
            Intent intent = new Intent(game, type);
            assertNotNull(type + " in the manifest", game.getPackageManager().resolveActivity(intent, 0));
            Activity player = Robolectric.buildActivity(type, intent).setup().get();
            assertFalse(player.isFinishing());
        }
    }

    /**
     * Counts recorded server calls that contain ".get_user_info " with its trailing space, so
     * longer method names are not counted; each match is one login.
     */
    private static int logins() {
        int count = 0;
        for (String call : StubServer.getCalls()) {
            count += call.contains(".get_user_info ") ? 1 : 0;
        }
        return count;
    }

    /**
     * Counts every display with that exact name.
     */
    private int unityDisplays() {
        int count = 0;
        DisplayManager dm = (DisplayManager) game.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            if ("Unity3D".equals(display.getName())) {
                count++;
            }
        }
        return count;
    }
}
