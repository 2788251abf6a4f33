/*
 * Wraps a GestureDetector around itself. The owning activity must pass each touch event to
 * onTouchEvent; the detector then calls onFling, which turns a clear sideways fling into exactly
 * one onSwipe call.
 */
package com.brarenix.driverapplication;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports sideways swipes to its listener: SWIPE_RIGHT (3) when the finger moves left to right,
 * bringing in the left-hand tab, and SWIPE_LEFT (4) when it moves right to left, bringing in the
 * right-hand one. Other moves report nothing.
 */
public class GestureDetection extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_RIGHT = 3;
    public static final int SWIPE_LEFT = 4;
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector detector;
    private final SimpleGestureListener listener;

    public GestureDetection(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can report a fling without its starting event, and without a start no
        // distance can be measured.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // A fling counts only when it travels at least 100 pixels sideways, more sideways than
        // vertically, and at least 100 pixels per second across. For example, moving x from 50 to
        // 250 while y moves 30, at 500 per second, gives dx 200 and SWIPE_RIGHT.
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(dy)
                || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
            return false;
        }
        listener.onSwipe(dx > 0 ? SWIPE_RIGHT : SWIPE_LEFT);
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);
    }
}
