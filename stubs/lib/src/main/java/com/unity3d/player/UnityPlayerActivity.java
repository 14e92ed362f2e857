// Stand-in for the activity of the Unity engine player (com.unity3d.player), which ships inside
// Unity and can't be had; written from the caller in 002_livesdk. A plain Activity with no engine.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, which builds a UnityPlayer view in onCreate and forwards lifecycle and
 * input events to it, this body is empty.
 */
public class UnityPlayerActivity extends Activity {
}
