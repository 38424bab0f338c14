package com.tallerel.launcherwithcamera.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns sideways flings on a view into onSwipeLeft or onSwipeRight, and a long press into
 * onLongPressed.
 */
public class ThemeSwipeListener extends GestureDetector.SimpleOnGestureListener {

    public ThemeSwipeListener(View view) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < AppSwipeListener.SWIPE_DISTANCE
                || Math.abs(velocityX) < AppSwipeListener.SWIPE_VELOCITY) {
            return false;
        }
        if (dx < 0) {
            onSwipeLeft();
        } else {
            onSwipeRight();
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressed();
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onLongPressed() {
    }
}
