/*
 * Runs every widget operation on the main thread through one main-looper Handler in a process-wide
 * singleton. Posted tasks run in call order, so an initWidget or showWidget called after
 * createWidget finds the widget already inflated. Each call other than createWidget is dropped
 * while no widget exists. destroyWidget hides and clears the widget but keeps the reference, so a
 * later createWidget does not inflate a new one.
 */
package com.tencent.qgame.livesdk.widget;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.util.SystemUtil;

public class WidgetManager {
    private LiveWidget mLiveWidget;
    private Handler mHandler;
    private static WidgetManager sMe;

    private WidgetManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized lazy creation gives every caller the same instance and the same Handler queue.
     */
    public static synchronized WidgetManager getInstance() {
        if (sMe == null) {
            sMe = new WidgetManager();
        }
        return sMe;
    }

    public void createWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget == null) {
                    // Inflated from the application context with no parent view, and created only
                    // once because of the null check above.
                    mLiveWidget = (LiveWidget) LayoutInflater.from(LiveSdkManager.getInstance().getApplication()).inflate(R.layout.widget_live, null);
                    mLiveWidget.initUI();
                    // From API 19, if the overlay permission is missing, a long toast asks the
                    // user to grant floating-window permission in app settings. The widget is
                    // still created.
                    if (Build.VERSION.SDK_INT >= 19 && !SystemUtil.isPermissionGranted(LiveSdkManager.getInstance().getApplication())) {
                        Toast.makeText(LiveSdkManager.getInstance().getApplication(), "如弹幕面板未弹出，请至应用权限管理进行悬浮窗授权。", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public LiveWidget getWidget() {
        // Returns the field directly, so it reads null until the posted createWidget task has run.
        return mLiveWidget;
    }

    public void initWidget(final Intent extras) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.initData(extras);
                }
            }
        });
    }

    public void showWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.show();
                }
            }
        });
    }

    public void hideWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.hide();
                }
            }
        });
    }

    public void pauseWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.pause();
                }
            }
        });
    }

    public void resumeWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    mLiveWidget.resume();
                }
            }
        });
    }

    public void destroyWidget() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveWidget != null) {
                    // Hiding before clearing takes the widget off screen first; the instance stays
                    // cached for reuse.
                    mLiveWidget.hide();
                    mLiveWidget.clear();
                }
            }
        });
    }
}
