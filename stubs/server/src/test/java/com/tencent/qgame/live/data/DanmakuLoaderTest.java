package com.tencent.qgame.live.data;

import static com.tencent.qgame.live.ServerTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DanmakuLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DanmakuLoader loader;

    @Before
    public void setUp() throws Exception {
        // A server that asks for the next poll after 1 s, not 3.
        File data = folder.newFile("server-data.json");
        Files.write(data.toPath(), "{\"barrage\":{\"play_period\":1,\"online_count\":5}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("qgame.server.data", data.getPath());
        ServerTestEnv.start();
        loader = DanmakuLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        loader.destroy();
        DanmakuLoader.setsDanmuFilterType(DanmakuLoader.DM_ALL_MSG);
        ServerTestEnv.stop();
        System.clearProperty("qgame.server.data");
    }

    @Test
    public void pollsTheLiveAndHandsTheFilteredCommentsToListeners() throws Exception {
        final String pid = "pid1";
        final List<String> got = new ArrayList<>();
        loader.addDanmakuLoadListener(new DanmakuLoader.DanmakuLoadListener() {
            @Override
            public void onDanmakuLoaded(String p, long scenes, VideoLatestDanmakus detail) {
                assertEquals(pid, p);
                assertEquals(VideoDanmaku.SCENES_GAME_SDK, scenes);
                assertEquals(5, detail.onlineCount);
                for (VideoDanmaku danmaku : detail.videoDanmakus) {
                    got.add(danmaku.msgContent);
                }
            }
        });
        DanmakuLoader.setsDanmuFilterType(DanmakuLoader.DM_NOSYS_MSG);
        StubServer.postComment(pid, 20001, "viewer", "hello", VideoDanmaku.MESSAGE_TYPE_NORMAL);
        StubServer.postComment(pid, 0, "system", "notice", VideoDanmaku.MESSAGE_TYPE_SYSTEM);
        StubServer.postComment(pid, 20002, "fan", "gift", VideoDanmaku.MESSAGE_TYPE_GIFT);
        assertTrue(loader.startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        await("the first comments", () -> got.size() >= 2);

        // The next poll asks only for what came after the last one.
        StubServer.postComment(pid, 20003, "guest", "welcome", VideoDanmaku.MESSAGE_TYPE_WELCOME);
        StubServer.postComment(pid, 20001, "viewer", "again", VideoDanmaku.MESSAGE_TYPE_NORMAL);
        await("the next comments", () -> got.size() >= 3);
        loader.stopLoad(pid, VideoDanmaku.SCENES_GAME_SDK);
        assertEquals(Arrays.asList("hello", "gift", "again"), got);
    }

    @Test
    public void loadStartedAgainRightAfterStopPollsOnce() throws Exception {
        final String pid = "pid2";
        final List<String> got = new ArrayList<>();
        loader.addDanmakuLoadListener((p, scenes, detail) -> {
            for (VideoDanmaku danmaku : detail.videoDanmakus) {
                got.add(danmaku.msgContent);
            }
        });
        StubServer.postComment(pid, 20001, "viewer", "hello", VideoDanmaku.MESSAGE_TYPE_NORMAL);
        assertTrue(loader.startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        await("the first comment", () -> got.size() == 1);
        // Stopped and started again while the next poll is still pending: the new load asks from
        // the start, and the stopped one asks no more.
        loader.stopLoad(pid, VideoDanmaku.SCENES_GAME_SDK);
        assertTrue(loader.startLoad(pid, VideoDanmaku.SCENES_GAME_SDK));
        await("the comment again", () -> got.size() == 2);
        StubServer.postComment(pid, 20001, "viewer", "later", VideoDanmaku.MESSAGE_TYPE_NORMAL);
        await("the new comment", () -> got.contains("later"));
        long end = System.currentTimeMillis() + 2500;
        await("two more polls", () -> System.currentTimeMillis() > end);
        assertEquals(Arrays.asList("hello", "hello", "later"), got);
    }
}
