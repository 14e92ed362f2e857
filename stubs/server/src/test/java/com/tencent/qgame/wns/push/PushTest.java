package com.tencent.qgame.wns.push;

import static com.tencent.qgame.live.ServerTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.component.utils.thread.ThreadManager;
import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.stubserver.StubServer;
import com.tencent.qgame.wns.WnsManager;
import com.tencent.wns.ipc.AbstractPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** A push posted to the stand-in server, through the WNS replacement's poller, PushService and PushManager, to the dispatchers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> dispatched = Collections.synchronizedList(new ArrayList<String>());
    private final List<IPushDispatcher<PushMsg>> messageDispatchers = new ArrayList<>();
    private IPushDispatcher<PushCommand> commandDispatcher;

    @Before
    public void setUp() {
        // PushService as 002_livesdk's manifest declares it.
        ComponentName service = new ComponentName(app, PushService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(AbstractPushService.ACTION_PUSH));
        ServerTestEnv.start();
        WnsManager.getInstance().unBindUid(null);
    }

    @After
    public void tearDown() {
        for (IPushDispatcher<PushMsg> dispatcher : messageDispatchers) {
            WnsManager.getInstance().removeMessageDispatcher(dispatcher);
        }
        WnsManager.getInstance().removeCommandDispatcher(commandDispatcher);
        ServerTestEnv.stop();
    }

    /** Waits for the poller to start the push service, and runs it as the system would. */
    private void deliverPush() throws Exception {
        final Intent[] started = new Intent[1];
        await("the push service to be started", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Robolectric.buildService(PushService.class, started[0]).create().startCommand(0, 1);
    }

    private IPushDispatcher<PushMsg> messageDispatcher(final String name, final boolean consumes) {
        IPushDispatcher<PushMsg> dispatcher = new IPushDispatcher<PushMsg>() {
            @Override
            public boolean dispatch(PushMsg message) {
                dispatched.add(name + " " + message.pushStr);
                return consumes;
            }

            @Override
            public String getDispatcherName() {
                return name;
            }
        };
        messageDispatchers.add(dispatcher);
        WnsManager.getInstance().addMessageDispatcher(dispatcher);
        return dispatcher;
    }

    @Test
    public void messageGoesToTheDispatchersUntilOneTakesIt() throws Exception {
        messageDispatcher("first", false);
        messageDispatcher("second", true);
        messageDispatcher("third", true);
        String push = "{\"type\":0,\"text\":\"hello\"}";
        StubServer.push(null, push);
        deliverPush();
        // PushManager dispatches on ThreadManager's one serial thread: a job posted after it runs after it.
        final AtomicBoolean dispatchDone = new AtomicBoolean();
        ThreadManager.postImmediately(() -> dispatchDone.set(true), null, false);
        await("the dispatch", dispatchDone::get);
        assertEquals(Arrays.asList("first " + push, "second " + push), dispatched);
    }

    @Test
    public void commandReachesTheUidBoundAtLogin() throws Exception {
        final LiveDataManager data = LiveDataManager.getInstance();
        data.dealConfigRequest(ServerTestEnv.GAME_ID, ServerTestEnv.sOpenId);
        await("the login", () -> data.mUserProfile != null);
        commandDispatcher = new IPushDispatcher<PushCommand>() {
            @Override
            public boolean dispatch(PushCommand command) {
                dispatched.add(command.pushCmd + " " + command.content + " " + command.uid + " " + command.msgId);
                return true;
            }

            @Override
            public String getDispatcherName() {
                return "commands";
            }
        };
        WnsManager.getInstance().addCommandDispatcher(commandDispatcher);
        String msgId = StubServer.pushCommand(data.mUserProfile.uid, "notice", "text");
        deliverPush();
        await("the command", () -> !dispatched.isEmpty());
        assertEquals(Arrays.asList("notice text " + data.mUserProfile.uid + " " + msgId), dispatched);
    }
}
