/*
 * Reads the full physical screen size in pixels for sizing the overlay window, returning 0 for
 * either dimension when no window manager or default display is available.
 */
package com.tallerel.launcherwithcamera.MoBluelightFilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DisplayUtils {
    private static boolean metricsCached;

    /**
     * getRealMetrics needs API 17, which the annotation declares; unlike getMetrics it includes
     * the areas taken by system bars, so the overlay can cover them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static DisplayMetrics getDisplayMetrics(final Context c) {
        // Returns window manager
        final WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

        // No window manager found
        if (windowManager == null) {
            return null;
        }
        final Display defaultDisplay = windowManager.getDefaultDisplay();
        // No default display
        if (defaultDisplay == null) {
            return null;
        }

        // Return metrics
        final DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(final Context c) {
        final DisplayMetrics metrics = getDisplayMetrics(c);
        // A 0 here makes OverlayService fall back to a 200-pixel square window.
        return metrics == null ? 0 : metrics.widthPixels;
    }

    public static int getScreenHeight(final Context c) {
        final DisplayMetrics metrics = getDisplayMetrics(c);
        return metrics == null ? 0 : metrics.heightPixels;
    }
}
