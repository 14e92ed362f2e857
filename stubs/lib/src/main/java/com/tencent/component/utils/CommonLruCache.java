// Stand-in for the LRU cache of Tencent's component utility library (com.tencent.component.utils),
// which can't be had; written from the callers in 002_livesdk (LiveApplication, EmocationUtils).
package com.tencent.component.utils;

import android.support.v4.util.Pair;
import android.util.LruCache;

/**
 * LRU cache whose budget is in bytes: a {@link Pair} value counts its second element (an Integer
 * byte size), any other value counts 1.
 */
public class CommonLruCache extends LruCache<String, Object> {

    public CommonLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Object value) {
        if (value instanceof Pair && ((Pair<?, ?>) value).second instanceof Integer) {
            return (Integer) ((Pair<?, ?>) value).second;
        }
        return 1;
    }
}
