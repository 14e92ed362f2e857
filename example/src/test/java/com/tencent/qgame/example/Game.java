/*
 * Static helpers shared by the tests and the scripted run. startServer and launch prepare the stub
 * server and the shadowed system: two cameras, the compat change, the consent component and the
 * microphone. waitFor drives the main looper in 16 ms clock steps until a Callable predicate turns
 * true, and the predicates here read windows, visibility, frame counts or the game's statuses
 * under its lock. exit, answerScreenCapture and goLive script the player's and the system's part
 * of a live.
 */
package com.tencent.qgame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppCompatCallbacks;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.startup.RealTimeMicrophone;
import com.tencent.qgame.live.startup.ScreenMirror;
import com.tencent.qgame.livesdk.widget.LiveWidget;
import com.tencent.qgame.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the runs and tests share: the stand-in server, the game's start, the system's part. */
final class Game {

    /**
     * Only static members; never instantiated.
     */
    private Game() {
    }

    /**
     * Starts the stand-in game server in this process on a free port, where the SDK looks for it.
     * It serves the live config of produce type 3, the SDK's own default, so that every live of a
     * test class takes the same path (the pusher captures the screen); ScreenCaptureTest and
     * GameRun ask for type 1.
     */
    static void startServer() {
        // Set on every call, before the running check, so each class starts from type 3 even if an
        // earlier class left the server on type 1.
        StubServer.setProduceType(3);
        if (!StubServer.isRunning()) {
            // Port 0 lets the system choose a port, which is then published as the
            // qgame.server.port property; the server is started at most once per process.
            System.setProperty("qgame.server.port", String.valueOf(StubServer.start(0)));
        }
    }

    /** The game as the launcher starts it (created, started, resumed) on a phone with two cameras. */
    static ActivityController<GameActivity> launch() {
        // Camera id 0 faces back and id 1 faces front.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // As the system does for an app that targets 33: the changes enabled since 34 are off
        // (here MediaProjection's "register a callback before capture", 269849258).
        AppCompatCallbacks.install(new long[] {269849258L}, new long[0]);
        // The system's screen-capture consent activity, which createScreenCaptureIntent names.
        Application app = RuntimeEnvironment.getApplication();
        // Registering the consent intent's component lets the shadow package manager resolve it
        // when the SDK starts it.
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        RealTimeMicrophone.install();
        if (System.getenv("EXAMPLE_LOG") != null) {
            ShadowLog.stream = System.out; // EXAMPLE_LOG=1: the SDK's log too
        }
        // setup drives create, start, resume and visible, as a launcher start does.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Leaves the game: a live still on is stopped first (status 8), then the activity ends. */
    static void exit(ActivityController<GameActivity> controller) {
        GameActivity game = controller.get();
        // Statuses 3 through 6 count as a live still on; stopping it with the button mirrors what
        // the player would do.
        int status = game.bridge.getLiveBroadcastStatus();
        if (status >= 3 && status <= 6) {
            game.findViewById(R.id.btn_stop_live).performClick();
            waitForStatus(game, 8);
        }
        // after a live (8) or a failed one (9) the SDK takes its comment widget off
        waitFor("the comment widget gone", 2000, shown(LiveWidget.class, false));
        // Pause, stop and destroy in order, then idle runs whatever they left due on the main
        // looper.
        controller.pause().stop().destroy();
        idle();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        // Runs only tasks already due; the looper's clock is not advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of that class the SDK has added (a widget), or null. */
    static <T extends View> T window(Class<T> type) {
        // Scans the views the shadow window manager recorded and returns the first match, so with
        // two windows of one class only one is returned.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    static Callable<Boolean> shown(final Class<? extends View> type, final boolean shown) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True when the window's presence equals the wanted state, so shown(type, false)
                // waits for removal.
                return (window(type) != null) == shown;
            }
        };
    }

