package com.tencent.qgame.live.startup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppCompatCallbacks;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.media.MediaMixer;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MediaTypeConstant;
import com.tencent.qgame.live.media.audio.AudioBaseRecorder;
import com.tencent.qgame.live.media.audio.AudioProxyRecorder;
import com.tencent.qgame.live.media.video.VideoProxyRecorder;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.director.ILiveSdk;
import com.tencent.qgame.live.startup.director.IMediaEvent;
import com.tencent.qgame.live.startup.director.LiveInfo;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.startup.director.QCloudPushConfig;
import com.tencent.qgame.live.util.LiveUtils;
import com.tencent.qgame.stubserver.StubServer;
import com.tencent.qgame.wns.listener.IAppData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of a live, in 001_live terms, as 002_livesdk's LiveBroadcastManager plays it:
 * the SDK and WNS set up against the stand-in server, the state machine made on an Activity, and
 * the live set up from the server's model config. The host's converters (native in 002_livesdk)
 * convert nothing here; its privacy picture is ARGB_8888, as 002's PrivacyModelHelper makes it.
 */
class LiveHost implements ILiveSdk, IMediaEvent, IAppData, ILiveReport {

    static final String GAME_ID = "1104466820";
    /** MediaProjection.MEDIA_PROJECTION_REQUIRES_CALLBACK, enabled for targets of 34 and above. */
    private static final long MEDIA_PROJECTION_REQUIRES_CALLBACK = 269849258L;

    final Activity activity;
    final List<Integer> states = new CopyOnWriteArrayList<>();
    final List<String> errors = new CopyOnWriteArrayList<>();
    final LiveManager live = LiveManager.getInstance();
    /** The media hooks that setup hands on: this host's own, or none. */
    IMediaEvent mediaEvent = this;

    /** Starts the server serving the given produce type and sets the SDK up against it. */
    LiveHost(int produceType) throws Exception {
        StubServer.setProduceType(produceType);
        System.setProperty(StubServer.PROP_PORT, String.valueOf(StubServer.start(0)));
        // The SDK's manifest (002_livesdk) targets 33, so the system leaves off the changes of 34,
        // among them MediaProjection's demand for a callback before its virtual display, which
        // the SDK never registers.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 33;
        AppCompatCallbacks.install(new long[]{MEDIA_PROJECTION_REQUIRES_CALLBACK}, new long[0]);
        RealTimeMicrophone.install();
        LiveSdkManager.getInstance().setWnsCmd("1000", 0);
        LiveSdkManager.getInstance().initLiveSDK(1000, RuntimeEnvironment.getApplication(), this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The system's screen-capture consent dialog, which every device has.
        Intent consent = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(consent.getComponent());
        live.initStateMachine(activity, this);
        live.setOnLiveStatusChangedListener(status -> states.add(status));
        live.setErrorCodeListener((code, msg) -> errors.add(code + " " + msg));
        // The model config of this device, as the server hands it out.
        LiveDataManager data = LiveDataManager.getInstance();
        data.modelConfig = null;
        data.setCurrentLiveInfo(null);
        data.getModelConfig(GAME_ID);
        waitFor("model config", () -> data.modelConfig != null);
    }

    /** Stops the server and lets it serve the data file's default produce type again. */
    static void stopServer() {
        StubServer.stop();
        StubServer.setProduceType(0);
    }

    /** LiveBroadcastManager.setup(screen 1920x1080, capture 960x540), in 001_live terms. */
    int setup() {
        ModelConfig config = LiveDataManager.getInstance().getModelConfigInfo(GAME_ID);
        LiveInfo info = new LiveInfo();
        info.setScreenWidth(1920);
        info.setScreenHeight(1080);
        info.setCaptureWidth(960);
        info.setCaptureHeight(540);
        info.setInGLThread(false);
        info.setEnableFlags(config.captureMode);
        info.setPrivacyTime(60 * 1000);
        info.setVersion("1.3.1.13");
        info.setVersionCode(13);
        int type = config.mediaProduceType;
        if (type == 3) {
            // The game feeds its own sound (QGameBridge.setCaptureType with custom audio).
            info.setmCaptureType(MediaTypeConstant.CAPTURE_TYPE_VIDEO_CAPTURE | MediaTypeConstant.CAPTURE_TYPE_AUDIO_CUSTOM);
        }
        if (type == 2 || type == 3) {
            info.setqCloudPushConfig(new QCloudPushConfig(config.hardwareAcceleration, config.liveGOP,
                    config.liveResolution, config.soundChannelCount, type == 3 ? 16000 : config.soundSampleRate,
                    config.liveAutoVideoRate, config.liveAutoVideoRateMax, config.liveAutoVideoRateMin,
                    LiveUtils.getTxCloudAdjustStrategy(config.txCloudAdjustStrategy), 3, type));
        }
        return live.setup(type, info, GAME_ID, mediaEvent);
    }

    void start(String title) {
        live.start(new ApplyLive(activity, title, "flow test", GAME_ID, 0));
    }

    /**
     * Runs the main looper (the pusher's callbacks and the Rx results arrive there) with the clock
     * going on in 100 ms steps, until the condition holds; the machine runs on its own thread.
     */
    void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what + " in time; states " + states + ", errors " + errors
                        + ", server calls " + StubServer.getCalls());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    void waitForState(int state) throws Exception {
        waitFor("state " + state, () -> live.getLiveState() == state);
    }

