/*
 * Describes one outgoing request: the command string that selects the protocol coder, a timeout
 * handed to the WNS service, an optional Intent copied into the response, and the payload object
 * that the coder encodes. The Builder fixes cmd, timeout and Intent; requestPacket is set after
 * build and can be replaced at any time before encoding.
 */
package com.tencent.qgame.wns;

import android.content.Intent;


public class ToServiceMsg<T> {
    private final String cmd;
    private final Intent reqExtraIntent;
    private final int timeout;
    /**
     * Set only through setRequestPacket after build, so it is null until then.
     */
    private T requestPacket;

    private ToServiceMsg(Builder builder) {
        this.cmd = builder.cmd;
        this.timeout = builder.timeout;
        this.reqExtraIntent = builder.reqExtraIntent;
    }

    public String getServiceCmd() {
        return cmd;
    }

    public int getTimeout() {
        return timeout;
    }

    public T getRequestPacket() {
        return requestPacket;
    }

    public Intent getReqExtraIntent() {
        return reqExtraIntent;
    }

    public void setRequestPacket(T requestPacket) {
        this.requestPacket = requestPacket;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String cmd;
        /**
         * Defaults to 60 * 1000 = 60000 when setTimeout is not called; sendWnsRequest passes the
         * value to the WNS sendRequest call unchanged.
         */
        private int timeout = 60 * 1000;
        private Intent reqExtraIntent;

        private Builder() {
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setExtraIntent(Intent intent) {
            this.reqExtraIntent = intent;
            return this;
        }

        public ToServiceMsg build() {
            return new ToServiceMsg(this);
        }
    }
}
