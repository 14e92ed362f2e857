/*
 * Enumerates six user kinds as typesafe constants, each holding an int wire value and a label
 * equal to its own name. The constructor records each constant in the static values table at its
 * index, which matches its value. The two convert overloads scan that table to turn a wire int or
 * a label back into the shared constant instance.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

public final class EUserType implements Serializable {

    // Must be initialized before the constants below register themselves in it.
    private static EUserType[] values = new EUserType[6];
    public static final int _EM_USER_TYPE_REG = 0;
    public static final EUserType EM_USER_TYPE_REG = new EUserType(_EM_USER_TYPE_REG, 0, "EM_USER_TYPE_REG");
    public static final int _EM_USER_TYPE_VISITOR = 1;
    public static final EUserType EM_USER_TYPE_VISITOR = new EUserType(_EM_USER_TYPE_VISITOR, 1, "EM_USER_TYPE_VISITOR");
    public static final int _EM_USER_TYPE_WXOA = 2;
    public static final EUserType EM_USER_TYPE_WXOA = new EUserType(_EM_USER_TYPE_WXOA, 2, "EM_USER_TYPE_WXOA");
    public static final int _EM_USER_TYPE_MQQ = 3;
    public static final EUserType EM_USER_TYPE_MQQ = new EUserType(_EM_USER_TYPE_MQQ, 3, "EM_USER_TYPE_MQQ");
    public static final int _EM_USER_TYPE_SDK = 4;
    public static final EUserType EM_USER_TYPE_SDK = new EUserType(_EM_USER_TYPE_SDK, 4, "EM_USER_TYPE_SDK");
    public static final int _EM_USER_TYPE_ASSISTANT = 5;
    public static final EUserType EM_USER_TYPE_ASSISTANT = new EUserType(_EM_USER_TYPE_ASSISTANT, 5, "EM_USER_TYPE_ASSISTANT");

    /**
     * Searches linearly by value, so convert(5) returns EM_USER_TYPE_ASSISTANT. A value such as 7
     * trips the assertion when assertions are enabled and otherwise yields null.
     */
    public static EUserType convert(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value) {
                return values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Compares against each label with equals, so case must match exactly; when nothing matches it
     * behaves like the int overload.
     */
    public static EUserType convert(String value) {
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
     * Slot registration happens during static initialisation, so every table entry is filled by
     * the time a caller outside the class reaches convert.
     */
    private EUserType(int index, int value, String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private int value;
    private String label = new String();
}
