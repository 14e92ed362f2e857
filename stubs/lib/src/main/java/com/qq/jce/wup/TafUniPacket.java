// Stand-in for the WUP response envelope (com.qq.jce.wup.TafUniPacket), which can't be had: a
// UniPacket that also carries the server's result code and text (see UniPacket for the format).
package com.qq.jce.wup;

public class TafUniPacket extends UniPacket {

    static final String RESULT_CODE = "result_code";
    static final String RESULT_DESC = "result_desc";

    /** A version 2 packet, as UniPacket(). */
    public TafUniPacket() {
        super(false);
    }

    public void setTafResultCode(int code) {
        status.put(RESULT_CODE, Integer.toString(code));
    }

    /** The server's result code; 0 (success) when the packet carries none. */
    public int getTafResultCode() {
        String code = status.get(RESULT_CODE);
        return code == null ? 0 : Integer.parseInt(code);
    }

    public void setTafResultDesc(String desc) {
        status.put(RESULT_DESC, desc);
    }

    /** The server's result text; "" when the packet carries none. */
    public String getTafResultDesc() {
        String desc = status.get(RESULT_DESC);
        return desc == null ? "" : desc;
    }
}
