// Stand-in for the WUP request/response envelope (com.qq.jce.wup.UniPacket), which can't be had.
// Written from the callers in 003_wns; the format is this stand-in's own, built on the JCE stand-in.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A call envelope: servant and function name, request id and named values. Each value is stored
 * as its JCE encoding at tag 0 and decoded on get. encode() gives a 4-byte big-endian total
 * length (these 4 bytes included) followed by a JCE body:
 * tag 0 short version, 1 int request id, 2 servant, 3 function, 4 map name-&gt;value bytes,
 * 5 map name-&gt;Java class of struct values (version 2 only, so get(name) can build them),
 * 6 map status (result code and text, see TafUniPacket).
 * Strings, in the header as in the values, use the charset set by setEncodeName (UTF-8 unless set);
 * both ends must use the same one.
 */
public class UniPacket {

    private static final Map<String, byte[]> VALUES_TEMPLATE = new HashMap<String, byte[]>();
    private static final Map<String, String> STRINGS_TEMPLATE = new HashMap<String, String>();

    static {
        VALUES_TEMPLATE.put("", new byte[0]);
        STRINGS_TEMPLATE.put("", "");
    }

    protected short version;
    protected int requestId;
    protected String servantName = "";
    protected String funcName = "";
    protected String encodeName = "UTF-8";
    protected Map<String, byte[]> values = new HashMap<String, byte[]>();
    protected Map<String, String> types = new HashMap<String, String>();
    protected Map<String, String> status = new HashMap<String, String>();

    /** A version 2 packet, which records struct value types. */
    public UniPacket() {
        this(false);
    }

    /** useVersion3: version 3 records no value types, so struct values need getByClass. */
    public UniPacket(boolean useVersion3) {
        version = (short) (useVersion3 ? 3 : 2);
    }

    public void setEncodeName(String encodeName) {
        Charset.forName(encodeName);
        this.encodeName = encodeName;
    }

    public String getEncodeName() {
        return encodeName;
    }

    public short getVersion() {
        return version;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    /** Stores value under name, replacing any earlier one; a null name or value is refused. */
    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("UniPacket.put: null " + (name == null ? "name" : "value for " + name));
        }
        JceOutputStream os = new JceOutputStream();
        os.setEncoding(encodeName);
        os.write(value, 0);
        values.put(name, os.toByteArray());
        if (version != 3 && value instanceof JceStruct) {
            types.put(name, value.getClass().getName());
        } else {
            types.remove(name);
        }
    }

    /**
     * The value stored under name, or null if there is none. Primitives, strings, byte[], lists
     * and maps come back by their wire type (a long as Long); a struct needs its recorded class,
     * so in version 3 it throws IllegalStateException: use getByClass.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        byte[] data = values.get(name);
        if (data == null) {
            return null;
        }
        Object template = null;
        String type = types.get(name);
        if (type != null) {
            try {
                template = Class.forName(type).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("UniPacket.get(" + name + "): can't create " + type, e);
            }
        }
        return (T) input(data).read(template, 0, true);
    }

    /** The value stored under name read as proto's type (a new instance for a struct), or null if there is none. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] data = values.get(name);
        if (data == null) {
            return null;
        }
        return (T) input(data).read((Object) proto, 0, true);
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setEncoding(encodeName);
        os.write(version, 0);
        os.write(requestId, 1);
        os.write(servantName, 2);
        os.write(funcName, 3);
        os.write(values, 4);
        if (!types.isEmpty()) {
            os.write(types, 5);
        }
        if (!status.isEmpty()) {
            os.write(status, 6);
        }
        byte[] body = os.toByteArray();
        return ByteBuffer.allocate(4 + body.length).putInt(4 + body.length).put(body).array();
    }

    /** Replaces this packet's contents with those of an encoded packet. */
    public void decode(byte[] buffer) {
        if (buffer.length < 4) {
            throw new IllegalArgumentException("UniPacket.decode: " + buffer.length + " bytes, no length field");
        }
        int length = ByteBuffer.wrap(buffer).getInt();
        if (length < 4 || length > buffer.length) {
            throw new IllegalArgumentException("UniPacket.decode: length field " + length + ", buffer " + buffer.length);
        }
        JceInputStream is = new JceInputStream(buffer, 4, length - 4);
        is.setEncoding(encodeName);
        short v = is.read(version, 0, true);
        int id = is.read(requestId, 1, true);
        String servant = is.readString(2, true);
        String func = is.readString(3, true);
        Map<String, byte[]> vals = is.read(VALUES_TEMPLATE, 4, true);
        Map<String, String> typs = is.read(STRINGS_TEMPLATE, 5, false);
        Map<String, String> stat = is.read(STRINGS_TEMPLATE, 6, false);
        version = v;
        requestId = id;
        servantName = servant;
        funcName = func;
        values = vals;
        types = typs != null ? typs : new HashMap<String, String>();
        status = stat != null ? stat : new HashMap<String, String>();
    }

    private JceInputStream input(byte[] data) {
        JceInputStream is = new JceInputStream(data);
        is.setEncoding(encodeName);
        return is;
    }
}
