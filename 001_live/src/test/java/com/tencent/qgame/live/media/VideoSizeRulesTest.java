/*
 * Checks the lookup tables behind video sizes. It covers ModelConfig's height-to-width and
 * width-to-height pairs and its per-height bit rates. It also follows a live level and orientation
 * through a pixel size to a QCloud push resolution and back to the level.
 */
package com.tencent.qgame.live.media;

import static org.junit.Assert.assertEquals;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.util.LiveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Size rules of the model config and of the push resolution.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSizeRulesTest {

    @Test
    public void heightsMapToSixteenByNineWidthsAndBack() {
        for (int height : new int[]{270, 360, 540, 720, 1080}) {
            int width = ModelConfig.getWidth(height);
            // The integer 16:9 width is exact for every listed height: 270 gives 480, 540 gives
            // 960 and 1080 gives 1920.
            assertEquals("width of " + height, height * 16 / 9, width);
            assertEquals("height of " + width, height, ModelConfig.getHeight(width));
        }
    }

    @Test
    public void unlistedSizesGiveZero() {
        // Each lookup knows only its own side of the table, and a key it does not list gives 0.
        // 960 is a width, not a height, and 540 is a height, not a width. 1080 has a width but no
        // rate.
        assertEquals(0, ModelConfig.getWidth(960));
        assertEquals(0, ModelConfig.getHeight(540));
        assertEquals(0, ModelConfig.getVideoRate(1080));
    }

    @Test
    public void videoRateFollowsTheResolution() {
        assertEquals(700, ModelConfig.getVideoRate(360));
        assertEquals(1500, ModelConfig.getVideoRate(720));
        ModelConfig defaults = new ModelConfig();
        // Ties the default bit rate to the default resolution, so changing one without the other
        // fails here.
        assertEquals(defaults.liveVideoRate, ModelConfig.getVideoRate(defaults.liveResolution));
    }

    @Test
    public void pushResolutionFromTheSizeMatchesTheLevel() {
        for (int level : new int[]{360, 540, 720}) {
            for (boolean portrait : new boolean[]{true, false}) {
                int w = LiveUtils.getVideoWidth(level, portrait);
                int h = LiveUtils.getVideoHeight(level, portrait);
                assertEquals(level + (portrait ? " portrait" : " landscape"),
                        LiveUtils.getQCloudVideoResolution(level, portrait),
                        QCloudLiveMediaMixer.getResolutionBySize(w, h));
                assertEquals(level, LiveUtils.getLiveLevel(LiveUtils.getQCloudVideoResolution(level, portrait)));
            }
        }
    }
}
