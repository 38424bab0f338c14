/*
 * Runs as a started, unbound service that puts a translucent colored view over the whole screen.
 * onCreate builds the window parameters, creates the view and adds it to the window manager, and
 * onDestroy fades it out over 800 ms before removing it. The window manager and view are also kept
 * in static fields, so the activity can detach the view through removeOverlay without a reference
 * to the service; onConfigurationChanged uses the same path. Touches and focus pass through the
 * window to the apps below.
 */
package com.tallerel.launcherwithcamera.MoBluelightFilter;

import static android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

import android.animation.Animator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.tallerel.launcherwithcamera.R;

public class OverlayService extends Service {
    public OverlayService(){
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }
    /**
     * Window manager the overlay view is added to.
     */
    WindowManager windowManager;
    /**
     * Overlay View
     */
    View overlayView;
    /**
     * WindowManager.LayoutParams
     * @see WindowManager.LayoutParams
     */
    private LayoutParams layoutParams;
    /**
     * Pending Update Delay
     */
    private int pendingUpdateDelay = 50;

    /**
     * Tint Level
     */
    private int tintLevel = 0;

    /**
     * Set by onCreate and read by removeOverlay, which is static so the activity can call it
     * directly.
     */
    private static WindowManager sharedWindowManager;
    private static View staticOverlayView;

    private static int getOverlayWindowType() {
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY for windows drawn above other apps;
        // earlier versions take TYPE_SYSTEM_OVERLAY.
        if (Build.VERSION.SDK_INT >= 26)
            return TYPE_APPLICATION_OVERLAY;
        else
            return TYPE_SYSTEM_OVERLAY;
    }
    /**
     * Remove Overlay
     */
    public static void removeOverlay() {
        // Clearing staticOverlayView makes a second call a no-op instead of removing a view that
        // is no longer attached.
        if (staticOverlayView != null && sharedWindowManager != null) {
            sharedWindowManager.removeView(staticOverlayView);
            staticOverlayView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Values 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT, so
        // rotating either way removes the overlay; the service keeps running and the overlayView
        // field still holds the detached view.
        if (newConfig.orientation == 2) {
            removeOverlay();
        } else if (newConfig.orientation == 1) {
            removeOverlay();
        }
    }

    private boolean overlayActive = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // init layoutParams
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
        }
        layoutParams.type = getOverlayWindowType();
        layoutParams.gravity = Gravity.CENTER;
        if (getOverlayWindowType() == TYPE_SYSTEM_ERROR) {
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutParams.flags |= FLAG_DIM_BEHIND;
            layoutParams.flags |= FLAG_NOT_FOCUSABLE;
            layoutParams.flags |= FLAG_NOT_TOUCHABLE;
            layoutParams.flags &= ~FLAG_TURN_SCREEN_ON;
            layoutParams.flags &= ~FLAG_KEEP_SCREEN_ON;
            layoutParams.format = PixelFormat.OPAQUE;
            layoutParams.dimAmount = .9f;
        } else {
            // Calculate window dimensions
            final int sw = DisplayUtils.getScreenWidth(this);
            final int sh = DisplayUtils.getScreenHeight(this);
            // A square of the longer side plus 200 covers the screen in both orientations: a 1080
            // by 1920 screen gives a 2120-pixel square centered on the display, and
            // FLAG_LAYOUT_NO_LIMITS lets it extend past the edges.
            final int overlaySize = Math.max(sw, sh) + 200;
            layoutParams.width = layoutParams.height = overlaySize;
            // The assignment replaces any earlier flags; NOT_TOUCHABLE sends touches to the apps
            // underneath and NOT_FOCUSABLE leaves key input with them.
            layoutParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCHABLE
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.format = PixelFormat.TRANSPARENT;
        }
        // Tint an existing overlay view, otherwise create it
        if (overlayView != null) {
            int defaultColor = ContextCompat.getColor(getApplicationContext(), R.color.Optimize);
            if (tintLevel > 0) {
                final float tint1st = tintLevel / 100f;
                final int orange = ColorUtils.blendColors(Color.YELLOW, Color.TRANSPARENT, tint1st);
                final int tintColor = ColorUtils.blendColors(Color.RED, orange, tint1st / 3f);
                defaultColor = ColorUtils.blendColors(tintColor, defaultColor, tint1st / 3f);
            }
            overlayView.setBackgroundColor(defaultColor);
        }
        if (overlayView == null) {
            overlayView = new View(this);
            overlayView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            overlayView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Optimize));
            // The view is 20% opaque, so the chosen color only tints what lies beneath.
            overlayView.setAlpha(0.2f);
        }
        // addView needs the draw-over-apps permission, which the activity checks on Android 6.0
        // and later before starting this service.
        windowManager.addView(overlayView, layoutParams);
        // Published so removeOverlay can reach the same view.
        staticOverlayView = overlayView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Active is false
        overlayActive = false;
        if (overlayView != null) {
            // Alpha goes from its current value to 0 over 800 ms, and removal waits for
            // onAnimationEnd so the fade stays visible.
            overlayView.animate().alpha(0).setDuration(800).setListener(new Animator.AnimatorListener() {
                // The view being faded out; overlayView is cleared right after the animation starts
                private final View fadingView = overlayView;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    try {
                        // If removeOverlay has already detached this view, removeViewImmediate
                        // throws and the exception is swallowed, so the order of the two removals
                        // does not matter.
                        windowManager.removeViewImmediate(fadingView);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            }).start();
            overlayView = null;
        }
    }

}
