/*
 * Drives BlueLightFilterActivity and OverlayService under Robolectric. The overlay grant is
 * toggled through ShadowSettings. The running-service list is faked through the ActivityManager
 * shadow so the activity sees OverlayService as running or not. The window manager shadow's view
 * list shows whether the tint view was added or removed. The first test goes from no grant, to
 * granted, to already running. The second builds the service directly, then uses the Stop menu
 * item with the service running and then not running.
 */
package com.tallerel.launcherwithcamera.MoBluelightFilter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.tallerel.launcherwithcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

/** Night mode: the fab asks for the overlay grant or starts OverlayService, whose tint Stop removes. */
@RunWith(RobolectricTestRunner.class)
public class BlueLightFilterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private BlueLightFilterActivity start() {
        return Robolectric.buildActivity(BlueLightFilterActivity.class).setup().get();
    }

    /**
     * When running is true, the faked list holds only OverlayService; otherwise it is empty.
     */
    private void setRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, OverlayService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * The shadow records every view added through the application's window manager, so the overlay
     * can be found in this list.
     */
    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Without the grant the fab toasts and opens the overlay settings for result 5; with it, it starts the service once. */
    @Test
    public void fabAsksForGrantOrStartsTheService() {
        BlueLightFilterActivity a = start();
        // Set after start so the missing grant applies only to this click.
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.fab).performClick();
        // Only the start of the toast text is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't find overlay premission activity."));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + app.getPackageName(), asked.intent.getDataString());
        assertEquals(5, asked.requestCode);
        // Without the grant, the click opens settings and starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.fab).performClick();
        // getNextStartedService removes the intent it returns, so the null check after the third
        // click sees only what that click started.
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        setRunning(true);
        a.findViewById(R.id.fab).performClick();
        // Once OverlayService is listed as running, another click starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The service adds one orange tint at alpha 0.2; Stop removes it while the service runs, and always toasts. */
    @Test
    public void overlayIsAddedAndStopRemovesIt() {
        // Other views may already be present, so the count is checked relative to this baseline.
        int before = windowViews().size();
        OverlayService service = Robolectric.buildService(OverlayService.class).create().get();
        List<View> views = windowViews();
        assertEquals(before + 1, views.size());
        View overlay = service.overlayView;
        assertTrue(views.contains(overlay));
        assertEquals(app.getColor(R.color.Optimize), ((ColorDrawable) overlay.getBackground()).getColor());
        // A delta of 0 means the alpha must equal 0.2 exactly.
        assertEquals(0.2f, overlay.getAlpha(), 0f);

        BlueLightFilterActivity a = start();
        // The Stop item must find the service running to remove the view and stop the service.
        setRunning(true);
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_stop_service)));
        assertFalse(windowViews().contains(overlay));
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The same toast text follows a real stop, as the later not-running case also shows.
        assertEquals("Night Mode Already Stopped", ShadowToast.getTextOfLatestToast());

        setRunning(false);
        // Resetting ensures the toast checked next comes from this menu call.
        ShadowToast.reset();
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_stop_service)));
        // With no running service, Stop stops nothing.
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals("Night Mode Already Stopped", ShadowToast.getTextOfLatestToast());
    }
}
