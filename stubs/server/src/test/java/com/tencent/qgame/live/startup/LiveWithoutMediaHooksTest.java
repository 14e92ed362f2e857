package com.tencent.qgame.live.startup;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * A live on the SDK's own screen and microphone capture (produce type 1) needs no media hooks
 * from the host: set up without them, it goes live, pauses, resumes and stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScreenMirror.Reader.class, ScreenMirror.Plane.class})
public class LiveWithoutMediaHooksTest {

    @After
    public void stopServer() {
        LiveHost.stopServer();
    }

    @Test
    public void pausesAndResumesWithoutMediaHooks() throws Exception {
        LiveHost host = new LiveHost(1);
        host.mediaEvent = null;
        assertEquals(0, host.setup());
        host.waitForState(2);
        host.start("my game live");
        LiveFlowTest.grantScreenCapture(host);
        host.waitForState(4);
        LiveFlowTest.showScreenFrame();

        host.live.pause();
        host.waitForState(5);
        host.live.resume();
        host.waitForState(4);
        host.live.stop();
        host.waitForState(8);
        assertEquals(Arrays.asList(2, 3, 3, 3, 3, 4, 5, 6, 4, 7, 8), host.states);
        assertEquals(0, host.errors.size());
    }
}
