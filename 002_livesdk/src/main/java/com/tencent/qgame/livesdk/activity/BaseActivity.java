package com.tencent.qgame.livesdk.activity;

import android.app.Activity;

/**
 * Common base of the SDK's own activities (IphoneTitleBarActivity and the web page activity on top
 * of it). It adds nothing to Activity: in particular its onCreate sets no content and touches no
 * window feature, because BrowserActivity still calls requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {
}
