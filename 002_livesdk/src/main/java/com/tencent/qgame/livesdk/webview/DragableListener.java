/*
 * Lets the user drag a view with a finger while keeping its visible, possibly scaled, bounds
 * inside a fixed screen size. The view moves only through its translation, never its layout
 * position. Each move event adds the raw finger travel since the point stored in mLastX and
 * mLastY.
 */
package com.tencent.qgame.livesdk.webview;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qgame.live.util.LiveLog;

public class DragableListener implements View.OnTouchListener {
    private int mLastX;
    private int mLastY;
    /**
     * The clamping bounds are set once in the constructor and do not follow later screen changes.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    public DragableListener(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - mLastX;
                int dy = (int) event.getRawY() - mLastY;

                // Scaling shrinks the drawn size about the centre, so each visible edge sits half
                // the size difference inside the layout edge. For example, a 200 px wide view at
                // scaleX 0.5 draws 100 px wide, with scaledDx 50.
                int width = (int) (v.getWidth() * v.getScaleX());
                int height = (int)(v.getHeight() * v.getScaleY());
                int scaledDx = (v.getWidth() - width) / 2;
                int scaledDy = (v.getHeight() - height) / 2;

                // These are the visible edges after this move. Continuing the example with getLeft
                // 10, translation 0 and dx -70, left is -10, so the view would stick out.
                int left = (int) (v.getLeft() + scaledDx + v.getTranslationX() + dx);
                int top = (int) (v.getTop() + scaledDy + v.getTranslationY() + dy);
                int right = left + width;
                int bottom = top + height;
                // set view start position
                v.setTranslationX(v.getTranslationX() + dx);
                v.setTranslationY(v.getTranslationY() + dy);
                //avoid exceed screen
                if (left < 0) {
                    // The translation is chosen so the visible left edge lands exactly at 0; in
                    // the example it becomes 0 - 10 - 50 = -60.
                    v.setTranslationX(0 - v.getLeft() - scaledDx);
                }
                if (right > mScreenWidth) {
                    // Mirrors the left case: the visible right edge is getRight - scaledDx +
                    // translation, which this makes equal to mScreenWidth.
                    v.setTranslationX(mScreenWidth - v.getRight() + scaledDx);
                }
                if (top < 0) {
                    v.setTranslationY(0 - v.getTop() - scaledDy);
                }
                if (bottom > mScreenHeight) {
                    v.setTranslationY(mScreenHeight - v.getBottom() + scaledDy);
                }
                // request layout
                v.requestLayout();
                LiveLog.d("BrowserManager", "top ", top, "bottom ", bottom, "left ", left, "right ", right);
                // Stored after the move so the next event adds only new travel.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
            // A down event only records the starting point; without it the first move would jump
            // by the distance from the previous gesture.
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
