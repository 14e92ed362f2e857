/*
 * Asks the user for screen-capture permission and hands the answer back through a ResultReceiver
 * passed in the starting intent. onCreate launches the system capture prompt, and onActivityResult
 * keeps its result code and data and then finishes. onDestroy sends the code to the receiver, with
 * the data intent stored under KEY_RESULT_INTENT.
 */
package com.tencent.qgame.live.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProjectionPermissionGrantActivity extends Activity {
    private static final String TAG = "PermissionGrantActivity";
    public static final int REQUEST_MEDIA_PROJECTION = 31;

    public static final String KEY_PERMISSION_GRANT_CALLBACK = "PermissionGrantCallback";

    public static final String KEY_RESULT_INTENT = "ResultIntent";

    private ResultReceiver mPermissionCallback;

    /**
     * Held as an Integer so that null means no answer was recorded; onDestroy then sends nothing
     * to the callback.
     */
    private Integer mResultCode;

    private Intent mResultData;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        // Without the receiver extra the activity still shows the prompt, but the answer is never
        // delivered anywhere.
        ResultReceiver callback = data.getParcelableExtra(KEY_PERMISSION_GRANT_CALLBACK);
        if (null != callback) {
            mPermissionCallback = callback;
        }

        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService
                        (Context.MEDIA_PROJECTION_SERVICE);

        // A recreated activity still gets the answer to the request its first instance made.
        if (null == savedInstanceState) {
            startActivityForResult(
                    mediaProjectionManager.createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != mPermissionCallback && null != mResultCode) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_RESULT_INTENT, mResultData);
            mPermissionCallback.send(mResultCode, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 31 is recorded, but the activity finishes on any result, so the callback
        // fires from onDestroy only when a projection answer arrived first.
        if (REQUEST_MEDIA_PROJECTION == requestCode) {
            mResultCode = resultCode;
            mResultData = data;
        }
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
