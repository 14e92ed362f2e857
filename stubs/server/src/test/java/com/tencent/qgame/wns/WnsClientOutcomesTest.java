package com.tencent.qgame.wns;

import static com.tencent.qgame.live.ServerTestEnv.error;
import static com.tencent.qgame.live.ServerTestEnv.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.live.ServerTestEnv;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigReq;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SGetSdkShareConfigRsp;
import com.tencent.qgame.live.protocol.QGameLiveUtility.SLiveAddAdminRsp;
import com.tencent.qgame.stubserver.StubServer;
import com.tencent.qgame.wns.exception.WnsBusinessException;
import com.tencent.qgame.wns.exception.WnsException;
import com.tencent.qgame.wns.exception.WnsHttpException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** WnsClient.sendWnsRequest's outcomes against the stand-in server (server down: 003_wns WnsClientTest), and sendHttpRequest. */
@RunWith(RobolectricTestRunner.class)
public class WnsClientOutcomesTest {

    private static final String CMD = "pgg_live_utility_mt_svr.get_sdk_share_config";

    @Before
    public void setUp() {
        ServerTestEnv.start();
    }

    @After
    public void tearDown() {
        ServerTestEnv.stop();
    }

    private static ToServiceMsg shareConfigRequest() {
        ToServiceMsg msg = ToServiceMsg.newBuilder().setCmd(CMD).build();
        msg.setRequestPacket(new SGetSdkShareConfigReq(""));
        return msg;
    }

    @Test
    public void replyIsDecodedIntoTheResponseClass() throws Exception {
        FromServiceMsg<SGetSdkShareConfigRsp> reply =
                result(WnsClient.getInstance().sendWnsRequest(shareConfigRequest(), SGetSdkShareConfigRsp.class));
        assertEquals(CMD, reply.getServiceCmd());
        assertEquals("My game live", reply.getData().title);
    }

    @Test
    public void nonZeroResultCodeIsABusinessException() throws Exception {
        StubServer.failNextRequest(361004, "no share today");
        Throwable e = error(WnsClient.getInstance().sendWnsRequest(shareConfigRequest(), SGetSdkShareConfigRsp.class));
        assertTrue(String.valueOf(e), e instanceof WnsBusinessException);
        assertEquals(361004, ((WnsException) e).getErrorCode());
        assertEquals("no share today", ((WnsException) e).getErrorMsg());
    }

    @Test
    public void replyThatDoesNotDecodeIs1001() throws Exception {
        // The reply's field 0 is a string, SLiveAddAdminRsp's a number.
        Throwable e = error(WnsClient.getInstance().sendWnsRequest(shareConfigRequest(), SLiveAddAdminRsp.class));
        assertFalse(String.valueOf(e), e instanceof WnsBusinessException);
        assertEquals(WnsException.ERR_RSPONSE_PACKAGE, ((WnsException) e).getErrorCode());
    }

    @Test
    public void httpRequestGoesThroughTheReplacement() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/hello", exchange -> {
            byte[] body = ("hello " + exchange.getRequestHeaders().getFirst("X-Who")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders("/hello".equals(exchange.getRequestURI().getPath()) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            String base = "http://localhost:" + http.getAddress().getPort();
            HttpRequestMsg request = new HttpRequestMsg();
            request.url = base + "/hello";
            request.requestPropertys.put("X-Who", "sdk");
            HttpResponseMsg response = result(WnsClient.getInstance().sendHttpRequest(request));
            assertEquals(200, response.httpCode);
            assertEquals("hello sdk", response.content);

            request.url = base + "/hello/missing";
            Throwable e = error(WnsClient.getInstance().sendHttpRequest(request));
            assertTrue(String.valueOf(e), e instanceof WnsHttpException);
            assertTrue(e.getMessage(), e.getMessage().contains("errCode=1002"));
        } finally {
            http.stop(0);
        }
    }
}
