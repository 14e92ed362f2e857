package com.tencent.qgame.live.presentation;

import static com.tencent.qgame.live.ServerTestEnv.GAME_ID;
import static com.tencent.qgame.live.ServerTestEnv.await;
import static org.junit.Assert.assertEquals;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDataManagerTest {

    private final LiveDataManager data = LiveDataManager.getInstance();
    private final List<String> requests = ServerTestEnv.sRequests;

    @Before
    public void setUp() {
        ServerTestEnv.start();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    @Test
    public void dealConfigRequestLogsInOncePerAccountAndFetchesTheUserConfig() throws Exception {
        data.dealConfigRequest(GAME_ID, ServerTestEnv.sOpenId);
        await("profile and user config", () -> data.mUserProfile != null && data.userConfigRspInfo != null);
        assertEquals(10001, data.mUserProfile.uid);
        assertEquals("player10001", data.mUserProfile.nickName);
        assertEquals(2, data.userConfigRspInfo.logLevel);
        assertEquals(95, data.userConfig.cpuThreshold);

        // Both known: nothing is asked again.
        requests.clear();
        data.dealConfigRequest(GAME_ID, ServerTestEnv.sOpenId);
        assertEquals(Collections.emptyList(), requests);

        // Another account: updateAccount forgets the login, and the next call logs in again.
        ServerTestEnv.sOpenId = "other_" + ServerTestEnv.sOpenId;
        data.updateAccount(ServerTestEnv.sOpenId);
        data.dealConfigRequest(GAME_ID, ServerTestEnv.sOpenId);
        assertEquals(Arrays.asList("pgg_live_utility_mt_svr.get_user_info"), requests);
        await("the other account's profile", () -> data.mUserProfile.uid == 10002);
    }

    @Test
    public void startLiveHandsTheServerCodeToItsListener() throws Exception {
        StubServer.failNextRequests("pgg_live_utility_mt_svr.live_start", 1, -361014, "busy");
        final Object[] result = new Object[2];
        data.startLive("pid", "sid", "rtmp://push", "http://play", "", "", GAME_ID, 540, 1000, 960, 540, null, 0,
                new LiveStartingListener() {
                    @Override
                    public void onResult(int code, String msg) {
                        result[0] = code;
                        result[1] = msg;
                    }
                });
        await("the start result", () -> result[0] != null);
        assertEquals(-361014, result[0]);
        assertEquals("busy", result[1]);
    }
}
