/*
 * Each test starts from a fresh setup on the LiveManager singleton, records every status change
 * and error in Vectors, and asserts the exact status sequence through awaitStatuses. A start is
 * made to fail either with a blank title or with a WNS connection to a closed port. After a
 * failure the machine stays in ERROR and ignores start until reset or tearDown.
 */
package com.tencent.qgame.live.startup.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.startup.LiveStatusConstant;
import com.tencent.qgame.live.startup.MediaProduceType;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.wns.client.inte.WnsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The live state machine driven through LiveManager as the host calls it, up to where a live would
 * need the game server. Statuses and errors are read from the machine's own listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStateMachineTest {

    private static final int UNINIT = LiveStatusConstant.UNINIT_STATE;
    private static final int SETUP = LiveStatusConstant.SETUP_STATE;
    private static final int STARTING = LiveStatusConstant.STARTING_STATE;
    private static final int ERROR = LiveStatusConstant.ERROR_STATE;

    private final LiveManager manager = LiveManager.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Vectors are used because listener callbacks add entries while awaitStatuses reads the size
     * in its loop.
     */
    private final List<Integer> statuses = new Vector<>();
    private final List<String> errors = new Vector<>();
    private final LiveInfo liveInfo = new LiveInfo();

    @Before
    public void setUpForScreenPush() {
        // NoReport swallows every report the machine sends.
        manager.initStateMachine(app, new ILiveSdk() {
            public String getGameId() { return "1000"; }
            public ILiveReport getLiveReportListener() { return new NoReport(); }
        });
        manager.setOnLiveStatusChangedListener(statuses::add);
        manager.setErrorCodeTypeListener((type, code, msg) -> errors.add(type + "/" + code + "/" + msg));
        liveInfo.setCaptureWidth(960);
        liveInfo.setCaptureHeight(540);
        liveInfo.setmSampleRateInHz(44100);
        // setup answers 0 on success here; the SETUP status arrives separately through the
        // listener.
        assertEquals(0, manager.setup(MediaProduceType.QCLOUD_PRODUCE_TYPE, liveInfo, "1000", null));
        awaitStatuses(SETUP);
    }

    @Test
    public void tearDownGoesBackToUninit() {
        manager.tearDown();
        awaitStatuses(SETUP, UNINIT);
        assertEquals(UNINIT, manager.getLiveState());
    }

    @Test
    public void stopBeforeTheLiveIsIgnored() {
        // With no live running, stop changes no status, so only tearDown's UNINIT follows.
        manager.stop();
        manager.tearDown();
        awaitStatuses(SETUP, UNINIT);
    }

    @Test
    public void pauseBeforeTheLiveIsIgnored() {
        manager.pause();
        manager.tearDown();
        awaitStatuses(SETUP, UNINIT);
    }

    @Test
    public void startWhileUninitialisedIsIgnored() {
        manager.tearDown();
        awaitStatuses(SETUP, UNINIT);
        // start is ignored while uninitialised and adds neither a status nor an error; the setup
        // after it shows the machine still accepts setup.
        manager.start(new ApplyLive(app, "title", "", "1000", 0));
        manager.setup(MediaProduceType.QCLOUD_PRODUCE_TYPE, liveInfo, "1000", null);
        awaitStatuses(SETUP, UNINIT, SETUP);
        assertEquals(0, errors.size());
    }

    @Test
    public void blankTitleFailsTheStart() {
        failStartWithBlankTitle();
        // Errors are recorded as type/code/message, here type 1 and code 1.
        assertEquals(Arrays.asList("1/1/标题不能为空"), errors);
        assertEquals(1, manager.getErrorCode());
        // getErrorCode hands the last code out once, so a second read gives 0.
        assertEquals(0, manager.getErrorCode());
    }

    @Test
    public void unreachableServerFailsTheStartWithTheWnsCode() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            // Same closed-port setup as LiveSdkManagerTest, so the WNS connection fails instead of
            // reaching a server.
            System.setProperty("qgame.server.port", String.valueOf(socket.getLocalPort()));
        }
        LiveSdkManager.getInstance().setWnsCmd("1000", 0);
        LiveSdkManager.getInstance().initLiveSDK(1000, app, new IAppData() {
            public Object getUidSession() { return new SUidSession(); }
            public Object getAppInfo(String prop) { return new SAppInfo(); }
            public String getWnsCmd(String cmd) { return LiveSdkManager.getInstance().getWnsCmd(); }
        });

        manager.start(new ApplyLive(app, "title", "", "1000", 0));

        awaitStatuses(SETUP, STARTING, ERROR);
        assertEquals(1, errors.size());
        // Type 1 again, this time with the WNS connect-failed code in place of a validation code.
        assertTrue(errors.get(0), errors.get(0).startsWith("1/" + WnsService.ERR_CONNECT_FAILED + "/"));
    }

    @Test
    public void startAfterAFailureIsIgnored() {
        failStartWithBlankTitle();
        // In ERROR the second start adds no status and no error, and tearDown still reaches
        // UNINIT.
        manager.start(new ApplyLive(app, "title", "", "1000", 0));
        manager.tearDown();
        awaitStatuses(SETUP, STARTING, ERROR, UNINIT);
        assertEquals(1, errors.size());
    }

    @Test
    public void resetAfterAFailureSetsUpAgainWithTheNewSize() {
        failStartWithBlankTitle();
        // reset returns true and writes the new size into the same LiveInfo instance that was
        // given to setup.
        assertTrue(manager.reset(1280, 720));
        awaitStatuses(SETUP, STARTING, ERROR, SETUP);
        assertEquals(1280, liveInfo.getCaptureWidth());
        assertEquals(720, liveInfo.getCaptureHeight());
    }

    @Test
    public void resetWithoutASizeKeepsTheCaptureSize() {
        failStartWithBlankTitle();
        // One zero dimension leaves both capture sizes at 960 x 540, although the machine still
        // goes back to SETUP.
        assertTrue(manager.reset(1280, 0));
        awaitStatuses(SETUP, STARTING, ERROR, SETUP);
        assertEquals(960, liveInfo.getCaptureWidth());
        assertEquals(540, liveInfo.getCaptureHeight());
    }

    private void failStartWithBlankTitle() {
        // A title made of a single space counts as blank.
        manager.start(new ApplyLive(app, " ", "", "1000", 0));
        awaitStatuses(SETUP, STARTING, ERROR);
    }

    /**
     * Waits until as many statuses as expected have come, then compares them. The main looper is
     * run meanwhile, since Rx results are delivered there.
     */
    private void awaitStatuses(Integer... expected) {
        long deadline = System.currentTimeMillis() + 10000;
        // The loop stops once enough statuses have come or after 10 s; it does not wait for
        // statuses beyond that count, but any that slipped in make the comparison fail.
        while (statuses.size() < expected.length && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The list is copied into an ArrayList so the comparison works on a snapshot while
        // callbacks may still add to it.
        assertEquals(Arrays.asList(expected), new ArrayList<>(statuses));
    }

    private static class NoReport implements ILiveReport {
        public void reportEvent(ReportFields reportFields) {}
        public void reportErrorMessage(ErrorFields errorFields) {}
        public void reportPerformanceMessage(PerformanceFields performanceFields) {}
    }
}
