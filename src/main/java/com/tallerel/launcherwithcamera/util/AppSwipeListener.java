/*
 * Classifies a fling by its dominant axis. Whichever of the horizontal and vertical travel is
 * larger decides, and a tie counts as vertical. The fling counts only if both the travel and the
 * velocity along that axis reach 100. Subclasses override the empty hooks. Left and right both
 * fall through to onSwipeHorizontal, so overriding that one method covers both directions.
 */
package com.tallerel.launcherwithcamera.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipes: an up or down fling calls onSwipeUp or onSwipeDown, a
 * sideways one onSwipeLeft or onSwipeRight (both onSwipeHorizontal unless overridden), and a
 * long press calls onLongPressed.
 */
public class AppSwipeListener extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    public AppSwipeListener(View view) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // GestureDetector only goes on to report a fling if onDown returns true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the detector did not see the down event, so there is no start point
        // to measure from.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // For example, dx = -150 and dy = 40 is horizontal. Since |dx| is at least 100, the fling
        // calls onSwipeLeft if |velocityX| is also at least 100.
        if (Math.abs(dy) >= Math.abs(dx)) {
            if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                return false;
            }
            // Screen y grows downward, so a negative dy is an upward swipe.
            if (dy < 0) {
                onSwipeUp();
            } else {
                onSwipeDown();
            }
        } else {
            if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                return false;
            }
            if (dx < 0) {
                onSwipeLeft();
            } else {
                onSwipeRight();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressed();
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeHorizontal() {
    }

    public void onSwipeLeft() {
        onSwipeHorizontal();
    }

    public void onSwipeRight() {
        onSwipeHorizontal();
    }

    public void onLongPressed() {
    }
}
