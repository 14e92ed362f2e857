// Stand-in for the JCE helpers (com.qq.taf.jce.JceUtil), which can't be had; only the equality
// forms the tree's structs call.
package com.qq.taf.jce;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    /** Null-safe equals; two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
