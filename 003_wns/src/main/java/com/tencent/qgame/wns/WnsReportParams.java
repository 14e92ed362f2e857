/*
 * Report of one WNS request, filled step by step in sendWnsRequest and passed to
 * IWnsEvent.onWnsSendEnd: command, outcome category, result code and message, request and response
 * sizes in bytes, and cost. Every field starts at 0 or "", so a report built before all steps have
 * run still has defined values.
 */
package com.tencent.qgame.wns;


public class WnsReportParams {
    /**
     * Outcome categories set by WnsClient: 0 for success, 1 for a WNS transport failure, 2 for an
     * encode, decode or business error.
     */
    public static final int WNS_RESULT_SUCCESS = 0;
    public static final int WNS_RESULT_FAIL = 1;
    public static final int WNS_LOGIC_FAILURE = 2;


    private String cmd = "";
    private int result = 0;
    private String errMsg = "";
    private int resultCode = 0;
    /**
     * Stays 0 for a report whose request failed to encode.
     */
    private long requestSize = 0;
    private long responseSize = 0;
    /**
     * Milliseconds from WnsClient; stays 0 when encoding fails, because that path never reaches
     * setCost.
     */
    private long cost = 0;

    private WnsReportParams(Builder builder) {
        this.cmd = builder.cmd;
        this.result = builder.result;
        this.errMsg = builder.errMsg;
        this.resultCode = builder.resultCode;
        this.requestSize = builder.requestSize;
        this.responseSize = builder.responseSize;
        this.cost = builder.cost;
    }

    public String getCmd() {
        return cmd;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public long getCost() {
        return cost;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("cmd=").append(cmd);
        stringBuilder.append(",result=").append(result);
        stringBuilder.append(",resultCode=").append(resultCode);
        stringBuilder.append(",reqSize=").append(requestSize);
        stringBuilder.append(",rspSize=").append(responseSize);
        stringBuilder.append(",cost=").append(cost);
        stringBuilder.append(",errMsg=").append(errMsg);
        return stringBuilder.toString();
    }

    public static class Builder {
        private String cmd = "";
        private int result = 0;
        private int resultCode = 0;
        private String errMsg = "";
        private long requestSize = 0;
        private long responseSize = 0;
        private long cost = 0;


        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setResult(int result) {
            this.result = result;
            return this;
        }

        public Builder setErrMsg(String errMsg) {
            this.errMsg = errMsg;
            return this;
        }

        public Builder setResuleCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        /**
         * Sets category, code and message together; WnsClient uses this form for each outcome.
         */
        public Builder setResult(int result, int resultCode, String errMsg) {
            this.result = result;
            this.resultCode = resultCode;
            this.errMsg = errMsg;
            return this;
        }

        public Builder setRequestSize(long reqSize) {
            this.requestSize = reqSize;
            return this;
        }

        public Builder setResponseSize(long respSize) {
            this.responseSize = respSize;
            return this;
        }

        public Builder setCost(long cost) {
            this.cost = cost;
            return this;
        }

        public WnsReportParams build() {
            return new WnsReportParams(this);
        }

    }
}
