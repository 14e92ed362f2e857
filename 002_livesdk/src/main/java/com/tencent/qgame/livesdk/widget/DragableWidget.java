/*
 * Base class for a floating view added straight to the WindowManager that the user can drag around
 * the screen. The constructor prepares toast-type, non-focusable window params anchored at the top
 * left; subclasses add the view with them and implement show, hide, pause and resume.
 * onInterceptTouchEvent records the touch-down point and takes the gesture from child views once
 * the finger travels more than 20 px, after which onTouch moves the window by each move delta,
 * clamped to the screen. ViewInfo and ViewInfoEvaluator let subclasses animate position and size
 * together.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public abstract class DragableWidget extends RelativeLayout implements View.OnTouchListener {
    protected Context mContext;
    protected WindowManager mWindowManager;
    protected WindowManager.LayoutParams mParams;
    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    /**
     * Latest clamped window position, updated on each drag move and available to subclasses; it
     * stays -1 until the first drag.
     */
    protected int mLastX = -1;
    protected int mLastY = -1;
    private int mDownX;
    private int mDownY;
    /**
     * Last raw touch point; each drag delta is measured from it. It is seeded on ACTION_DOWN in
     * onInterceptTouchEvent and advanced on every move in onTouch.
     */
    private int mLastTouchX;
    private int mLastTouchY;

    public DragableWidget(Context context) {
        this(context, null);
    }

    public DragableWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // NOT_TOUCH_MODAL lets touches outside the widget reach the windows behind it, and
        // NOT_FOCUSABLE keeps key input away from it.
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchoring at LEFT and TOP makes params.x and params.y offsets from the screen's top-left
        // corner, which the drag arithmetic and clamping assume.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                // Requires the view to be attached through the WindowManager, so that its layout
                // params are WindowManager.LayoutParams.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();

                int offsetX = x - mLastTouchX;
                int offsetY = y - mLastTouchY;

                params.x += offsetX;
                params.y += offsetY;

                // Screen size is read on the first drag move and then kept for all later moves.
                if (mScreenWidth == 0 || mScreenHeight == 0) {
                    mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                    mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
                }
                params.x = adjustViewParams(params.x, params.width, mScreenWidth);
                params.y = adjustViewParams(params.y, params.height, mScreenHeight);

                mWindowManager.updateViewLayout(this, params);
                mLastX = params.x;
                mLastY = params.y;
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // A release more than 10 px from the down point is consumed, so a drag does not
                // also fire a click; smaller movements fall through to normal click handling.
                if (Math.abs(upX - mDownX) > 10 || Math.abs(upY - mDownY) > 10) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 如果超出屏幕调整一下位置
     */
    private int adjustViewParams(int posix, int viewLength, int screenLength) {
        // Keeps a coordinate on screen: anything below 1 becomes 0, and a far edge past the screen
        // is pulled back, so x 1000 with width 300 on a 1080 px screen gives 780. A view larger
        // than the screen comes out negative.
        int x = posix;
        if (posix < 1) {
            x = 0;
        } else if ((posix + viewLength) > screenLength) {
            x = screenLength - viewLength;
        }
        return x;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                mLastTouchX = (int) event.getRawX();
                mLastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                // Only a move beyond 20 px intercepts the gesture. mLastTouchX is not advanced
                // here, so the first delta in onTouch covers the whole distance from the down
                // point.
                if (Math.abs(x - mLastTouchX) > 20 || Math.abs(y - mLastTouchY) > 20) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    protected abstract void show();

    protected abstract void hide();

    protected abstract void pause();

    protected abstract void resume();

    protected interface WidgetStatus {
        int CLOSE_UP = 0;
        int FOLDED = 1;
        int UNFOLDED = 2;
    }

    protected static class ViewInfo {
        public int x;
        public int y;
        public int width;
        public int height;

        public ViewInfo(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.height = h;
            this.width = w;
        }
    }

    protected class ViewInfoEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            ViewInfo startInfo = (ViewInfo) startValue;
            ViewInfo endInfo = (ViewInfo) endValue;
            // Linear interpolation of each field, truncated to int; from x 0 to x 100 at fraction
            // 0.25 gives x 25.
            int x = (int) (startInfo.x + fraction * (endInfo.x - startInfo.x));
            int y = (int) (startInfo.y + fraction * (endInfo.y - startInfo.y));
            int w = (int) (startInfo.width + fraction * (endInfo.width - startInfo.width));
            int h = (int) (startInfo.height + fraction * (endInfo.height - startInfo.height));
            return new ViewInfo(x, y, w, h);
        }
    }
}
