package com.tencent.qgame.live.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** What a server error on live_start does to a live starting through LiveManager. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartErrorTest {

    private static final String LIVE_START = "pgg_live_utility_mt_svr.live_start";

    private LiveHost host;

    @Before
    public void setUp() throws Exception {
        host = new LiveHost(2);
        host.setup();
        host.waitForState(2);
    }

    @After
    public void stopServer() {
        LiveHost.stopServer();
    }

    @Test
    public void serverErrorEndsInErrorStateWithItsCode() throws Exception {
        StubServer.failNextRequests(LIVE_START, 1, -361004, "start failed");
        host.start("my game live");
        host.waitForState(9);
        assertEquals(Collections.singletonList("-361004 start failed"), host.errors);
        assertEquals(-361004, host.live.getErrorCode());
        assertNull(LiveDataManager.getInstance().getCurrentLiveInfo());
    }

    @Test
    public void busyServerIsAskedOnceMore() throws Exception {
        StubServer.failNextRequests(LIVE_START, 1, -361014, "busy");
        host.start("my game live");
        host.waitForState(4);
        assertEquals(Collections.emptyList(), host.errors);
        String pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        assertEquals("live", StubServer.getLive(pid).state);
    }
}
