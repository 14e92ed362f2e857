package com.tencent.qgame.live.domain.interactor;

import static com.tencent.qgame.live.ServerTestEnv.GAME_ID;
import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApplyLive, StartLive, RenewLive and EndLive, one live from apply to end. */
@RunWith(RobolectricTestRunner.class)
public class LiveLifecycleUsecasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ServerTestEnv.start();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    @Test
    public void applyStartRenewEnd() throws Exception {
        LiveApplyRspInfo applied = result(new ApplyLive(context, "title", "desc", GAME_ID, 600).execute());
        StubServer.Live live = StubServer.getLive(applied.pid);
        assertEquals("applied", live.state);
        assertEquals(live.sid, applied.sid);
        assertEquals(live.pushUrl, applied.pushUrl);
        assertEquals(live.playUrl, applied.playUrl);
        assertEquals(600, applied.allotDuration);
        assertEquals(live.expireTs, applied.expireTime);
        assertEquals(1, applied.modelConfigInfo.mediaProduceType);
        assertEquals(101, applied.modelConfigInfo.version);

        LiveStartRspInfo started = result(new StartLive(applied.pid, applied.sid, applied.pushUrl, applied.playUrl,
                "title", "desc", GAME_ID, 540, 1000, 960, 540, "{\"k\":1}", 1).execute());
        assertEquals("Live now", started.shareTitle);
        assertTrue(started.targetUrl, started.targetUrl.endsWith("/live/" + applied.pid));
        live = StubServer.getLive(applied.pid);
        assertEquals("live", live.state);
        assertEquals(1000, live.codeRate);
        assertEquals(960, live.height);
        assertEquals(540, live.width);
        assertEquals(1, live.type);
        assertEquals("{\"k\":1}", live.startExtInfo);

        LiveRenewRspInfo renewed = result(new RenewLive(applied.pid, 0).execute());
        assertEquals(3600, renewed.allotDuration);
        assertEquals(StubServer.getLive(applied.pid).expireTs, renewed.expireTime);
        assertEquals(applied.pushUrl, renewed.pushUrl);

        assertEquals("", result(new EndLive(applied.pid).execute()));
        assertEquals("ended", StubServer.getLive(applied.pid).state);
    }

    @Test
    public void applyKeepsTheModelConfigAndReusesItWhileTheVersionHolds() throws Exception {
        result(new ApplyLive(context, "t", "d", GAME_ID, 0).execute());
        SharedPreferences sp = context.getSharedPreferences("sdk_model_config" + GAME_ID, 0);
        assertEquals(101, sp.getInt("key_version", 0));
        // The server leaves out the config of the version the client holds: the kept copy is used.
        sp.edit().putString("key_configure", "{\"liveFrameRate\":99}").commit();
        LiveApplyRspInfo again = result(new ApplyLive(context, "t", "d", GAME_ID, 0).execute());
        assertEquals(99, again.modelConfigInfo.liveFrameRate);
        assertTrue(again.modelConfigInfo.isDefaultValue);
    }
}