    static Callable<Boolean> visibility(final View view, final int visibility) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == visibility;
            }
        };
    }

    static Callable<Boolean> framesDrawn(final GameActivity game, final int frames) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.frames >= frames;
            }
        };
    }

    /** Forgets the statuses heard so far, to wait for the next ones. */
    static void clearStatuses(GameActivity game) {
        synchronized (game.statuses) {
            game.statuses.clear();
        }
    }

    /**
     * Runs the main looper (16 ms of clock a turn, so frames are drawn) until done gives true;
     * fails after timeoutMs of real time.
     */
    static void waitFor(String what, long timeoutMs, Callable<Boolean> done) {
        // The deadline is real time. done is checked before the first turn, so a condition that
        // already holds returns without running the looper.
        long deadline = System.currentTimeMillis() + timeoutMs;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > deadline) {
                    // fail throws AssertionError, which is an Error rather than an Exception, so
                    // it passes the catch unwrapped; exceptions from done or sleep are wrapped
                    // with the waited-for text.
                    fail("timed out waiting for " + what);
                }
                // Each turn moves the looper clock 16 ms, one FRAME_MS, so a frame is drawn, then
                // sleeps 10 ms of real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Waits until the game's status listener has heard status. */
    static void waitForStatus(GameActivity game, int status) {
        // Allows 15000 ms of real time.
        waitFor("live status " + status, 15000, heard(game, status));
    }

    static Callable<Boolean> heard(final GameActivity game, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (game.statuses) {
                    // contains is true once the status was ever heard, not only when it is the
                    // latest; clearStatuses is needed to wait for a repeat.
                    return game.statuses.contains(status);
                }
            }
        };
    }

    /**
     * Answers as done does, while the system mirrors the screen into the SDK's capture display
     * (produce type 1) as its compositor does: a frame every sixth turn of waitFor (about 100 ms
     * of the clock).
     */
    static Callable<Boolean> mirroring(final Callable<Boolean> done) {
        return new Callable<Boolean>() {
            // One counter per Callable instance: frames are shown on turns 0, 6, 12 and so on, and
            // at 16 ms per turn that is 96 ms of clock between frames.
            private int turn;

            @Override
            public Boolean call() throws Exception {
                if (turn++ % 6 == 0) {
                    ScreenMirror.showFrame();
                }
                return done.call();
            }
        };
    }

    /**
     * Answers the SDK's screen-capture request as the system does: the consent activity it started
     * is created, its capture intent gets RESULT_OK with a projection (or RESULT_CANCELED when the
     * player refuses), and it finishes.
     */
    static void answerScreenCapture(boolean granted) {
        // getNextStartedActivity consumes the intent, so this must be the first read after the
        // SDK's request.
        Intent grant = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the SDK asked for no screen capture", grant);
        assertEquals(ProjectionPermissionGrantActivity.class.getName(), grant.getComponent().getClassName());
        ActivityController<ProjectionPermissionGrantActivity> consent =
                Robolectric.buildActivity(ProjectionPermissionGrantActivity.class, grant).setup();
        // The capture request the consent activity started; receiveResult delivers the answer to
        // it as the system would.
        ShadowActivity.IntentForResult request = shadowOf(consent.get()).getNextStartedActivityForResult();
        if (granted) {
            shadowOf(consent.get()).receiveResult(request.intent, Activity.RESULT_OK, projectionToken());
        } else {
            shadowOf(consent.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        }
        // The consent activity is ended, as it finishes after answering.
        consent.pause().stop().destroy();
    }

    /**
     * The result data the system's consent activity returns: the token of a granted projection
     * (MediaProjectionManager.EXTRA_MEDIA_PROJECTION), here a projection that allows everything.
     */
    static Intent projectionToken() {
        // The proxy answers asBinder with this token, echoes the first argument of
        // applyVirtualDisplayFlags, returns true for boolean methods and 0 for int methods, and
        // returns null for everything else.
        final Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if ("asBinder".equals(method.getName())) {
                            return token;
                        } else if ("applyVirtualDisplayFlags".equals(method.getName())) {
                            return args[0];
                        } else if (method.getReturnType() == boolean.class) {
                            return true;
                        } else if (method.getReturnType() == int.class) {
                            return 0;
                        }
                        return null;
                    }
                });
        // attachInterface makes the token's local interface lookup return the proxy, so the code
        // that reads the binder from the extra gets this projection without any IPC.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** Go live: the button, then live (status 4). */
    static void goLive(GameActivity game) {
        // Covers only lives that ask for no consent; a type 1 live needs answerScreenCapture
        // between the click and the wait.
        game.findViewById(R.id.btn_go_live).performClick();
        waitForStatus(game, 4);
    }
}
