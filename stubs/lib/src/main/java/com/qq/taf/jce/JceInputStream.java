// Stand-in for the JCE reader (com.qq.taf.jce.JceInputStream), which can't be had. Reads the
// stand-in's own format written by JceOutputStream (described there).
package com.qq.taf.jce;

import static com.qq.taf.jce.JceOutputStream.BOOL;
import static com.qq.taf.jce.JceOutputStream.BYTE;
import static com.qq.taf.jce.JceOutputStream.BYTES;
import static com.qq.taf.jce.JceOutputStream.DOUBLE;
import static com.qq.taf.jce.JceOutputStream.FLOAT;
import static com.qq.taf.jce.JceOutputStream.INT;
import static com.qq.taf.jce.JceOutputStream.LIST;
import static com.qq.taf.jce.JceOutputStream.LONG;
import static com.qq.taf.jce.JceOutputStream.MAP;
import static com.qq.taf.jce.JceOutputStream.SHORT;
import static com.qq.taf.jce.JceOutputStream.STRING;
import static com.qq.taf.jce.JceOutputStream.STRUCT_BEGIN;
import static com.qq.taf.jce.JceOutputStream.STRUCT_END;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads tagged values. Each read looks for its tag from the current position within the struct
 * being read, skipping lower tags it passes (fields it does not know); asking for a tag at or
 * below the last one asked for looks again from the struct's start. An absent optional tag gives
 * the default passed in (primitives) or null (strings, byte[], lists, maps, structs); an absent
 * required tag, a type that doesn't fit, or a damaged buffer throws IllegalStateException.
 * Integer widths convert freely when the value fits. Lists come back as ArrayList and maps as
 * HashMap; element, key and value types follow the template's first element or entry.
 */
public class JceInputStream {

    private final byte[] buf;
    private final int end;
    private int pos;
    /** First byte of the struct being read, and the last tag asked for in it. */
    private int scopeStart;
    private int lastTag = -1;
    /** The head just read. */
    private int headTag;
    private int headType;
    private Charset charset = StandardCharsets.UTF_8;

