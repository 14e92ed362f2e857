package com.tencent.qgame.live.domain.interactor;

import static com.tencent.qgame.live.ServerTestEnv.GAME_ID;
import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.ShowCoverInfo;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginAuth, GetUserConfig, GetModelConfig, GetShareContent and GetShowCoverPic. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUsecasesTest {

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
    public void loginAuthGivesTheProfileOfTheSessionsOpenId() throws Exception {
        UserProfile profile = result(new LoginAuth().execute());
        assertEquals(10001, profile.uid);
        assertEquals("player10001", profile.nickName);
        assertEquals("http://localhost/avatar/default.png", profile.headerUrl);
        ServerTestEnv.sOpenId = "another";
        assertEquals(10002, result(new LoginAuth().execute()).uid);
    }

    @Test
    public void getUserConfigParsesAndKeepsTheUserConfig() throws Exception {
        UserConfigRspInfo rsp = result(new GetUserConfig(GAME_ID).execute());
        assertEquals(2, rsp.logLevel);
        assertEquals(95, rsp.userConfig.cpuThreshold);
        assertEquals(3, rsp.userConfig.bufferTime);
        SharedPreferences sp = context.getSharedPreferences("sdk_user_config" + GAME_ID, 0);
        assertEquals(2, sp.getInt("log_level", 0));
        assertTrue(sp.getString("user_config", ""), sp.getString("user_config", "").contains("\"cpuThreshold\":95"));
    }

    @Test
    public void getModelConfigParsesAndKeepsTheConfig() throws Exception {
        ModelConfig config = result(new GetModelConfig(320, 1080, 1920, GAME_ID).execute());
        assertEquals(1, config.mediaProduceType);
        assertEquals("audio/mp4a-latm", config.liveAudioMimeType);
        assertEquals(101, config.version);
        SharedPreferences sp = context.getSharedPreferences("sdk_model_config" + GAME_ID, 0);
        assertEquals(101, sp.getInt("key_version", 0));
    }

    @Test
    public void getShareContent() throws Exception {
        ShareContentInfo share = result(new GetShareContent("").execute());
        assertEquals("My game live", share.title);
        assertEquals("Watch me play", share.subtitle);
        assertEquals("http://localhost/channel", share.channelUrl);
        assertEquals("http://localhost/avatar/default.png", share.portraitUrl);
    }

    @Test
    public void getShowCoverPic() throws Exception {
        ShowCoverInfo cover = result(new GetShowCoverPic(10001, GAME_ID).execute());
        assertEquals("http://localhost/cover/" + GAME_ID + ".jpg", cover.url);
        assertEquals(1, cover.status);
        assertEquals(1, cover.can_live_start);
    }
}
