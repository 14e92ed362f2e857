/*
 * Defines six terminal kinds as typesafe constants, each pairing an int wire value with a label
 * equal to its own name. Each constant's constructor stores itself in the static values table at
 * its index. Both convert methods search that table linearly to map a wire int or a label back to
 * the shared constant. For all six constants, the index and the value are the same.
 */
package com.tencent.qgame.live.protocol.QGameSession;

import java.io.Serializable;

public final class ETerminalType implements Serializable {

    // Must be initialized before the constants below register themselves in it.
    private static ETerminalType[] values = new ETerminalType[6];
    public static final int _EM_TERMINAL_TYPE_DAFAULT = 0;
    public static final ETerminalType EM_TERMINAL_TYPE_DAFAULT = new ETerminalType(_EM_TERMINAL_TYPE_DAFAULT, 0, "EM_TERMINAL_TYPE_DAFAULT");
    public static final int _EM_TERMINAL_TYPE_NATIVE = 1;
    public static final ETerminalType EM_TERMINAL_TYPE_NATIVE = new ETerminalType(_EM_TERMINAL_TYPE_NATIVE, 1, "EM_TERMINAL_TYPE_NATIVE");
    public static final int _EM_TERMINAL_TYPE_WEB = 2;
    public static final ETerminalType EM_TERMINAL_TYPE_WEB = new ETerminalType(_EM_TERMINAL_TYPE_WEB, 2, "EM_TERMINAL_TYPE_WEB");
    public static final int _EM_TERMINAL_TYPE_PLUGIN = 3;
    public static final ETerminalType EM_TERMINAL_TYPE_PLUGIN = new ETerminalType(_EM_TERMINAL_TYPE_PLUGIN, 3, "EM_TERMINAL_TYPE_PLUGIN");
    public static final int _EM_TERMINAL_TYPE_H5 = 4;
    public static final ETerminalType EM_TERMINAL_TYPE_H5 = new ETerminalType(_EM_TERMINAL_TYPE_H5, 4, "EM_TERMINAL_TYPE_H5");
    public static final int _EM_TERMINAL_TYPE_PC = 5;
    public static final ETerminalType EM_TERMINAL_TYPE_PC = new ETerminalType(_EM_TERMINAL_TYPE_PC, 5, "EM_TERMINAL_TYPE_PC");

    /**
     * Returns the first constant whose value matches, so convert(2) yields EM_TERMINAL_TYPE_WEB.
     * An unknown value fails the assertion when assertions are enabled and otherwise returns null.
     */
    public static ETerminalType convert(int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value) {
                return values[i];
            }
        }
        assert false;
        return null;
    }

    /**
     * Labels are matched with an exact, case-sensitive equals, so convert("EM_TERMINAL_TYPE_PC")
     * finds the PC constant. A null or unknown label falls through to the same assert-then-null
     * path.
     */
    public static ETerminalType convert(String value) {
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
     * Private, so only the six constants exist; an index outside 0 to 5 would throw while the
     * class initialises.
     */
    private ETerminalType(int index, int value, String label) {
        this.label = label;
        this.value = value;
        values[index] = this;
    }

    private int value;
    private String label = new String();
}
