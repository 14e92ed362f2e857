// Stand-in for the WNS client library (com.tencent.wns), which can't be had: one push message as
// the server sent it (opaque bytes; JSON text in this tree) and when it arrived.
package com.tencent.wns.client.data;

import java.nio.charset.StandardCharsets;

public class PushData {

    private final byte[] data;
    private final long time;

    /** time: when the client received it, in ms since the epoch. */
    public PushData(byte[] data, long time) {
        this.data = data;
        this.time = time;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PushData{time=" + time + ", len=" + (data == null ? 0 : data.length) + ", data="
                + (data == null ? "null" : new String(data, StandardCharsets.UTF_8)) + "}";
    }
}
