package com.tallerel.launcherwithcamera.util;

import android.view.View;

/**
 * The swipes of AppSwipeListener as MaxLite's theme bar uses them: onSwipeLeft, onSwipeRight and
 * onLongPressed.
 */
public class ThemeSwipeListener extends AppSwipeListener {

    /**
     * Adds no behaviour of its own; callers override the callbacks they need.
     */
    public ThemeSwipeListener(View view) {
        super(view);
    }
}
