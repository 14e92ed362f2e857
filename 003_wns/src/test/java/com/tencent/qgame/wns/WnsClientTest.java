/*
 * Sends one WNS request to a port where nothing listens and checks that the failure reaches the
 * caller as a WnsException carrying WNS's connect-failed code. A free port is found by binding
 * port 0 and closing the socket, and is then given to the client through the qgame.server.port
 * property. An app data listener with fixed answers supplies what the request needs, and Ping
 * serves as both request and response type.
 */
package com.tencent.qgame.wns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qgame.wns.exception.WnsException;
import com.tencent.qgame.wns.listener.IAppData;
import com.tencent.wns.client.inte.WnsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class WnsClientTest {

    /**
     * A minimal Jce struct: one string at tag 0, read back as optional.
     */
    public static class Ping extends JceStruct {
        public String text = "ping";

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(text, 0);
        }

        @Override
        public void readFrom(JceInputStream is) {
            text = is.readString(0, false);
        }
    }

    @Test
    public void serverDownGivesTheWnsCode() throws Exception {
        int port;
        // The socket is closed as soon as the port is known, so nothing is listening on it when
        // the request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("qgame.server.port", String.valueOf(port));
        WnsManager.getInstance().setAppDataListener(new IAppData() {
            public Object getUidSession() { return new Ping(); }
            public Object getAppInfo(String prop) { return new Ping(); }
            // Every command maps to the same WNS command name.
            public String getWnsCmd(String cmd) { return "pggsdk_test.bin"; }
        });
        ToServiceMsg msg = ToServiceMsg.newBuilder().setCmd("test_svr.ping").setTimeout(3000).build();
        msg.setRequestPacket(new Ping());
        Throwable error = null;
        try {
            // Blocking single() rethrows the stream's error as a RuntimeException, wrapping it
            // when it is checked. The cause, when there is one, is taken as the error.
            WnsClient.getInstance().sendWnsRequest(msg, Ping.class).toBlocking().single();
        } catch (RuntimeException e) {
            error = e.getCause() != null ? e.getCause() : e;
        }
        assertTrue(String.valueOf(error), error instanceof WnsException);
        assertEquals(WnsService.ERR_CONNECT_FAILED, ((WnsException) error).getErrorCode());
    }
}
