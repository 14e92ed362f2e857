// Stand-in for the JCE struct printer (com.qq.taf.jce.JceDisplayer), which can't be had; only the
// forms the tree's structs call.
package com.qq.taf.jce;

/**
 * Appends field values to a StringBuilder: display gives one "name: value" line per field,
 * indented by level tabs; displaySimple gives the bare values, each followed by '|' when more follow.
 */
public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(long v, String fieldName) {
        return line(String.valueOf(v), fieldName);
    }

    public JceDisplayer display(String v, String fieldName) {
        return line(v == null ? "null" : v, fieldName);
    }

    public JceDisplayer displaySimple(long v, boolean more) {
        return simple(String.valueOf(v), more);
    }

    public JceDisplayer displaySimple(String v, boolean more) {
        return simple(v == null ? "null" : v, more);
    }

    private JceDisplayer line(String v, String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        sb.append(v).append('\n');
        return this;
    }

    private JceDisplayer simple(String v, boolean more) {
        sb.append(v);
        if (more) {
            sb.append('|');
        }
        return this;
    }
}
