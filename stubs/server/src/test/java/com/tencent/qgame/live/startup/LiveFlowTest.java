package com.tencent.qgame.live.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qgame.live.media.ProjectionPermissionGrantActivity;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One live through LiveManager for each media produce type the model config can give: setup,
 * start to live (4), pause (5), resume (6, then 4 again), stop (7, then 8), against the stand-in
 * server and pusher. A live on the SDK's own capture (type 1) needs no media hooks from the host,
 * so it also runs set up without them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = {ScreenMirror.Reader.class, ScreenMirror.Plane.class})
public class LiveFlowTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "produce type {0}, media hooks {1}")
    public static Collection<Object[]> produceTypes() {
        return Arrays.asList(new Object[][]{{1, true}, {2, true}, {3, true}, {1, false}});
    }

    private final int produceType;
    private final boolean mediaHooks;

    public LiveFlowTest(int produceType, boolean mediaHooks) {
        this.produceType = produceType;
        this.mediaHooks = mediaHooks;
    }

    @After
    public void stopServer() {
        LiveHost.stopServer();
    }

    @Test
    public void setupStartPauseResumeStop() throws Exception {
        LiveHost host = new LiveHost(produceType);
        if (!mediaHooks) {
            host.mediaEvent = null;
        }
        assertEquals(0, host.setup());
        host.waitForState(2);

        host.start("my game live");
        if (produceType == 1) {
            grantScreenCapture(host);
        }
        host.waitForState(4);
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        assertEquals("live", StubServer.getLive(pid).state);

        if (produceType == 1) {
            showScreenFrame();
        }
        host.live.pause();
        host.waitForState(5);
        host.live.resume();
        host.waitForState(4);

        host.live.stop();
        host.waitForState(8);
        assertEquals("ended", StubServer.getLive(pid).state);
        // Starting (3) is announced once for each of its steps; only types 1 and 3 produce media.
        List<Integer> expected = produceType == 2 ? Arrays.asList(2, 3, 3, 3, 4, 5, 6, 4, 7, 8)
                : Arrays.asList(2, 3, 3, 3, 3, 4, 5, 6, 4, 7, 8);
        assertEquals(expected, host.states);
        assertEquals(0, host.errors.size());
    }

    /** Shows one frame of the screen and lets the SDK's recorder thread take it. */
    private static void showScreenFrame() {
        ScreenMirror.showFrame();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("RawVideoRecorder") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    /**
     * Answers the screen-capture consent as the system does: the SDK's permission activity asks
     * for it with startActivityForResult, the user accepts, and the answer carries the projection
     * token the system made.
     */
    private static void grantScreenCapture(LiveHost host) throws Exception {
        Intent[] request = new Intent[1];
        host.waitFor("permission request", () -> (request[0] = shadowOf(host.activity).getNextStartedActivity()) != null);
        assertEquals(ProjectionPermissionGrantActivity.class.getName(), request[0].getComponent().getClassName());
        ActivityController<ProjectionPermissionGrantActivity> controller =
                Robolectric.buildActivity(ProjectionPermissionGrantActivity.class, request[0]).setup();
        ShadowActivity.IntentForResult consent = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertNotNull(consent);

        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("asBinder")) {
                        return token;
                    } else if (method.getName().equals("applyVirtualDisplayFlags")) {
                        return args[0];
                    } else if (type == boolean.class) {
                        return true;
                    } else if (type == int.class) {
                        return 0;
                    }
                    return null;
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        Intent answer = new Intent().putExtras(extras);
        shadowOf(controller.get()).receiveResult(consent.intent, Activity.RESULT_OK, answer);
        controller.pause().stop().destroy();
    }
}
