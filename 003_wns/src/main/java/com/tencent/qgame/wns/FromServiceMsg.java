/*
 * Carries one server response. WnsClient builds it with the Builder from the command, the raw
 * response bytes, the request's extra Intent and the elapsed cost, then a protocol coder decodes
 * the bytes and the typed result is attached with setData. The fields set through the Builder are
 * fixed after build; seqNo and data stay mutable.
 */
package com.tencent.qgame.wns;

import android.content.Intent;


public class FromServiceMsg<T> {
    private final String cmd;
    private final byte[] responseBuffer;
    private final Intent reqExtraIntent;
    private final long responseTime;
    private int seqNo;
    /**
     * Null until setData runs; sendWnsRequest sets it only after the decoded object passes
     * responseClss.isInstance.
     */
    private T data;

    private FromServiceMsg(Builder builder) {
        this.cmd = builder.cmd;
        this.responseBuffer = builder.responseBuffer;
        this.reqExtraIntent = builder.reqExtraIntent;
        this.seqNo = builder.seqNo;
        this.responseTime = builder.responseTime;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public byte[] getResponseBuffer() {
        return responseBuffer;
    }

    /**
     * Reads the length of responseBuffer, so it needs a buffer to have been given to the Builder.
     */
    public long getResponseSize() {
        return responseBuffer.length;
    }

    public Intent getReqExtraIntent() {
        return reqExtraIntent;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String cmd;
        private byte[] responseBuffer;
        private Intent reqExtraIntent;
        private int seqNo;
        private long responseTime;

        private Builder() {
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setResponseBuffer(byte[] buffer) {
            this.responseBuffer = buffer;
            return this;
        }

        public Builder setExtraIntent(Intent intent) {
            this.reqExtraIntent = intent;
            return this;
        }

        public Builder setSeqNo(int seqNo) {
            this.seqNo = seqNo;
            return this;
        }

        /**
         * WnsClient passes the milliseconds between building the request Observable and the
         * transfer callback.
         */
        public Builder setResponseTime(long time) {
            this.responseTime = time;
            return this;
        }

        public FromServiceMsg build() {
            // Copies the Builder's fields once, so changing the Builder afterwards does not affect
            // the built message.
            return new FromServiceMsg(this);
        }
    }
}
