/*
 * Hosts one bridge per activity instance. onCreate sizes the bridge from the display and registers
 * five listeners that write into the public lists and the events log. It then runs doOnCreate,
 * initPrivacyMode and setDanmakuEnabled before setup, and keeps setup's result in setupResult.
 * Each button maps onto one bridge call in onClick. The activity is itself the render-loop
 * Runnable: onResume posts it on a main-looper handler and onPause removes it, so frameUpdated is
 * only called while the activity is resumed. Every add to the shared lists locks that list, so a
 * reader that locks the same list sees it whole.
 */
package com.tencent.qgame.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.livesdk.bridge.CommentReceiveListener;
import com.tencent.qgame.livesdk.bridge.ShareListener;
import com.tencent.qgame.livesdk.bridge.Unity3D;
import com.tencent.qgame.livesdk.bridge.UserAccountListener;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.webview.Account;
import com.tencent.qgame.livesdk.webview.ShareContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's activity: it does what a game does with the SDK. It builds the bridge, sets
 * its listeners, calls setup, passes its lifecycle on, reports each frame, and gives the player
 * buttons that call the bridge. What comes back is printed as "[game] ..." lines and kept in
 * {@link #events}.
 */
public class GameActivity extends Activity implements View.OnClickListener, Runnable {

    /** One frame each 16 ms while the game is in front. */
    private static final long FRAME_MS = 16;

    /** The game's id with the live service, its WNS id, and the server environment (1: debug). */
    public static final String GAME_ID = "2000001";
    public static final String WNS_ID = "1000001";
    public static final int ENVIRONMENT = 1;

    /** The player's account, as the game's own login gives it. */
    public static final Account PLAYER = new Account(Account.LOGIN_TYPE_QQ, "1000001", "example-player", "example-token");

    /**
     * Created in onCreate and null before it; every other method here assumes onCreate has already
     * run.
     */
    public Unity3D bridge;
    public boolean setupResult;
    /**
     * Every line passed to event, in arrival order, guarded by its own monitor.
     */
    public final List<String> events = new ArrayList<String>();
    /**
     * Each live status the listener heard, duplicates included; tests poll it and empty it with
     * Game.clearStatuses to wait for a repeat.
     */
    public final List<Integer> statuses = new ArrayList<Integer>();
    public final List<VideoDanmaku> comments = new ArrayList<VideoDanmaku>();
    /**
     * Incremented once per run call and never reset, so it keeps growing across pause and resume.
     */
    public int frames;

    /**
     * The camera button's toggle state; starts off, so the first click tries to show the camera.
     */
    private boolean mCameraOn;
    /**
     * Starts true to match setDanmakuEnabled(true) in onCreate, so the first click of the comments
     * button hides them.
     */
    private boolean mCommentsOn = true;
    /**
     * run re-posts itself through this handler, so the whole frame loop stays on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // The bridge takes the display's full pixel size, for example 1280 by 720; BridgeTest
        // shows a height of 0 is refused with IllegalArgumentException.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        bridge = new Unity3D(this, GAME_ID, WNS_ID, metrics.widthPixels, metrics.heightPixels, ENVIRONMENT);
        // All listeners are set before doOnCreate and setup, so the status heard right after
        // launch (2 in the tests) already lands in statuses.
        bridge.setLiveStatusChangedListener(new OnLiveStatusChangedListener() {
            @Override
            public void onLiveStatusChanged(int status) {
                synchronized (statuses) {
                    statuses.add(status);
                }
                event("live status " + status);
            }
        });
        bridge.setErrorCodeListener(new ErrorCodeListener() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                event("error " + errorCode + ": " + errorMsg);
            }
        });
        bridge.setCommentReceiveListener(new CommentReceiveListener() {
            @Override
            public void onCommentReceive(List<VideoDanmaku> received) {
                // Each comment of a batch is locked and added on its own, so a reader between two
                // adds can see part of a batch.
                for (VideoDanmaku comment : received) {
                    synchronized (comments) {
                        comments.add(comment);
                    }
                    event("comment " + comment.nick + ": " + comment.msgContent);
                }
            }
        });
        bridge.setShareListener(new ShareListener() {
            @Override
            public void share(ShareContent content) {
                event("share " + content.title + " " + content.targetUrl);
            }
        });
        bridge.setWebViewStatusChangedListener(new WebViewStatusChangedListener() {
            @Override
            public void onWebViewStatusChanged(int status) {
                event("webview status " + status);
            }
        });
        // doOnCreate, privacy mode and danmaku setting all precede setup, which is the last bridge
        // call of onCreate.
        bridge.doOnCreate();
        // What viewers see while the game is in the background: the game's own picture and tip.
        bridge.initPrivacyMode("android.resource://" + getPackageName() + "/" + R.drawable.privacy_screen,
                getString(R.string.privacy_tip));
        bridge.setDanmakuEnabled(true);
        // The listener always returns the fixed PLAYER account; BridgeTest shows its open id
        // becomes the current account as soon as setup runs.
        setupResult = bridge.setup(new UserAccountListener() {
            @Override
            public Account getUserAccount() {
                return PLAYER;
            }
        });
        event("setup " + setupResult + ", sdk " + bridge.getVersionName());

        // All seven buttons share this activity as their click listener and are told apart by id
        // in onClick.
        int[] buttons = {R.id.btn_go_live, R.id.btn_stop_live, R.id.btn_live_hall, R.id.btn_live_hall_in_game,
                R.id.btn_camera, R.id.btn_share, R.id.btn_comments};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_live) {
            bridge.startLiveBroadcast(getString(R.string.live_title), getString(R.string.live_description));
        } else if (id == R.id.btn_stop_live) {
            bridge.stopLiveBroadcast();
        } else if (id == R.id.btn_live_hall) {
            bridge.enterLiveHall(this);
        } else if (id == R.id.btn_live_hall_in_game) {
            bridge.enterLiveHallInGame(this);
        } else if (id == R.id.btn_camera) {
            // The flag is flipped first and then replaced by showCamera's result, so a refused
            // camera leaves it false and the next click tries to show again instead of hiding.
            mCameraOn = !mCameraOn;
            if (mCameraOn) {
                mCameraOn = bridge.showCamera();
            } else {
                bridge.hideCamera();
            }
        } else if (id == R.id.btn_share) {
            bridge.shareLiveBroadcast();
        } else if (id == R.id.btn_comments) {
            // After the toggle the label names the next click's action: once comments are hidden
            // the button reads comments_on.
            mCommentsOn = !mCommentsOn;
            if (mCommentsOn) {
                bridge.showDanmaku();
            } else {
                bridge.hideDanmaku();
            }
            ((Button) v).setText(mCommentsOn ? R.string.comments_off : R.string.comments_on);
        }
    }

    /** The game's render loop: after each frame drawn the SDK is told. */
    @Override
    public void run() {
        // One frame report, one count, one re-post: each call schedules exactly one next call, so
        // the single removeCallbacks in onPause ends the chain.
        bridge.frameUpdated();
        frames++;
        mHandler.postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bridge.doOnResume();
        // The first frame comes FRAME_MS after resuming, not at once.
        mHandler.postDelayed(this, FRAME_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Callbacks are removed before doOnPause, so no frame is reported to a paused bridge.
        mHandler.removeCallbacks(this);
        bridge.doOnPause();
    }

    @Override
    protected void onDestroy() {
        // BridgeTest shows tearDown returns the status to 1 and releases the Unity3D display; the
        // event is logged before super.onDestroy.
        bridge.doOnDestroy();
        bridge.tearDown();
        event("tearDown");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed when the bridge reports it handled it; otherwise the activity gets the
        // default behaviour and finishes.
        if (!bridge.doOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Records under the list's lock, then prints outside it, so printing never holds the lock.
     */
    private void event(String text) {
        synchronized (events) {
            events.add(text);
        }
        System.out.println("[game] " + text);
    }
}
