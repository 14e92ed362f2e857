/*
 * Describes the calling client as a JCE struct: an id, two descriptive strings, and network
 * address details. Tags run 0 to 2 and then 10 to 13. readFrom asks for them in the same ascending
 * order that writeTo emits them, and every tag is optional.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SClientInfo extends JceStruct {

    public long wid = 0L;
    public String qua = "";
    public String device_info = "";
    /**
     * Written and read as a byte at tag 10; writeTo sends both the IPv4 int and the IPv6 string
     * whatever this value is.
     */
    public byte ip_type = 0;
    public int client_ipv4 = 0;
    public int client_port = 0;
    public String client_ipv6 = "";
    public SClientInfo() {
    }

    public SClientInfo(long wid, String qua, String device_info, byte ip_type, int client_ipv4, int client_port, String client_ipv6) {
        this.wid = wid;
        this.qua = qua;
        this.device_info = device_info;
        this.ip_type = ip_type;
        this.client_ipv4 = client_ipv4;
        this.client_port = client_port;
        this.client_ipv6 = client_ipv6;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(wid, 0);
        if (null != qua) {
            _os.write(qua, 1);
        }
        if (null != device_info) {
            _os.write(device_info, 2);
        }
        _os.write(ip_type, 10);
        _os.write(client_ipv4, 11);
        _os.write(client_port, 12);
        if (null != client_ipv6) {
            _os.write(client_ipv6, 13);
        }
    }

    public void readFrom(JceInputStream _is) {
        this.wid = _is.read(this.wid, 0, false);
        this.qua = _is.readString(1, false);
        this.device_info = _is.readString(2, false);
        // Passing the current byte as the fallback keeps 0 when tag 10 is absent.
        this.ip_type = _is.read(this.ip_type, 10, false);
        this.client_ipv4 = _is.read(this.client_ipv4, 11, false);
        this.client_port = _is.read(this.client_port, 12, false);
        this.client_ipv6 = _is.readString(13, false);
    }
}
