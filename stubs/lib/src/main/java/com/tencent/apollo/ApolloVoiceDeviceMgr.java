// Stand-in for the device bootstrap of the Apollo (GCloud) voice SDK (com.tencent.apollo), a voice
// device that can't be had; written from the callers in 002_livesdk. It sets up no device.
package com.tencent.apollo;

import android.app.Activity;
import android.app.Application;

public class ApolloVoiceDeviceMgr {

    /**
     * Would bind the voice engine to the application and the activity; there is no engine here.
     *
     * @return 0
     */
    public static int ApolloVoiceDeviceInit(Application application, Activity activity) {
        return 0;
    }
}
