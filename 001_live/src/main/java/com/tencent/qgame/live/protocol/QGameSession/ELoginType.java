/*
 * Int-backed enumeration built in the pre-enum style. Each constant is created once at class load,
 * keeps its value and label, and puts itself into the shared values array at its index. The two
 * convert methods find a constant by value or by label with a linear scan over that array.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

/**
 * Login type carried in SUidSession.login_type; the values match livesdk Account.LOGIN_TYPE_*.
 * Same registration scheme as ETerminalType: each constant stores itself in values at its index.
 */
public final class ELoginType implements Serializable {

    // Must be initialized before the constants below register themselves in it.
    private static ELoginType[] values = new ELoginType[3];
    public static final int _EM_LOGIN_TYPE_NONE = 0;
    public static final ELoginType EM_LOGIN_TYPE_NONE = new ELoginType(_EM_LOGIN_TYPE_NONE, 0, "EM_LOGIN_TYPE_NONE");
    public static final int _EM_LOGIN_TYPE_QQ = 1;
    public static final ELoginType EM_LOGIN_TYPE_QQ = new ELoginType(_EM_LOGIN_TYPE_QQ, 1, "EM_LOGIN_TYPE_QQ");
    public static final int _EM_LOGIN_TYPE_WX = 2;
    public static final ELoginType EM_LOGIN_TYPE_WX = new ELoginType(_EM_LOGIN_TYPE_WX, 2, "EM_LOGIN_TYPE_WX");

    /**
     * Walks values in index order and returns null when nothing matches; the assert stops it first
     * only when assertions are enabled.
     */
    public static ELoginType convert(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value) {
                return values[i];
            }
        }
        assert false;
        return null;
    }

    public static ELoginType convert(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(value)) {
                return values[i];
            }
        }
        assert false;
        return null;
    }

    public int value() {
        return value;
    }

    public String toString() {
        return label;
    }

    /**
     * index and value are equal for every constant here, but convert(int) matches on value, so the
     * index only places the constant in values; an index past 2 would fail during class load.
     */
    private ELoginType(int index, int value, String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private int value;
    private String label = new String();
}
