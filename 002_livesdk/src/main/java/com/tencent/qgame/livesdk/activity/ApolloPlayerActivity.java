/*
 * Plain activity that, right after the base onCreate, initializes the Apollo voice device manager
 * with the application and this activity.
 */
package com.tencent.qgame.livesdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.apollo.ApolloVoiceDeviceMgr;

public class ApolloPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApolloVoiceDeviceMgr.ApolloVoiceDeviceInit(getApplication(), this);

    }
}