    public JceInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    public JceInputStream(byte[] data, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new IllegalArgumentException("jce: bad range " + offset + "+" + length);
        }
        buf = data;
        pos = offset;
        scopeStart = offset;
        end = offset + length;
    }

    /** Charset for strings; must match the writer's. */
    public void setEncoding(String charsetName) {
        charset = Charset.forName(charsetName);
    }

    public boolean read(boolean d, int tag, boolean required) {
        return find(tag, required) ? integer(0, 1) != 0 : d;
    }

    public byte read(byte d, int tag, boolean required) {
        return find(tag, required) ? (byte) integer(Byte.MIN_VALUE, Byte.MAX_VALUE) : d;
    }

    public short read(short d, int tag, boolean required) {
        return find(tag, required) ? (short) integer(Short.MIN_VALUE, Short.MAX_VALUE) : d;
    }

    public int read(int d, int tag, boolean required) {
        // In this stub, a value written as a wider integer type, such as a long, is accepted when
        // it fits the range. The library's reader throws a type mismatch for any wider wire type,
        // whatever the value.
        return find(tag, required) ? (int) integer(Integer.MIN_VALUE, Integer.MAX_VALUE) : d;
    }

    public long read(long d, int tag, boolean required) {
        return find(tag, required) ? integer(Long.MIN_VALUE, Long.MAX_VALUE) : d;
    }

    public float read(float d, int tag, boolean required) {
        return find(tag, required) ? (float) real() : d;
    }

    public double read(double d, int tag, boolean required) {
        return find(tag, required) ? real() : d;
    }

    public String read(String d, int tag, boolean required) {
        return find(tag, required) ? (String) value("") : d;
    }

    public String readString(int tag, boolean required) {
        return find(tag, required) ? (String) value("") : null;
    }

    public byte[] read(byte[] template, int tag, boolean required) {
        return find(tag, required) ? (byte[]) value(new byte[0]) : null;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> read(List<T> template, int tag, boolean required) {
        return find(tag, required) ? (List<T>) value(template == null ? new ArrayList<T>() : template) : null;
    }

    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> read(Map<K, V> template, int tag, boolean required) {
        return find(tag, required) ? (Map<K, V>) value(template == null ? new HashMap<K, V>() : template) : null;
    }

    /** Returns a new instance of the template's class, filled from the stream. */
    public JceStruct read(JceStruct template, int tag, boolean required) {
        return find(tag, required) ? (JceStruct) value(template) : null;
    }

    /**
     * Reads a value of the template's type (boxed primitive, String, byte[], List, Map or
     * JceStruct). A null template takes the type from the wire, which can't build a struct.
     */
    public Object read(Object template, int tag, boolean required) {
        return find(tag, required) ? value(template) : null;
    }

    private boolean find(int tag, boolean required) {
        // In this stub the reader rewinds to the start of the struct. The library's reader only
        // scans forward, so there a read for an earlier or repeated tag finds nothing.
        if (tag <= lastTag) {
            pos = scopeStart;
        }
        lastTag = tag;
        while (pos < end) {
            int at = pos;
            readHead();
            if (headType == STRUCT_END || headTag > tag) {
                pos = at;
                break;
            }
            if (headTag == tag) {
                return true;
            }
            skip(headType);
        }
        if (required) {
            // A missing required tag throws IllegalStateException here. The library's reader
            // throws its own JceDecodeException instead.
            throw new IllegalStateException("jce: required tag " + tag + " is missing");
        }
        return false;
    }

    private static boolean isInteger(int type) {
        return type == BOOL || type == BYTE || type == SHORT || type == INT || type == LONG;
    }

    /** Payload of the integer value whose head was just read, checked against [min, max]. */
    private long integer(long min, long max) {
        if (!isInteger(headType)) {
            throw mismatch("an integer");
        }
        long v = headType == BYTE ? buf[next(1)] : headType == BOOL ? buf[next(1)] & 0xFF : unzigzag(varint());
        if (v < min || v > max) {
            throw new IllegalStateException("jce: tag " + headTag + " value " + v + " out of range");
        }
        return v;
    }

    private double real() {
        if (headType == FLOAT) {
            return Float.intBitsToFloat((int) fixed(4));
        }
        if (headType == DOUBLE) {
            return Double.longBitsToDouble(fixed(8));
        }
        return integer(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /** Payload of the value whose head was just read, as the template's type. */
    private Object value(Object t) {
        int type = headType;
        if (isInteger(type)) {
            long v = integer(Long.MIN_VALUE, Long.MAX_VALUE);
            if (t == null) {
                return type == BOOL ? Boolean.valueOf(v != 0) : type == BYTE ? Byte.valueOf((byte) v)
                        : type == SHORT ? Short.valueOf((short) v) : type == INT ? Integer.valueOf((int) v) : Long.valueOf(v);
            }
            if (t instanceof Long) return v;
            if (t instanceof Integer) return (int) fit(v, Integer.MIN_VALUE, Integer.MAX_VALUE);
            if (t instanceof Short) return (short) fit(v, Short.MIN_VALUE, Short.MAX_VALUE);
            if (t instanceof Byte) return (byte) fit(v, Byte.MIN_VALUE, Byte.MAX_VALUE);
            if (t instanceof Boolean) return v != 0;
            if (t instanceof Double) return (double) v;
            if (t instanceof Float) return (float) v;
            throw mismatch(t.getClass().getSimpleName());
        }
        switch (type) {
            case FLOAT:
            case DOUBLE: {
                double d = real();
                if (t == null) return type == FLOAT ? (Object) (float) d : (Object) d;
                if (t instanceof Double) return d;
                if (t instanceof Float) return (float) d;
                throw mismatch(t.getClass().getSimpleName());
            }
            case STRING: {
                expect(t, String.class);
                int n = length();
                return new String(buf, next(n), n, charset);
            }
            case BYTES: {
                expect(t, byte[].class);
                int n = length();
                int at = next(n);
                byte[] b = new byte[n];
                System.arraycopy(buf, at, b, 0, n);
                return b;
            }
            case LIST: {
                expect(t, List.class);
                Iterator<?> it = t == null ? null : ((List<?>) t).iterator();
                Object elem = it != null && it.hasNext() ? it.next() : null;
                int n = length();
                List<Object> list = new ArrayList<Object>(Math.min(n, 1024));
                for (int i = 0; i < n; i++) {
                    readHead();
                    list.add(value(elem));
                }
                return list;
            }
            case MAP: {
                expect(t, Map.class);
                Iterator<? extends Map.Entry<?, ?>> it = t == null ? null : ((Map<?, ?>) t).entrySet().iterator();
                Map.Entry<?, ?> first = it != null && it.hasNext() ? it.next() : null;
                int n = length();
                Map<Object, Object> map = new HashMap<Object, Object>();
                for (int i = 0; i < n; i++) {
                    readHead();
                    Object k = value(first == null ? null : first.getKey());
                    readHead();
                    map.put(k, value(first == null ? null : first.getValue()));
                }
                return map;
            }
            case STRUCT_BEGIN:
                if (!(t instanceof JceStruct)) {
                    throw mismatch(t == null ? "a typed template (struct needs its class)" : t.getClass().getSimpleName());
                }
                return struct((JceStruct) t);
            default:
                throw new IllegalStateException("jce: bad type " + type + " at tag " + headTag);
        }
    }

    private JceStruct struct(JceStruct t) {
        JceStruct s;
        try {
            java.lang.reflect.Constructor<? extends JceStruct> c = t.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            s = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("jce: can't create " + t.getClass().getName(), e);
        }
        int outerStart = scopeStart;
        int outerLast = lastTag;
        scopeStart = pos;
        lastTag = -1;
        s.readFrom(this);
        // Skip whatever the struct did not read, up to and including its end.
        while (true) {
            readHead();
            if (headType == STRUCT_END) {
                break;
            }
            skip(headType);
        }
        scopeStart = outerStart;
        lastTag = outerLast;
        return s;
    }

    private void skip(int type) {
        switch (type) {
            case BOOL:
            case BYTE:
                next(1);
                break;
            case SHORT:
            case INT:
            case LONG:
                varint();
                break;
            case FLOAT:
                next(4);
                break;
            case DOUBLE:
                next(8);
                break;
            case STRING:
            case BYTES:
                next(length());
                break;
            case LIST:
            case MAP:
                for (long i = (type == MAP ? 2L : 1L) * length(); i > 0; i--) {
                    readHead();
                    skip(headType);
                }
                break;
            case STRUCT_BEGIN:
                while (true) {
                    readHead();
                    if (headType == STRUCT_END) {
                        break;
                    }
                    skip(headType);
                }
                break;
            default:
                throw new IllegalStateException("jce: bad type " + type);
        }
    }

    private void expect(Object t, Class<?> c) {
        if (t != null && !c.isInstance(t)) {
            throw mismatch(t.getClass().getSimpleName());
        }
    }

    private IllegalStateException mismatch(String wanted) {
        return new IllegalStateException("jce: tag " + headTag + " has wire type " + headType + ", wanted " + wanted);
    }

    private long fit(long v, long min, long max) {
        if (v < min || v > max) {
            throw new IllegalStateException("jce: tag " + headTag + " value " + v + " out of range");
        }
        return v;
    }

    private void readHead() {
        int b = buf[next(1)] & 0xFF;
        headType = b & 0x0F;
        if ((b >>> 4) == 15) {
            long tag = varint();
            if (tag < 0 || tag > Integer.MAX_VALUE) {
                throw new IllegalStateException("jce: bad tag " + tag);
            }
            headTag = (int) tag;
        } else {
            headTag = b >>> 4;
        }
    }

    private int length() {
        long n = varint();
        if (n < 0 || n > end - pos) {
            throw new IllegalStateException("jce: bad length " + n);
        }
        return (int) n;
    }

    private long varint() {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = buf[next(1)] & 0xFF;
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return v;
            }
        }
        throw new IllegalStateException("jce: varint too long");
    }

    private static long unzigzag(long v) {
        return (v >>> 1) ^ -(v & 1);
    }

    private long fixed(int bytes) {
        int at = next(bytes);
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[at + i] & 0xFF);
        }
        return v;
    }

    /** Claims n bytes and returns where they start. */
    private int next(int n) {
        if (n > end - pos) {
            throw new IllegalStateException("jce: buffer ends early");
        }
        int at = pos;
        pos += n;
        return at;
    }
}
