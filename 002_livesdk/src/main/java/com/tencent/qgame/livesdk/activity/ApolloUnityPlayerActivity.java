/*
 * Unity player activity that, after the Unity base class finishes onCreate, initializes the Apollo
 * voice device manager with the application and this activity.
 */
package com.tencent.qgame.livesdk.activity;

import android.os.Bundle;

import com.tencent.apollo.ApolloVoiceDeviceMgr;
import com.unity3d.player.UnityPlayerActivity;

public class ApolloUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApolloVoiceDeviceMgr.ApolloVoiceDeviceInit(getApplication(), this);
    }
}
