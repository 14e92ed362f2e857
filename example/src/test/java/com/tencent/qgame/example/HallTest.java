/*
 * Tests the live hall web page two ways: as a separate BrowserActivity started from the game's
 * hall button, and as an overlay that the in-game hall button lays over the game's own content.
 * The server is started once for the class. Each test launches a fresh GameActivity in launch()
 * and exits it in exit(). Tests act as the page's script would, by handing jsbridge urls to the
 * web view's client in pageCalls. They follow the SDK through the strings it records in
 * game.events: status 0 on open, 1 on close, 2 when small and 3 when full. Helpers find the
 * CustomWebView in the view tree, then climb to the overlay root, whose scaleX shows the window
 * size.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.qgame.livesdk.webview.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The live hall: in BrowserActivity, and over the game (small and full window, back). */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    /**
     * Loaded urls are compared to this by exact string equality, so any change in the order or
     * value of the query parameters breaks those checks.
     */
    private static final String HALL = "http://test.live.example/sdk/index?egame_id=2000001&_pggwv=16";

    /**
     * Replaced in theInGameHallOpensOnTheGameStartedAgain, so exit() always ends whichever
     * activity is current.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @BeforeClass
    public static void server() {
        // Runs once, before any launch, and all tests share it.
        Game.startServer();
    }

    @Before
    public void launch() {
        controller = Game.launch();
        game = controller.get();
    }

    @After
    public void exit() {
        // back to the game through the pages still open
        for (int i = 0; i < 5 && game.bridge.doOnBackPressed(); i++) {
            // Runs queued work after each back that was handled, so the next doOnBackPressed sees
            // the state that back left. The cap of 5 stops the loop even if back keeps being
            // taken.
            Game.idle();
        }
        // Exits only after the hall's pages are closed, so each test leaves no overlay behind.
        Game.exit(controller);
    }

    @Test
    public void theHallOpensInBrowserActivityWithItsTitleBarAndThePlayersCookies() {
        // Robolectric does not start the activity; it only records the intent. The test reads that
        // intent here and builds the BrowserActivity itself below.
        game.findViewById(R.id.btn_live_hall).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HALL, started.getStringExtra("url"));

        // setup() takes the activity through create, start and resume, so the page has loaded by
        // the time the checks below run.
        BrowserActivity hall = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals(hall.getString(com.tencent.qgame.livesdk.R.string.back), hall.getLeftBtn().getText().toString());
        assertEquals(HALL, shadowOf(page(hall)).getLastLoadedUrl());
        // The cookie string holds every cookie for the hall's url. It is passed as the assertion
        // message so a failure shows what was actually there.
        String cookies = CookieManager.getInstance().getCookie(HALL);
        assertTrue(cookies, cookies.contains("pgg_openid=example-player"));
    }

    @Test
    public void theInGameHallShrinksGrowsAndGoesBackToTheGame() {
        CustomWebView page = openInGame();
        pageCalls(page, "showSmallWindow", "{}");
        waitForEvent("webview status 2");
        // scaleX is a float, so the small size of 0.4 is matched within 0.001 rather than by
        // equality.
        Game.waitFor("the small window", 2000, () -> Math.abs(overlay(page).getScaleX() - 0.4f) < 0.001f);
        // the in-game hall button while small: full window again
        game.findViewById(R.id.btn_live_hall_in_game).performClick();
        waitForEvent("webview status 3");
        // Full size is exactly 1f, so equality is enough here.
        Game.waitFor("the full window", 2000, () -> overlay(page).getScaleX() == 1f);

        game.onBackPressed();
        waitForEvent("webview status 1");
        // No CustomWebView is left under the content view: back removed the overlay rather than
        // hiding it.
        assertNull(find(game.findViewById(android.R.id.content), CustomWebView.class));
        // The hall took the back press, so the activity itself is not finishing.
        assertFalse("back went to the hall, not to the game", game.isFinishing());
    }

    @Test
    public void theInGameHallOpensAgainAfterClosingWhileSmall() {
        CustomWebView page = openInGame();
        pageCalls(page, "showSmallWindow", "{}");
        waitForEvent("webview status 2");
        // Any shrink below 1 will do here; the close is what is under test.
        Game.waitFor("the small window", 2000, () -> overlay(page).getScaleX() < 1f);
        game.onBackPressed();
        waitForEvent("webview status 1");

        // Without the clear, the second openInGame would find the first "webview status 0" and
        // return before the new overlay exists.
        game.events.clear();
        openInGame();
    }

    @Test
    public void backWhileTheHallShrinksGoesBackToTheGame() {
        CustomWebView page = openInGame();
        // The bridge call is made without idling, so the shrink is still pending when back is
        // pressed on the next line.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "jsbridge://ui/showSmallWindow?p=%7B%7D"));
        game.onBackPressed();
        waitForEvent("webview status 1");
        // the shrinking ends after the hall is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(game.isFinishing());
    }

    @Test
    public void theInGameHallOpensOnTheGameStartedAgain() {
        // the game is destroyed with the hall open, then started again in the same process
        openInGame();
        // The activity is destroyed with the hall still open. The second openInGame proves the
        // overlay works on a new activity in the same process.
        Game.exit(controller);
        controller = Game.launch();
        game = controller.get();
        openInGame();
    }

    @Test
    public void backReturnsThroughThePagesTheHallOpened() {
        // opened and closed once before, as a player does
        openInGame();
        game.onBackPressed();
        waitForEvent("webview status 1");
        // Clears the first open's events so that waits below match only the second open.
        game.events.clear();
        CustomWebView page = openInGame();
        String first = "http://test.live.example/sdk/rank?_pggwv=16";
        String second = "http://test.live.example/sdk/room?_pggwv=16";
        pageCalls(page, "openUrl", "{\"url\":\"" + first + "\"}");
        pageCalls(page, "openUrl", "{\"url\":\"" + second + "\"}");
        // openUrl loads each url in the same web view instead of opening a new one.
        assertEquals(second, shadowOf(page).getLastLoadedUrl());

        game.onBackPressed();
        // Back steps through the loaded urls in reverse order: second, then first, then the hall.
        Game.waitFor("the page before", 2000, () -> first.equals(shadowOf(page).getLastLoadedUrl()));
        game.onBackPressed();
        Game.waitFor("the hall", 2000, () -> HALL.equals(shadowOf(page).getLastLoadedUrl()));
    }

    /** The in-game hall button: the hall's web view laid over the game's own content. */
    private CustomWebView openInGame() {
        game.findViewById(R.id.btn_live_hall_in_game).performClick();
        // Waits for the open event first, so the overlay is in the view tree before the search
        // below.
        waitForEvent("webview status 0");
        // The search starts at the game's content view, so only the overlay's web view is found,
        // not any other window.
        CustomWebView page = find(game.findViewById(android.R.id.content), CustomWebView.class);
        assertEquals(HALL, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** What the page's script does to call the SDK: it navigates to a jsbridge url. */
    private static void pageCalls(CustomWebView page, String method, String json) {
        String url = "jsbridge://ui/" + method + "?p=" + Uri.encode(json) + "&callback=done";
        // A true result means the client took the url as a bridge call, and the web view does not
        // navigate to it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        // Runs the work the bridge call queued before the caller checks its effects.
        Game.idle();
    }

    private void waitForEvent(String event) {
        Game.waitFor(event, 3000, () -> {
            // Reads under the list's own lock so the check does not race a concurrent add.
            synchronized (game.events) {
                return game.events.contains(event);
            }
        });
    }

    /** The overlay's root: the view BrowserManager adds to the game's content. */
    private View overlay(View page) {
        View view = page;
        ViewGroup content = game.findViewById(android.R.id.content);
        // The page must lie inside content. The loop stops at the direct child of content, which
        // is the view whose scale changes with the window size.
        while (view.getParent() != content) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: the root is checked before its children, and the first match
        // is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view of the type is in the tree; the hall-closed check relies on this.
        return null;
    }

    private static CustomWebView page(Activity activity) {
        // Starts from the decor view, so it covers the whole window, title bar included.
        return find(activity.getWindow().getDecorView(), CustomWebView.class);
    }
}
