package com.tencent.qgame.live.domain.interactor;

import static com.tencent.qgame.live.ServerTestEnv.GAME_ID;
import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** LiveAddAdmin, LiveCancelAdmin and LiveSilenceUser. */
@RunWith(RobolectricTestRunner.class)
public class AdminUsecasesTest {

    @Before
    public void setUp() {
        ServerTestEnv.start();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    @Test
    public void addAndCancelAdmin() throws Exception {
        assertEquals(Integer.valueOf(0), result(new LiveAddAdmin(10001, 20001).execute()));
        assertEquals(Collections.singleton(20001L), StubServer.getAdmins(10001));
        assertEquals(Integer.valueOf(0), result(new LiveCancelAdmin(10001, 20001).execute()));
        assertEquals(Collections.emptySet(), StubServer.getAdmins(10001));
    }

    @Test
    public void silencedUserCanNoLongerComment() throws Exception {
        String pid = result(new ApplyLive(RuntimeEnvironment.getApplication(), "t", "d", GAME_ID, 0).execute()).pid;
        // Banned type 2: for a time, here 60 s.
        assertEquals(Integer.valueOf(0), result(new LiveSilenceUser(10001, 2, pid, 20002, 60).execute()));
        assertEquals(Collections.singleton(20002L), StubServer.getBannedUsers(pid));
        assertNull(StubServer.postComment(pid, 20002, "viewer", "hi", 0));
    }
}
