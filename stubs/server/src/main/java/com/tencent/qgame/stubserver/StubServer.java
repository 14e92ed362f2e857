// Stand-in game server for local runs and tests (not part of the SDK): serves the SDK's WNS
// requests and pushes over plain HTTP on this machine's loopback address.
package com.tencent.qgame.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qgame.live.protocol.QGameBarrage.SBarrageItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The game server the SDK's WNS client talks to, for local runs and tests.
 *
 * <p>Settings (system properties): {@code qgame.server.port} (default 18090; 0 picks a free port,
 * which {@link #start()} returns and the log prints), {@code qgame.push.host} (host of the push and
 * play urls it hands out, default "localhost"), {@code qgame.server.produceType} (which model config
 * of the data file is served: 1, 2 or 3; default the data file's default_produce_type),
 * {@code qgame.server.data} (a data file to use instead of the bundled server-data.json).
 *
 * <p>HTTP interface:
 * <ul>
 * <li>{@code POST /wns?cmd=<wns cmd>&uid=<uid>}: body a wup request packet, reply 200 with the wup
 * reply packet (a business error is a non-zero result code inside it). 400 when the body is no
 * wup packet.</li>
 * <li>{@code GET /wns/push?uid=<uid>&wid=<wid>}: the pushes waiting for that uid (and those sent to
 * anyone), each framed as a 4-byte big-endian length and the push bytes; 204 when there are none.
 * A push is UTF-8 JSON text, {"type":0,...} for a message or
 * {"type":1,"msgid":"..","cmd":"..","content":"..","uid":N} for a command.</li>
 * </ul>
 * Feeding it while it runs (the static methods below do the same for tests):
 * <pre>
 * # a comment on live PID's barrage (type: 0 normal, 1 system, 2 anchor, 7 gift, 8 welcome ...)
 * curl -X POST 'http://localhost:18090/admin/comment?pid=PID' \
 *      -d '{"uid":20001,"nick":"viewer","content":"hello","type":0}'
 * # a push command for the client bound to uid 10001 (leave out ?uid= to give it to whoever polls)
 * curl -X POST 'http://localhost:18090/admin/push?uid=10001' \
 *      -d '{"type":1,"msgid":"1","cmd":"some_cmd","content":"text","uid":10001}'
 * # a push message
 * curl -X POST 'http://localhost:18090/admin/push?uid=10001' -d '{"type":0,"text":"hello"}'
 * # make the next 2 live_start requests fail with result code 361004 (leave out cmd for any request)
 * curl -X POST 'http://localhost:18090/admin/fail?cmd=pgg_live_utility_mt_svr.live_start&count=2&code=361004&desc=start+failed'
 * </pre>
 * Run on its own with {@code mvn -q -pl stubs/server exec:java} or
 * {@code java -cp ... com.tencent.qgame.stubserver.StubServer}.
 */
public class StubServer {

    public static final String PROP_PORT = "qgame.server.port";
    public static final String PROP_PUSH_HOST = "qgame.push.host";
    public static final String PROP_PRODUCE_TYPE = "qgame.server.produceType";
    public static final int DEFAULT_PORT = 18090;

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static CountDownLatch sStopped;
    private static volatile GameService sService;
    private static volatile int sProduceType;

    /** A live as the server keeps it (a copy; changing it changes nothing on the server). */
    public static class Live {
        public String pid;
        public String sid;
        public long anchorUid;
        public String gameId;
        public String title;
        public String description;
        public String pushUrl;
        public String playUrl;
        public int allotDuration;
        public long expireTs;
        /** "applied", "live" or "ended". */
        public String state;
        public int resolution;
        public int codeRate;
        public int width;
        public int height;
        public int type;
        public String startExtInfo;
        /** app_info.ext_info "end_stat" of the live_end request. */
        public String endStat;

        Live copy() {
            Live l = new Live();
            l.pid = pid;
            l.sid = sid;
            l.anchorUid = anchorUid;
            l.gameId = gameId;
            l.title = title;
            l.description = description;
            l.pushUrl = pushUrl;
            l.playUrl = playUrl;
            l.allotDuration = allotDuration;
            l.expireTs = expireTs;
            l.state = state;
            l.resolution = resolution;
            l.codeRate = codeRate;
            l.width = width;
            l.height = height;
            l.type = type;
            l.startExtInfo = startExtInfo;
            l.endStat = endStat;
            return l;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        CountDownLatch stopped = sStopped;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        stopped.await();
    }

    /** Starts the server on the port that qgame.server.port gives (default 18090); returns the port. */
    public static int start() {
        return start(Integer.getInteger(PROP_PORT, DEFAULT_PORT));
    }

    /**
     * Starts the server on the given port (0: a free one), with fresh state; returns the port it
     * listens on. A running server is stopped first. The SDK's WNS stand-in finds the server through
     * the system properties qgame.server.host (default localhost) and qgame.server.port, so a test
     * that starts on port 0 sets qgame.server.port to the port returned.
     */
    public static synchronized int start(int port) {
        stop();
        ServerData data = ServerData.load();
        if (sProduceType == 0) {
            Integer configured = Integer.getInteger(PROP_PRODUCE_TYPE);
            sProduceType = configured != null ? configured
                    : ServerData.integer(data.object("model_conf"), "default_produce_type", 1);
        }
        sService = new GameService(data, System.getProperty(PROP_PUSH_HOST, "localhost"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/wns", new WnsHandler());
            server.createContext("/admin", new AdminHandler());
            sExecutor = Executors.newCachedThreadPool();
            server.setExecutor(sExecutor);
            server.start();
            sServer = server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on port " + port, e);
        }
        sStopped = new CountDownLatch(1);
        InetSocketAddress address = sServer.getAddress();
        GameService.log("listening on http://" + address.getHostString() + ":" + address.getPort()
                + " (push host " + System.getProperty(PROP_PUSH_HOST, "localhost") + ", produce type " + sProduceType + ")");
        return address.getPort();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
            sExecutor = null;
            sStopped.countDown();
            GameService.log("stopped");
        }
    }

    public static synchronized boolean isRunning() {
        return sServer != null;
    }

    /** The port it listens on; -1 when it is not running. */
    public static synchronized int getPort() {
        return sServer != null ? sServer.getAddress().getPort() : -1;
    }

    /** Which model config (media produce type 1, 2 or 3) live_apply and get_model_conf serve from now on. */
    public static void setProduceType(int produceType) {
        sProduceType = produceType;
    }

    public static int getProduceType() {
        return sProduceType;
    }

    /** Makes the next request, whatever its function, fail with resultCode and resultDesc. */
    public static void failNextRequest(int resultCode, String resultDesc) {
        failNextRequests(null, 1, resultCode, resultDesc);
    }

    /**
     * Makes the next count requests to function ("servant.func"; null: any function) fail with
     * resultCode and resultDesc. Failures set up earlier are used up first.
     */
    public static void failNextRequests(String function, int count, int resultCode, String resultDesc) {
        service().addFailure(function, count, resultCode, resultDesc == null ? "" : resultDesc);
    }

    public static void clearFailures() {
        service().clearFailures();
    }

    /**
     * Posts a comment to pid's barrage, as /admin/comment does; returns its msgid, or null when uid is
     * banned in that live.
     */
    public static String postComment(String pid, long uid, String nick, String content, int type) {
        SBarrageItem item = service().addComment(pid, uid, nick, content, type, null, 0);
        return item != null ? item.msgid : null;
    }

    /** Queues push text (JSON, see the class comment) for uid's client; null uid: whichever client polls first. */
    public static void push(String uid, String pushJson) {
        service().addPush(uid, pushJson.getBytes(StandardCharsets.UTF_8));
    }

    private static final AtomicLong sPushMsgId = new AtomicLong();

    /** Queues a push command {"type":1,...} for the client bound to uid; returns its msgid. */
    public static String pushCommand(long uid, String cmd, String content) {
        String msgId = String.valueOf(sPushMsgId.incrementAndGet());
        JsonObject json = new JsonObject();
        json.addProperty("type", 1);
        json.addProperty("msgid", msgId);
        json.addProperty("cmd", cmd);
        json.addProperty("content", content);
        json.addProperty("uid", uid);
        push(String.valueOf(uid), json.toString());
        return msgId;
    }

    /** Each report line received so far (SReportReq.report entries, in order). */
    public static List<String> getReports() {
        return service().reports();
    }

    public static void clearReports() {
        service().clearReports();
    }

    /** One line per request answered: "wnsCmd servant.func resultCode". */
    public static List<String> getCalls() {
        return service().calls();
    }

    /** The live with that pid, or null. */
    public static Live getLive(String pid) {
        return service().live(pid);
    }

    public static Set<Long> getAdmins(long anchorId) {
        return service().admins(anchorId);
    }

    /** The users banned in that live now. */
    public static Set<Long> getBannedUsers(String pid) {
        return service().bannedUsers(pid);
    }

    private static GameService service() {
        GameService service = sService;
        if (service == null) {
            throw new IllegalStateException("stub server not started");
        }
        return service;
    }

    // ---------------------------------------------------------------- HTTP

    private static class WnsHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Map<String, String> query = query(exchange);
                String path = exchange.getRequestURI().getPath();
                GameService service = sService;
                if ("/wns".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                    byte[] body = readBody(exchange);
                    byte[] reply;
                    try {
                        reply = service.handle(value(query, "cmd"), body);
                    } catch (IllegalArgumentException | IllegalStateException e) {
                        respond(exchange, 400, "not a wup packet: " + e.getMessage());
                        return;
                    }
                    respond(exchange, 200, reply);
                } else if ("/wns/push".equals(path) && "GET".equals(exchange.getRequestMethod())) {
                    List<byte[]> pushes = service.takePushes(value(query, "uid"));
                    if (pushes.isEmpty()) {
                        respond(exchange, 204, new byte[0]);
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (byte[] push : pushes) {
                        out.write(ByteBuffer.allocate(4).putInt(push.length).array());
                        out.write(push);
                    }
                    respond(exchange, 200, out.toByteArray());
                } else {
                    respond(exchange, 404, "no such path: " + exchange.getRequestMethod() + " " + path);
                }
            } finally {
                exchange.close();
            }
        }
    }

    private static class AdminHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Map<String, String> query = query(exchange);
                String path = exchange.getRequestURI().getPath();
                if (!"POST".equals(exchange.getRequestMethod())) {
                    respond(exchange, 405, "use POST");
                    return;
                }
                String body = new String(readBody(exchange), StandardCharsets.UTF_8);
                switch (path) {
                    case "/admin/comment":
                        postComment(exchange, query, body);
                        break;
                    case "/admin/push":
                        postPush(exchange, query, body);
                        break;
                    case "/admin/fail":
                        postFail(exchange, query);
                        break;
                    default:
                        respond(exchange, 404, "no such path: " + path);
                        break;
                }
            } finally {
                exchange.close();
            }
        }

        private void postComment(HttpExchange exchange, Map<String, String> query, String body) throws IOException {
            String pid = value(query, "pid");
            JsonObject json;
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                respond(exchange, 400, "body must be a JSON object: " + e.getMessage());
                return;
            }
            if (pid.isEmpty()) {
                respond(exchange, 400, "pid missing");
                return;
            }
            Map<String, String> ext = new HashMap<>();
            JsonElement extJson = json.get("ext");
            if (extJson != null && extJson.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : extJson.getAsJsonObject().entrySet()) {
                    ext.put(e.getKey(), e.getValue().getAsString());
                }
            }
            SBarrageItem item = sService.addComment(pid, ServerData.longValue(json, "uid", 0),
                    ServerData.string(json, "nick", ""), ServerData.string(json, "content", ""),
                    ServerData.integer(json, "type", 0), ext, ServerData.longValue(json, "scenes", 0));
            if (item == null) {
                respond(exchange, 403, "user is banned in live " + pid);
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("msgid", item.msgid);
            reply.addProperty("tm", item.tm);
            respond(exchange, 200, reply.toString());
        }

        private void postPush(HttpExchange exchange, Map<String, String> query, String body) throws IOException {
            try {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                json.get("type").getAsInt();
            } catch (RuntimeException e) {
                respond(exchange, 400, "body must be a JSON object with an int \"type\": " + e.getMessage());
                return;
            }
            sService.addPush(value(query, "uid"), body.getBytes(StandardCharsets.UTF_8));
            respond(exchange, 200, "queued");
        }

        private void postFail(HttpExchange exchange, Map<String, String> query) throws IOException {
            int code;
            int count;
            try {
                code = Integer.parseInt(value(query, "code"));
                count = query.containsKey("count") ? Integer.parseInt(value(query, "count")) : 1;
            } catch (NumberFormatException e) {
                respond(exchange, 400, "code (and count) must be integers");
                return;
            }
            String cmd = value(query, "cmd");
            sService.addFailure(cmd.isEmpty() ? null : cmd, count, code, value(query, "desc"));
            respond(exchange, 200, "next " + count + " request(s) to " + (cmd.isEmpty() ? "any function" : cmd)
                    + " fail with " + code);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(name, value);
            }
        }
        return map;
    }

    private static String value(Map<String, String> query, String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        respond(exchange, status, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (status == 204) {
            exchange.sendResponseHeaders(204, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
