package com.tencent.qgame.live.domain.interactor;

import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetLatestDanmaksTest {

    @Before
    public void setUp() {
        ServerTestEnv.start();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    @Test
    public void givesTheCommentsAfterTheLastTime() throws Exception {
        StubServer.postComment("pid1", 20001, "early", "first", 0);
        VideoLatestDanmakus first = result(new GetLatestDanmaks("pid1", 0, VideoDanmaku.SCENES_GAME_SDK).execute());
        assertEquals(1, first.videoDanmakus.size());
        StubServer.postComment("pid1", 20002, "two\nlines", "second", VideoDanmaku.MESSAGE_TYPE_ANCHOR);

        VideoLatestDanmakus next = result(new GetLatestDanmaks("pid1", first.lastTime, VideoDanmaku.SCENES_GAME_SDK).execute());
        assertEquals(1, next.videoDanmakus.size());
        VideoDanmaku danmaku = next.videoDanmakus.get(0);
        assertEquals("second", danmaku.msgContent);
        assertEquals("twolines", danmaku.nick);
        assertEquals(20002, danmaku.uid);
        assertEquals(VideoDanmaku.MESSAGE_TYPE_ANCHOR, danmaku.msgType);
        assertEquals(danmaku.msgTime, next.lastTime);
        assertEquals(3, next.playPeroid);
        assertEquals(1, next.onlineCount);
    }
}
