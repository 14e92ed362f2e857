package com.tencent.qgame.livesdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.QGameBridge;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.wns.GetLiveSdkDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The web pages the game opens (live hall as its own activity or over the game) and the calls
 * those pages make into the SDK's JS plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {

    /**
     * The URL enterLiveHall loads for game id "1001". Its _pggwv=16 hides the title bar in the
     * activity and opens pages in place in the overlay.
     */
    private static final String HALL = "http://test.live.example/sdk/index?egame_id=1001&_pggwv=16";

    private QGameBridge mBridge;
    private Activity mGame;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        LiveSdkManager.getInstance().initLiveSDK(1, app, new GetLiveSdkDataListener());
        mBridge = new QGameBridge(app, "1001", "1", 1280, 720, 8, 16000, 1);
        // The open id and token given here come back as the pgg_openid and pgg_access_token
        // cookies on the hall URL.
        mBridge.updateUserAccount(1, "app1", "open1", "token1");
        mGame = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // (the bridge's own tearDown needs a setup before it)
        LiveBroadcastManager.instance().setShareListener(null);
        mBridge.setWebViewStatusChangedListener(null);
    }

    /** The activity the last startActivity of from asked for, built up to resumed. */
    private static BrowserActivity nextBrowser(Activity from) {
        // Robolectric takes the intent off the queue, so each started activity is built once, and
        // a later read returns null when nothing new was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    private static CustomWebView webView(BrowserActivity activity) {
        // The web view is the first child of the activity's content layout.
        return (CustomWebView) activity.mContentLayout.getChildAt(0);
    }

    /**
     * The page calls business.method with params (see DefaultJsApiParserFactory); returns the
     * script the answer ran in the page, or null when nothing new ran.
     */
    private static String call(CustomWebView webView, String method, String params) {
        // A script that was already the last one before the call counts as nothing new, so an
        // answer identical to the previous one also gives null.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView,
                "jsbridge://" + method + "?p=" + Uri.encode(params) + "&callback=cb"));
        String after = shadowOf(webView).getLastEvaluatedJavascript();
        return after == null || after.equals(before) ? null : after;
    }

    @Test
    public void liveHallOpensWithTitleBarAndLoginCookies() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);

        assertEquals(HALL, shadowOf(webView(hall)).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(HALL);
        assertTrue(cookies, cookies.contains("pgg_openid=open1") && cookies.contains("pgg_access_token=token1"));
        // the page sits under the title bar, which the hall url (_pggwv=16) hides
        View title = hall.findViewById(R.id.common_title);
        // The title bar and the content layout have the same parent, so the page sits below the
        // bar, not inside it.
        assertEquals(title.getParent(), hall.mContentLayout.getParent());
        assertEquals(View.GONE, title.getVisibility());
        TextView back = hall.findViewById(R.id.ivTitleBtnLeft);
        assertEquals("Back", back.getText().toString());
        // The Back text button finishes the activity.
        back.performClick();
        assertTrue(hall.isFinishing());
    }

    @Test
    public void downloadThatNoAppOpensLeavesThePage() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);
        // With activity checking on, a startActivity that nothing can resolve throws. No app
        // handles the apk download here, and the page must still stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(webView(hall)).getDownloadListener().onDownloadStart("http://test.live.example/game.apk", "",
                "", "application/vnd.android.package-archive", 1024);
        assertFalse(hall.isFinishing());
    }

    @Test
    public void pageCallReachesUiPluginAndItsAnswerComesBack() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);

        assertEquals("cb({\"result\":true})", call(webView(hall), "ui/setTitleVisible", "{\"visible\":true}"));
        // The plugin's answer and the view change both happen during the call, with no looper idle
        // in between.
        assertEquals(View.VISIBLE, hall.findViewById(R.id.common_title).getVisibility());
        // a separate activity can't shrink into a small window; the overlay can (see below)
        assertEquals("cb({\"result\":false})", call(webView(hall), "ui/isSupportSmallWindow", "{}"));
    }

    @Test
    public void openUrlStartsAPageWithTheRulesOfItsUrl() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);

        // target 1 starts a new BrowserActivity. The title passed with the URL becomes its title
        // text.
        call(webView(hall), "ui/openUrl", "{\"url\":\"http://test.live.example/rank?_pggwv=1\",\"target\":1,\"title\":\"Rank\"}");
        BrowserActivity rank = nextBrowser(hall);
        assertEquals("http://test.live.example/rank?_pggwv=1", shadowOf(webView(rank)).getLastLoadedUrl());
        assertEquals("Rank", rank.getTitleText().toString());
        // _pggwv bit 1: title bar shown, back button hidden
        assertEquals(View.VISIBLE, rank.findViewById(R.id.common_title).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.ivTitleBtnLeft).getVisibility());
    }

    @Test
    public void pageSetsItsTitleAndRightButton() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);
        CustomWebView webView = webView(hall);

        // The right button keeps the callback name from the page, and a click runs it with no
        // arguments.
        call(webView, "ui/setTitleButtons", "{\"title\":\"Hall\",\"right\":{\"title\":\"Rules\",\"callback\":\"onRules\"}}");
        assertEquals("Hall", hall.getTitleText().toString());
        TextView right = hall.getRightBtn();
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("Rules", right.getText().toString());
        right.performClick();
        assertEquals("onRules()", shadowOf(webView).getLastEvaluatedJavascript());
        // setRightButton with hidden true hides the button the earlier call showed.
        call(webView, "ui/setRightButton", "{\"hidden\":true}");
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void closeWebViewsModeTwoClosesTheEarlierPages() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);
        call(webView(hall), "ui/openUrl", "{\"url\":\"http://test.live.example/rank\",\"target\":1}");
        BrowserActivity rank = nextBrowser(hall);

        // Mode 2 closes the pages opened before this one, and exclude keeps the calling page open.
        // Finishing is posted to the main looper, so the test idles it before checking.
        call(webView(rank), "ui/closeWebViews", "{\"mode\":2,\"exclude\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hall.isFinishing());
        assertFalse(rank.isFinishing());
    }

    @Test
    public void openUrlTargetPicksThisPageOrTheSystemBrowser() {
        mBridge.enterLiveHall(mGame);
        BrowserActivity hall = nextBrowser(mGame);

        // With no target the URL loads in the same web view and no activity is started.
        call(webView(hall), "ui/openUrl", "{\"url\":\"http://test.live.example/a\"}");
        assertEquals("http://test.live.example/a", shadowOf(webView(hall)).getLastLoadedUrl());
        assertNull(shadowOf(hall).getNextStartedActivity());

        // Here target is given inside options, as 2. An ACTION_VIEW intent goes to the system
        // browser, and the web view stays on /a.
        call(webView(hall), "ui/openUrl", "{\"url\":\"http://test.live.example/b\",\"options\":{\"target\":2}}");
        Intent browser = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://test.live.example/b", browser.getDataString());
        assertEquals("http://test.live.example/a", shadowOf(webView(hall)).getLastLoadedUrl());
    }

    @Test
    public void closeHandlerTakesTheBackKeyUntilTheNextPage() {
        mBridge.enterLiveHall(mGame);
        CustomWebView webView = webView(nextBrowser(mGame));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        call(webView, "ui/setOnCloseHandler", "{\"callback\":\"onClose\"}");
        // With a close handler set, back is consumed and the page's onClose() runs instead of
        // going back.
        assertTrue(webView.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("onClose()", shadowOf(webView).getLastEvaluatedJavascript());

        // Starting a new page clears the close handler. The empty script is a marker: if back
        // still ran onClose() it would replace "", and it does not.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://test.live.example/next", null);
        webView.evaluateJavascript("", null);
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageSharesThroughTheGamesListener() {
        final List<ShareContent> shared = new ArrayList<>();
        mBridge.setShareListener(new ShareListener() {
            @Override
            public void share(ShareContent content) {
                shared.add(content);
            }
        });
        mBridge.enterLiveHall(mGame);
        CustomWebView webView = webView(nextBrowser(mGame));

        // The share plugin reports support because a listener is set on the bridge.
        assertEquals("cb({\"result\":true})", call(webView, "data/isSupportShare", "{}"));
        call(webView, "data/setShareInfo", "{\"title\":\"t\",\"desc\":\"d\",\"share_url\":\"http://s\",\"image_url\":\"http://i\"}");
        assertEquals(1, shared.size());
        // The page's desc, share_url and image_url become the content's description, targetUrl and
        // imageUrl.
        assertEquals("t|d|http://s|http://i", shared.get(0).title + "|" + shared.get(0).description + "|"
                + shared.get(0).targetUrl + "|" + shared.get(0).imageUrl);
        // desc, share_url and image_url are required: without one nothing is shared
        call(webView, "data/setShareInfo", "{\"title\":\"t\",\"share_url\":\"http://s\",\"image_url\":\"http://i\"}");
        assertEquals(1, shared.size());
    }

    @Test
    public void pageAsksTheDeviceForItsNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one; the plugin answers 1 for it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        mBridge.enterLiveHall(mGame);

        assertEquals("cb({\"result\":1})", call(webView(nextBrowser(mGame)), "device/getNetworkType", "{}"));
    }

    @Test
    public void hallInTheGameGoesBackThroughTheOpenedPages() {
        final List<Integer> statuses = new ArrayList<>();
        mBridge.setWebViewStatusChangedListener(new WebViewStatusChangedListener() {
            @Override
            public void onWebViewStatusChanged(int status) {
                statuses.add(status);
            }
        });
        mBridge.enterLiveHallInGame(mGame);
        // The overlay is added through the main looper, so the test idles it before looking for
        // the view.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = mGame.findViewById(android.R.id.content);
        // The overlay is the first view under the game's content view, and the web view is the
        // overlay's first child.
        CustomWebView webView = (CustomWebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(HALL, shadowOf(webView).getLastLoadedUrl());
        assertEquals("cb({\"result\":true})", call(webView, "ui/isSupportSmallWindow", "{}"));

        // pages with _pggwv bit 0x10 open in the overlay itself
        call(webView, "ui/openUrl", "{\"url\":\"http://test.live.example/a?_pggwv=16\"}");
        call(webView, "ui/openUrl", "{\"url\":\"http://test.live.example/b?_pggwv=16\"}");
        assertEquals("http://test.live.example/b?_pggwv=16", shadowOf(webView).getLastLoadedUrl());

        // popBack goes back one page in the overlay's history once the looper runs, from /b to /a.
        call(webView, "ui/popBack", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://test.live.example/a?_pggwv=16", shadowOf(webView).getLastLoadedUrl());
        // Back on the bridge goes back through the overlay's pages first and returns true while it
        // has handled the key.
        assertTrue(mBridge.doOnBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HALL, shadowOf(webView).getLastLoadedUrl());
        // At the hall page, back removes the overlay. After that nothing is left to handle, and
        // back returns false.
        assertTrue(mBridge.doOnBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        assertFalse(mBridge.doOnBackPressed());
        // Over opening, three page moves and closing, the listener got just two reports, 0 first
        // and then 1.
        assertEquals("[0, 1]", statuses.toString());
    }
}
