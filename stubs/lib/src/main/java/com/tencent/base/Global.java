// Stand-in for the WNS library's com.tencent.base.Global, which can't be had: holds the process's
// application context for the transport (HttpWnsService) and anyone else who asks.
package com.tencent.base;

import android.content.Context;

public class Global {

    private static volatile Context sContext;

    /**
     * listener: the real library's log/dialog hook; the tree passes null and nothing here uses it.
     */
    public static void init(Context context, Object listener) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The application context given to init, or null before it. */
    public static Context getContext() {
        return sContext;
    }
}
