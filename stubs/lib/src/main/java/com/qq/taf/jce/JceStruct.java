// Stand-in for the JCE struct base class (com.qq.taf.jce.JceStruct), which can't be had. Written
// from the generated structs in this tree; the wire format is this stand-in's own (JceOutputStream).
package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Base of every generated struct. A subclass writes its fields by tag in writeTo and reads them
 * back in readFrom; it needs a no-argument constructor, as the reader makes a new instance of a
 * template's class for each nested struct.
 */
public abstract class JceStruct implements Serializable {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** One "name: value" line per field; structs that want it override this. */
    public void display(StringBuilder sb, int level) {
    }

    /** Values on one line, separated by '|'; structs that want it override this. */
    public void displaySimple(StringBuilder sb, int level) {
    }
}
