/*
 * Robolectric tests of LiveSdkManager. They check which command files setWnsCmd picks for each
 * environment number and game id, what stays when the input is refused or unknown, and how
 * initLiveSDK finds the WNS app id. The manager is a process-wide singleton, so every test returns
 * to the release environment afterwards. Before each test, WNS is pointed at a port nobody listens
 * on.
 */
package com.tencent.qgame.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.tencent.qgame.wns.WnsManager;
import com.tencent.qgame.wns.listener.IAppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LiveSdkManagerTest {

    private final LiveSdkManager manager = LiveSdkManager.getInstance();

    @Before
    public void pointWnsAtAClosedPort() throws Exception {
        // Binding to port 0 takes a free port, and closing the socket at the end of the try leaves
        // that port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("qgame.server.port", String.valueOf(socket.getLocalPort()));
        }
    }

    @After
    public void backToRelease() {
        // setWnsCmd also sets the static IS_PUBLIC_VERSION, so without this reset later tests
        // would see debug or dev values.
        manager.setWnsCmd("1000", 0);
    }

    @Test
    public void releaseEnvironmentUsesTheReleaseCommands() {
        manager.setWnsCmd("1000", 0);
        assertEquals("pggsdk_release.bin", manager.getWnsCmd());
        assertEquals("pggreport_release.bin", manager.getReportCmd());
        assertTrue(LiveSdkManager.IS_PUBLIC_VERSION);
    }

    @Test
    public void debugEnvironmentUsesTheDebugCommands() {
        manager.setWnsCmd("1000", 1);
        assertEquals("pggsdk_debug.bin", manager.getWnsCmd());
        assertEquals("pggreport_debug.bin", manager.getReportCmd());
        assertFalse(LiveSdkManager.IS_PUBLIC_VERSION);
    }

    @Test
    public void devEnvironmentUsesTheDevCommands() {
        manager.setWnsCmd("1000", 2);
        assertEquals("pggsdk_dev.bin", manager.getWnsCmd());
        assertEquals("pggreport_dev.bin", manager.getReportCmd());
    }

    @Test
    public void zhuxianDebugUsesTheRealDebugCommand() {
        // Game id 202939 with environment 1 changes only the WNS command, to the realdbg file; the
        // report command stays the debug one.
        manager.setWnsCmd("202939", 1);
        assertEquals("pggsdk_realdbg.bin", manager.getWnsCmd());
        assertEquals("pggreport_debug.bin", manager.getReportCmd());
    }

    @Test
    public void unknownEnvironmentKeepsTheCommands() {
        manager.setWnsCmd("1000", 2);
        // Environment 7 matches no case, so the dev commands set just before it remain.
        manager.setWnsCmd("1000", 7);
        assertEquals("pggsdk_dev.bin", manager.getWnsCmd());
        assertEquals("pggreport_dev.bin", manager.getReportCmd());
    }

    @Test
    public void emptyWnsIdIsRefused() {
        manager.setWnsCmd("1000", 0);
        try {
            // An empty WNS id throws before anything changes, so the release command survives.
            manager.setWnsCmd("", 1);
            fail("no exception");
        } catch (RuntimeException expected) {
        }
        assertEquals("pggsdk_release.bin", manager.getWnsCmd());
    }

    @Test
    public void zeroAppIdWithoutWnsAppIdMetaDataIsRefused() {
        try {
            // With WNSID_DEFAULT and no WNS_APP_ID meta-data there is no app id to use, and the
            // exception message names the missing key.
            manager.initLiveSDK(LiveSdkManager.WNSID_DEFAULT, RuntimeEnvironment.getApplication(), appData());
            fail("no exception");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("WNS_APP_ID"));
        }
    }

    @Test
    public void zeroAppIdTakesWnsAppIdFromMetaData() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putInt("WNS_APP_ID", 1000);
        // The shadow package manager's own PackageInfo is edited so that the app's meta-data
        // carries WNS_APP_ID = 1000.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        IAppData appData = appData();

        manager.initLiveSDK(LiveSdkManager.WNSID_DEFAULT, app, appData);

        assertSame(app, manager.getApplication());
        // initLiveSDK keeps the application it was given and hands this exact app data object to
        // WnsManager.
        assertSame(appData, WnsManager.getInstance().appDataListener);
    }

    /**
     * Minimal app data: no session and no app info, and the WNS command is read back from the
     * manager.
     */
    private static IAppData appData() {
        return new IAppData() {
            public Object getUidSession() { return null; }
            public Object getAppInfo(String prop) { return null; }
            public String getWnsCmd(String cmd) { return LiveSdkManager.getInstance().getWnsCmd(); }
        };
    }
}