    // ILiveSdk

    @Override
    public String getGameId() {
        return GAME_ID;
    }

    @Override
    public ILiveReport getLiveReportListener() {
        return this;
    }

    // ILiveReport: reports go nowhere here.

    @Override
    public void reportEvent(ReportFields reportFields) {
    }

    @Override
    public void reportErrorMessage(ErrorFields errorFields) {
    }

    @Override
    public void reportPerformanceMessage(PerformanceFields performanceFields) {
    }

    // IAppData

    @Override
    public Object getUidSession() {
        SUidSession session = new SUidSession();
        session.openid = "flow-test-openid";
        session.user_type = 4;
        return session;
    }

    @Override
    public Object getAppInfo(String prop) {
        SAppInfo appInfo = new SAppInfo();
        appInfo.version_code = 13;
        appInfo.version_name = "1.3.1.13";
        appInfo.platform = 1;
        appInfo.egame_id = GAME_ID;
        return appInfo;
    }

    @Override
    public String getWnsCmd(String cmd) {
        return LiveSdkManager.getInstance().getWnsCmd();
    }

    // IMediaEvent

    @Override
    public void setAudioRecorderProxy(int captureType, AudioProxyRecorder audioRecorder, MediaMixer mediaMixer,
                                      MediaProducer.MediaProducerListener listener) {
        // The game pushes its sound itself through LiveManager.sendAudioData.
        audioRecorder.setAudioRecorder(new AudioBaseRecorder());
    }

    @Override
    public void setVideoRecorderProxy(int captureType, Context context, boolean inGLThread, VideoProxyRecorder videoRecorder) {
    }

    @Override
    public boolean RGB2YUV420P(ByteBuffer rgb32Buffer, ByteBuffer yuvBuffer, int width, int height, int yPadding) {
        return false;
    }

    @Override
    public boolean RGB2YUV420SP(ByteBuffer rgb32Buffer, ByteBuffer yuvBuffer, int width, int height, int yPadding) {
        return false;
    }

    @Override
    public boolean RGB565ToI420(Object rgb565Object, Object yuvObject, int width, int height, int stride, boolean flip) {
        return true;
    }

    @Override
    public boolean ARGBToI420(Object rgbObject, Object yuvObject, int width, int height, int stride) {
        return true;
    }

    @Override
    public Bitmap getPrivacyBitmap() {
        return Bitmap.createBitmap(live.liveInfo.getCaptureWidth(), live.liveInfo.getCaptureHeight(), Bitmap.Config.ARGB_8888);
    }
}
