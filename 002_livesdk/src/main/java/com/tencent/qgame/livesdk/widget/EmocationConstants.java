/*
 * Static tables built once at class load: a code list, a parallel drawable list, and two
 * SparseArray caches that the static block fills from the codes.
 */
package com.tencent.qgame.livesdk.widget;

import android.util.SparseArray;

import com.tencent.qgame.livesdk.R;

/**
 * The system emoticon table read by EmocationUtils and RichText. Emoticon i is written in a
 * message as the code EMOTCATION_CODES[i] and drawn with STATIC_SYS_EMOTCATION_RESOURCE[i].
 * The entries are placeholders: the real emoticon set is not known.
 */
public class EmocationConstants {

    /**
     * Order matters: position i here must match position i of STATIC_SYS_EMOTCATION_RESOURCE.
     */
    private static final String[] EMOTCATION_CODES = {
            "[smile]",
            "[laugh]",
            "[cry]",
    };

    /**
     * Bitmap drawables, so that EmocationUtils can cache them.
     */
    public static final int[] STATIC_SYS_EMOTCATION_RESOURCE = {
            R.drawable.emo_smile,
            R.drawable.emo_laugh,
            R.drawable.emo_cry,
    };

    /**
     * Counted from the codes, so the resource array needs at least this many entries.
     */
    public static final int VALID_SYS_EMOTCATION_COUNT = EMOTCATION_CODES.length;

    /**
     * index -> code, e.g. 0 -> "[smile]"
     */
    public static final SparseArray<String> emotionIndexCache = new SparseArray<String>();

    /**
     * "[code]".hashCode() -> "[code]"; callers compare the value with their text, since two codes
     * may share a hash.
     */
    public static final SparseArray<String> emotionStringCache = new SparseArray<String>();

    static {
        for (int i = 0; i < VALID_SYS_EMOTCATION_COUNT; i++) {
            emotionIndexCache.put(i, EMOTCATION_CODES[i]);
            // For example, i = 1 stores 1 -> "[laugh]" and "[laugh]".hashCode() -> "[laugh]"; a
            // later code with the same hash would overwrite the earlier one.
            emotionStringCache.put(EMOTCATION_CODES[i].hashCode(), EMOTCATION_CODES[i]);
        }
    }
}
