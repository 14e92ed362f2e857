/*
 * Two Robolectric tests set state on the LiveDataManager singleton, then call media code. The
 * first clears the current live info, starts a push and expects the listener's push-error
 * callback. The second installs a model config whose channel mask is 0 and expects
 * AudioBaseRecorder to still build an AudioRecord.
 */
package com.tencent.qgame.live.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.presentation.LiveDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Media paths that meet a missing piece: a live without a push url, a model config without a
 * channel mask.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaErrorPathsTest {

    @After
    public void dropConfig() {
        // The config lives on a process-wide singleton, so clearing it keeps one test's config out
        // of the next test.
        LiveDataManager.getInstance().modelConfig = null;
    }

    @Test
    public void pushWithoutPushUrlTellsTheListenerItWasGiven() {
        LiveDataManager.getInstance().setCurrentLiveInfo(null);
        QCloudLiveMediaMixer mixer = new QCloudLiveMediaMixer(RuntimeEnvironment.getApplication(), 960, 540, 44100);
        final boolean[] told = new boolean[1];
        mixer.startQCloudPush(new QCloudLiveMediaMixer.LiveMediaMixingListener() {
            public void onQCloudPushBegin() {
            }

            public void onCreateRoomBegin(boolean success) {
            }

            public void onQCloudPushError() {
                told[0] = true;
            }

            public void onMixingPushError(int errorCode, String errorMsg) {
            }
        });
        // This is checked as soon as startQCloudPush returns, so the error callback must fire
        // synchronously inside that call.
        assertTrue(told[0]);
    }

    @Test
    public void configWithoutChannelMaskRecordsInMono() {
        ModelConfig config = new ModelConfig();
        config.soundChannelMask = 0;
        LiveDataManager.getInstance().modelConfig = config;
        AudioRecord record = new AudioBaseRecorder().getAudioRecord();
        assertNotNull(record);
        record.release();
    }
}
