// Stand-in for the WNS client library (com.tencent.wns), which can't be had: a plain HTTP request
// (HttpURLConnection) run on a background thread, answering its Listener once.
package com.tencent.wns.client.inte;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class WnsAsyncHttpRequest {

    public interface Listener {
        /** Called once, on a background thread. */
        void onResponse(WnsAsyncHttpResponse response);
    }

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private final int method;
    private final String url;
    private int timeout = DEFAULT_TIMEOUT_MS;
    private final Map<String, String> requestProperties = new LinkedHashMap<String, String>();

    /** method: 0 = GET, 1 = POST. */
    WnsAsyncHttpRequest(int method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Connect and read timeout in ms; <= 0 keeps the default. */
    public void setTimeout(int timeoutMs) {
        if (timeoutMs > 0) {
            this.timeout = timeoutMs;
        }
    }

    public void addRequestProperty(String key, String value) {
        requestProperties.put(key, value);
    }

    /**
     * Checks the url here (a bad one throws), then runs the request on a background thread and
     * calls the listener with what came back, or with a non-zero WNS code when nothing did.
     */
    public void execute(final Listener listener) throws IOException {
        final URL target = new URL(url);
        String protocol = target.getProtocol();
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new IOException("not an http url: " + url);
        }
        HttpWnsService.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WnsAsyncHttpResponse response = perform(target);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    private WnsAsyncHttpResponse perform(URL target) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setInstanceFollowRedirects(true);
            conn.setUseCaches(false);
            for (Map.Entry<String, String> entry : requestProperties.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
            if (method == 1) {
                // The callers set no body, so a POST goes out empty.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(0);
                OutputStream out = conn.getOutputStream();
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            int httpCode = conn.getResponseCode();
            InputStream in = httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = in == null ? new byte[0] : HttpWnsService.readAll(in);
            Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
            return new WnsAsyncHttpResponse(httpCode, 0, "", headers, body);
        } catch (IOException e) {
            return new WnsAsyncHttpResponse(0, HttpWnsService.wnsCodeOf(e), String.valueOf(e),
                    Collections.<String, List<String>>emptyMap(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
