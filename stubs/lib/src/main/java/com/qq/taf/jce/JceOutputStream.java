// Stand-in for the JCE writer (com.qq.taf.jce.JceOutputStream), which can't be had. The wire
// format below is this stand-in's own design; JceInputStream reads it.
package com.qq.taf.jce;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged values. Each value is a head followed by its payload.
 * <ul>
 * <li>Head: one byte (tag &lt;&lt; 4 | type) for tags 0..14; for larger tags the byte 0xF0 | type
 * followed by the tag as an unsigned varint.</li>
 * <li>BOOL, BYTE: one byte. SHORT, INT, LONG: zigzag varint. FLOAT, DOUBLE: IEEE bits, big-endian.</li>
 * <li>STRING, BYTES: varint length, then the bytes (strings in the stream's charset, UTF-8 unless set).</li>
 * <li>LIST: varint count, then each element as a value with tag 0.</li>
 * <li>MAP: varint count, then per entry the key with tag 0 and the value with tag 1.</li>
 * <li>STRUCT_BEGIN: the struct's own fields, closed by a STRUCT_END head (tag 0, no payload).</li>
 * </ul>
 * Structs write their fields in ascending tag order; a reader skips tags it does not ask for.
 */
public class JceOutputStream {

    /**
     * Type codes differ from JCE's, where 6 and 7 are strings with one- and four-byte lengths, 8 a
     * map, 9 a list, 12 a zero with no payload and 13 a byte array; here 12 is a boolean, which
     * JCE writes as a byte.
     */
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int STRING = 6;
    static final int BYTES = 7;
    static final int LIST = 8;
    static final int MAP = 9;
    static final int STRUCT_BEGIN = 10;
    static final int STRUCT_END = 11;
    static final int BOOL = 12;

    private byte[] buf;
    private int len;
    private Charset charset = StandardCharsets.UTF_8;

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        buf = new byte[Math.max(16, capacity)];
    }

    /** Charset for strings; must match the reader's. */
    public void setEncoding(String charsetName) {
        charset = Charset.forName(charsetName);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(buf, len);
    }

    public void write(boolean v, int tag) {
        head(tag, BOOL);
        put(v ? 1 : 0);
    }

    public void write(byte v, int tag) {
        head(tag, BYTE);
        put(v);
    }

    public void write(short v, int tag) {
        head(tag, SHORT);
        varint(zigzag(v));
    }

    public void write(int v, int tag) {
        // JCE writes the narrowest big-endian type that holds the value; this stub keeps the
        // declared type as a zigzag varint, e.g. -3 becomes 5, one byte.
        head(tag, INT);
        varint(zigzag(v));
    }

    public void write(long v, int tag) {
        head(tag, LONG);
        varint(zigzag(v));
    }

    public void write(float v, int tag) {
        head(tag, FLOAT);
        fixed(Float.floatToIntBits(v), 4);
    }

    public void write(double v, int tag) {
        head(tag, DOUBLE);
        fixed(Double.doubleToLongBits(v), 8);
    }

    public void write(String v, int tag) {
        notNull(v, tag);
        byte[] b = v.getBytes(charset);
        head(tag, STRING);
        varint(b.length);
        put(b);
    }

    public void write(byte[] v, int tag) {
        notNull(v, tag);
        head(tag, BYTES);
        varint(v.length);
        put(v);
    }

    public void write(Collection<?> v, int tag) {
        notNull(v, tag);
        head(tag, LIST);
        varint(v.size());
        for (Object o : v) {
            write(o, 0);
        }
    }

    public void write(Map<?, ?> v, int tag) {
        notNull(v, tag);
        head(tag, MAP);
        varint(v.size());
        for (Map.Entry<?, ?> e : v.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    public void write(JceStruct v, int tag) {
        notNull(v, tag);
        head(tag, STRUCT_BEGIN);
        v.writeTo(this);
        head(0, STRUCT_END);
    }

    /** Writes a value of any supported type, chosen by its runtime class. */
    public void write(Object v, int tag) {
        notNull(v, tag);
        if (v instanceof Boolean) write(((Boolean) v).booleanValue(), tag);
        else if (v instanceof Byte) write(((Byte) v).byteValue(), tag);
        else if (v instanceof Short) write(((Short) v).shortValue(), tag);
        else if (v instanceof Integer) write(((Integer) v).intValue(), tag);
        else if (v instanceof Long) write(((Long) v).longValue(), tag);
        else if (v instanceof Float) write(((Float) v).floatValue(), tag);
        else if (v instanceof Double) write(((Double) v).doubleValue(), tag);
        else if (v instanceof String) write((String) v, tag);
        else if (v instanceof byte[]) write((byte[]) v, tag);
        else if (v instanceof Collection) write((Collection<?>) v, tag);
        else if (v instanceof Map) write((Map<?, ?>) v, tag);
        else if (v instanceof JceStruct) write((JceStruct) v, tag);
        else throw new IllegalArgumentException("jce: can't write " + v.getClass().getName() + " at tag " + tag);
    }

    private static void notNull(Object v, int tag) {
        if (v == null) {
            throw new IllegalArgumentException("jce: null value at tag " + tag);
        }
    }

    private void head(int tag, int type) {
        if (tag < 0) {
            throw new IllegalArgumentException("jce: negative tag " + tag);
        }
        if (tag < 15) {
            put((tag << 4) | type);
        } else {
            // JCE follows 0xF0 with the tag in one byte; here it is a varint, so tags past 255 are
            // accepted.
            put(0xF0 | type);
            varint(tag);
        }
    }

    private static long zigzag(long v) {
        return (v << 1) ^ (v >> 63);
    }

    private void varint(long v) {
        while ((v & ~0x7FL) != 0) {
            put((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        put((int) v);
    }

    private void fixed(long bits, int bytes) {
        for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
            put((int) (bits >>> shift));
        }
    }

    private void put(int b) {
        reserve(1);
        buf[len++] = (byte) b;
    }

    private void put(byte[] b) {
        reserve(b.length);
        System.arraycopy(b, 0, buf, len, b.length);
        len += b.length;
    }

    private void reserve(int n) {
        if (len + n > buf.length) {
            buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + n));
        }
    }
}
