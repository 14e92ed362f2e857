// Stand-in for the WNS library's com.tencent.base.BaseApplication, which can't be had: an
// Application that hands itself to Global when created.
package com.tencent.base;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.init(this, null);
    }
}
