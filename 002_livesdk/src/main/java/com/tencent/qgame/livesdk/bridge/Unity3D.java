/*
 * Adds a virtual display to the bridge's lifecycle. setup first creates a 1 x 1 presentation
 * display with a fixed name at the Activity's density, then runs the base setup; tearDown runs the
 * base teardown and then releases that display. The display is created only on API level 21 and
 * above, only with an Activity context, and only when no display of that name exists yet.
 */
package com.tencent.qgame.livesdk.bridge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.tencent.qgame.live.util.LiveLog;

/**
 * Unity3D
 */
public class Unity3D extends QGameBridge {

	private static final String TAG = "Unity3DBridge";

	/**
	 * Non-null only when addVirtualDisplay created the display itself; a display found already
	 * present is not stored and is never released here.
	 */
	private VirtualDisplay mVirtualDisplay;

	public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, environmentType);
	}

	public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, captureType, environmentType);
	}

	public Unity3D(Context context, String gameId, String wnsId, int screenWidth, int screenHeight, int captureType, int sampleRateInHz, int environmentType) {
		super(context, gameId, wnsId, screenWidth, screenHeight, captureType, sampleRateInHz, environmentType);
	}
	
	@Override
	public boolean setup(UserAccountListener userAccountListener) {
		
		addVirtualDisplay();
		
		return super.setup(userAccountListener);
	}
	
	@Override
	public void tearDown() {
		super.tearDown();
		
		releaseVirtualDisplay();
	}
	
    /**
     * 添加虚拟显示层
     */
    @TargetApi(21)
    public void addVirtualDisplay() {
        if (Build.VERSION.SDK_INT > 20) {
            
            if (mContext instanceof Activity) {
                
                Activity activity = (Activity)mContext;
                
                DisplayMetrics metrics = new DisplayMetrics();
                // Only densityDpi from these metrics is used; the display size is fixed at 1 x 1.
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = displayManager.getDisplays();
                // If any display already has the name, the method returns early and
                // mVirtualDisplay keeps its value, so tearDown releases nothing unless an earlier
                // call created the display.
                for (int i = 0; i < displays.length; i++) {
                    Display display = displays[i];
                    if (display.getName().equals("Unity3D")) {
                    	LiveLog.d(TAG, "Unity3D virtual display has exists");
                        return;
                    }
                }
                
                // A creation failure is only logged, which leaves mVirtualDisplay null; setup
                // still goes on to the base setup.
                try {
                    // 创建虚拟显示层
                    mVirtualDisplay = displayManager.createVirtualDisplay("Unity3D", 1, 1, metrics.densityDpi, null, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION);
                    LiveLog.d(TAG, "create Unity3D virtual display");
                } catch (Exception e) {
                	LiveLog.d(TAG, "create Unity3D Exception");
                }
            }
        }
    }

    /**
     * 移除虚拟显示层
     */
    @TargetApi(21)
    public void releaseVirtualDisplay() {
        // Clearing the field after release makes a second tearDown do nothing here.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
            
            LiveLog.d(TAG, "release Unity3D virtual display");
        } 
    }
}
