// Stand-in for the string helper of Tencent's component utility library
// (com.tencent.component.utils), which can't be had; written from the caller in 001_live.
package com.tencent.component.utils;

public class StringAddition {

    /**
     * Removes carriage returns and line feeds, e.g. "a\r\nb" gives "ab". Null stays null.
     */
    public static String filterLineBreak(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\r", "").replace("\n", "");
    }
}
