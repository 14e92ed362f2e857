package com.tencent.qgame.live;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.stubserver.StubServer;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.qgame.wns.listener.IErrorEvent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.Observable;
import rx.Subscriber;

/**
 * The stand-in game server in-process, and the SDK's app side set up as QGameBridge and
 * LiveApplication do it (WNS commands, then initLiveSDK with an IAppData like livesdk's
 * GetLiveSdkDataListener, which this module can't see).
 */
public final class ServerTestEnv {

    public static final String GAME_ID = "test_game";
    /** The open id the session carries; a new one for each test. */
    public static String sOpenId;
    /** The command of each request made, as WnsClient announces it to the error listener when built. */
    public static final List<String> sRequests = Collections.synchronizedList(new ArrayList<String>());
    private static int sOpenIdSeq;

    private ServerTestEnv() {
    }

    public static void start() {
        int port = StubServer.start(0);
        System.setProperty("qgame.server.port", String.valueOf(port));
        // The SDK's singletons outlive a test: drop what an earlier test left.
        LiveDataManager data = LiveDataManager.getInstance();
        data.mUserProfile = null;
        data.userConfigRspInfo = null;
        data.userConfig = null;
        data.modelConfig = null;
        sOpenId = "openid_" + (++sOpenIdSeq);
        LiveSdkManager.getInstance().setWnsCmd("1", 1);
        LiveSdkManager.getInstance().initLiveSDK(1, RuntimeEnvironment.getApplication(), new AppData());
        sRequests.clear();
        LiveSdkManager.getInstance().setErrorEventListener(new IErrorEvent() {
            @Override
            public void onServerRequest(String cmd) {
                sRequests.add(cmd);
            }

            @Override
            public void onWnsError(int errorCode, String cmd) {
            }

            @Override
            public void onServerError(int errorCode, String cmd) {
            }
        });
    }

    public static void stop() {
        LiveSdkManager.getInstance().setErrorEventListener(null);
        StubServer.stop();
    }

    /** Runs the main looper until done holds (results come to the main thread), failing after 15 s. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The one value observable gives; its error is thrown. */
    @SuppressWarnings("unchecked")
    public static <T> T result(Observable<T> observable) throws Exception {
        AtomicReferenceArray<Object> outcome = run(observable);
        if (outcome.get(1) != null) {
            throw new AssertionError("failed: " + outcome.get(1), (Throwable) outcome.get(1));
        }
        return (T) outcome.get(0);
    }

    /** The error observable ends with. */
    public static Throwable error(Observable<?> observable) throws Exception {
        AtomicReferenceArray<Object> outcome = run(observable);
        assertTrue("expected an error, got " + outcome.get(0), outcome.get(1) != null);
        return (Throwable) outcome.get(1);
    }

    /** Subscribes and waits for the end: {value, error, ended}. */
    private static AtomicReferenceArray<Object> run(Observable<?> observable) throws Exception {
        final AtomicReferenceArray<Object> outcome = new AtomicReferenceArray<>(3);
        observable.subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                outcome.set(2, Boolean.TRUE);
            }

            @Override
            public void onError(Throwable e) {
                outcome.set(1, e);
                outcome.set(2, Boolean.TRUE);
            }

            @Override
            public void onNext(Object o) {
                outcome.set(0, o);
            }
        });
        await("a reply", () -> outcome.get(2) != null);
        return outcome;
    }

    /** What livesdk's GetLiveSdkDataListener sends with each request. */
    static class AppData implements IAppData {
        @Override
        public Object getAppInfo(String cmd) {
            SAppInfo appInfo = new SAppInfo();
            appInfo.version_name = "1.3.1.13";
            appInfo.platform = 1;
            appInfo.terminal_type = 1;
            appInfo.egame_id = GAME_ID;
            appInfo.ext_info = new HashMap<>();
            return appInfo;
        }

        @Override
        public Object getUidSession() {
            UserProfile profile = LiveDataManager.getInstance().mUserProfile;
            SUidSession session = new SUidSession();
            session.uid = profile != null ? profile.uid : 0;
            session.openid = sOpenId;
            session.user_type = 4;
            return session;
        }

        @Override
        public String getWnsCmd(String cmd) {
            if ("pgg_live_utility_mt_svr.report".equals(cmd)) {
                return LiveSdkManager.getInstance().getReportCmd();
            }
            return LiveSdkManager.getInstance().getWnsCmd();
        }
    }
}
