/*
 * Drives BatteryInfoActivity through battery broadcasts, running-service lists, menu clicks,
 * flings and stored preferences. It reads back texts, toasts, dialogs and the next started intent.
 * The start helper first marks first use as done, so the welcome screen opens only when a test
 * skips it. The battery helper sends a broadcast and runs the due main-looper tasks, so texts
 * update before the asserts. Delays are checked by advancing the looper clock in steps.
 */
package com.tallerel.launcherwithcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.MoBluelightFilter.BlueLightFilterActivity;
import com.tallerel.launcherwithcamera.MoWallpaperMaker.DynamicWallpaperActivity;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.ApexBatterySaverService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The battery screen: battery texts, saver status, menu, gestures, first-use and rating prompts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Private-mode preferences of the shared application, the same files whose flags the tests see
     * the activity react to.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private ActivityController<BatteryInfoActivity> start() {
        prefs("FirstUseFile").edit().putBoolean("isFirstUse", false).commit();
        return Robolectric.buildActivity(BatteryInfoActivity.class).setup();
    }

    private static String text(BatteryInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Voltage, temperature and technology stay fixed, so only level, health, plug and status vary
     * between calls.
     */
    private void battery(int level, int health, int plugged, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("voltage", 4100).putExtra("temperature", 315).putExtra("technology", "Li-ion")
                .putExtra("health", health).putExtra("plugged", plugged).putExtra("status", status));
        idle(0);
    }

    private static String next(BatteryInfoActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Store links carry no component, so their data string is returned instead of a class
        // name.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    private static void fling(View v, float dy, boolean toListener) {
        long t = SystemClock.uptimeMillis();
        // Four events 15 ms apart at x 160 start at y 235 and move dy/3 each step, so the last
        // lies dy from the first after 45 ms.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < 4; k++) {
            MotionEvent e = MotionEvent.obtain(t, t + 15 * k, actions[k], 160, 235 + dy * k / 3, 0);
            if (toListener) {
                shadowOf(v).getOnTouchListener().onTouch(v, e);
            } else {
                v.dispatchTouchEvent(e);
            }
        }
    }

    @Test
    public void batteryBroadcastFillsTextsAndUnknownValuesMapToUnknown() {
        ActivityController<BatteryInfoActivity> controller = start();
        BatteryInfoActivity a = controller.get();
        // 2, 1 and 2 are the platform codes for good health, AC power and charging.
        battery(45, 2, 1, 2);
        assertEquals("Level: 45%", text(a, R.id.battery_level));
        assertEquals("Voltage: 4100mV", text(a, R.id.voltage_level));
        // Temperature arrives in tenths of a degree, so 315 becomes 31.5°C.
        assertEquals("Temperature: 31.5°C", text(a, R.id.temperature_level));
        assertEquals("Technology: Li-ion", text(a, R.id.technology));
        assertEquals("Health: Good", text(a, R.id.health));
        assertEquals("Plug: AC", text(a, R.id.plug));
        assertEquals("Status: Charging", text(a, R.id.status));
        // The ring shows level percent of capacity: 45 percent of 1000 mAh is 450 mAh.
        assertEquals("Capacity: 1000.0mAh", text(a, R.id.batteryCapacity));
        assertEquals("450mAh / 1000mAh", text(a, R.id.roundProgressTextView));

        // 99 matches no named health or status, and plug code 4 is not one the screen names, so
        // all three fall back.
        battery(80, 99, 4, 99);
        assertEquals("Level: 80%", text(a, R.id.battery_level));
        assertEquals("Health: Unknown", text(a, R.id.health));
        assertEquals("Plug: None", text(a, R.id.plug));
        assertEquals("Status: Unknown", text(a, R.id.status));
        // The ring still shows 450 mAh after level 80, so later broadcasts leave it as first set.
        assertEquals("450mAh / 1000mAh", text(a, R.id.roundProgressTextView));

        // After destroy the receiver is gone, so level 10 leaves the old text in place.
        controller.destroy();
        battery(10, 2, 1, 2);
        assertEquals("Level: 80%", text(a, R.id.battery_level));
    }

    @Test
    public void saverStatusFollowsTheServiceOnEachResume() {
        ActivityController<BatteryInfoActivity> c = start();
        assertEquals("Apex Battery Saver: Off", text(c.get(), R.id.isBatterySaveOn));
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, ApexBatterySaverService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // The status text is recomputed on resume, so pause then resume picks up the newly running
        // service.
        c.pause().resume();
        assertEquals("Apex Battery Saver: On", text(c.get(), R.id.isBatterySaveOn));
    }

    @Test
    public void menuButtonsOpenTheirScreensAfterTheDelay() {
        BatteryInfoActivity a = start().get();
        // Each click starts its screen at exactly 500 ms and not at 499; fab7 comes last so its
        // blur toggle can be checked right after.
        int[] ids = {R.id.fab1, R.id.fab3, R.id.fab5, R.id.fab6, R.id.fab8, R.id.fab7};
        Class<?>[] screens = {SearchActivity.class, MaxLiteLauncherActivity.class, BlueLightFilterActivity.class,
                BatterySavingWallpaperActivity.class, DynamicWallpaperActivity.class, SearchActivity.class};
        for (int k = 0; k < ids.length; k++) {
            a.findViewById(ids[k]).performClick();
            idle(499);
            assertNull(next(a));
            idle(1);
            assertEquals(screens[k].getName(), next(a));
        }
        // Reading with the opposite default proves a value was stored: the first fab7 click turned
        // blur off.
        assertFalse(prefs("Switch").getBoolean("isSearchBarBlur", true));
        assertEquals("SearchBarBlur OFF", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.fab7).performClick();
        idle(500);
        assertTrue(prefs("Switch").getBoolean("isSearchBarBlur", false));
        assertEquals("SearchBarBlur ON", ShadowToast.getTextOfLatestToast());
        assertEquals(SearchActivity.class.getName(), next(a));

        // fab2 starts nothing even after the delay, while fab4 opens its store link with no wait
        // at all.
        a.findViewById(R.id.fab2).performClick();
        idle(500);
        assertNull(next(a));
        a.findViewById(R.id.fab4).performClick();
        assertEquals("market://details?id=com.real.clearprocesses", next(a));
    }

    @Test
    public void startItOpensSearchAndFinishes() {
        BatteryInfoActivity a = start().get();
        ViewGroup rl1 = a.findViewById(R.id.rl1);
        // The last child of rl1 is the control that opens search and finishes the activity.
        rl1.getChildAt(rl1.getChildCount() - 1).performClick();
        assertEquals(SearchActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void verticalFlingsOpenApexOrMaxLite() {
        BatteryInfoActivity a = start().get();
        View rl1 = a.findViewById(R.id.rl1), bg1 = a.findViewById(R.id.bg1);
        // 150 px up opens Apex and 150 px down MaxLite, while 80 px up is too short and starts
        // nothing.
        fling(rl1, -150, false);
        assertEquals(ApexActivity.class.getName(), next(a));
        fling(rl1, 150, false);
        assertEquals(MaxLiteLauncherActivity.class.getName(), next(a));
        fling(rl1, -80, false);
        assertNull(next(a));
        fling(bg1, -150, true);
        assertEquals(ApexActivity.class.getName(), next(a));
        fling(bg1, 150, true);
        assertEquals(MaxLiteLauncherActivity.class.getName(), next(a));
    }

    @Test
    public void welcomeOpensOnlyOnFirstUse() {
        // No preference is set here, so the welcome screen opens; start() then stores the flag and
        // the next instance opens nothing.
        BatteryInfoActivity a = Robolectric.buildActivity(BatteryInfoActivity.class).setup().get();
        assertEquals(NoSkipWelcomeActivity.class.getName(), next(a));
        assertNull(next(start().get()));
    }

    @Test
    public void ratingDialogOnlyFromSecondUseUntilAnswered() {
        // A first full use shows no dialog but has recorded isSecondUse by the time it stops.
        start().pause().stop();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs("SecondUse").getBoolean("isSecondUse", false));
        prefs("5Star").edit().putBoolean("Already5Star2", true).commit();
        // Neither this start nor the next one, with the like flag, shows a dialog; the single null
        // check below covers both.
        start();
        prefs("5Star").edit().clear().commit();
        prefs("isTrueLikeThisApp").edit().putBoolean("TrueLike", true).commit();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        prefs("isTrueLikeThisApp").edit().clear().commit();
        start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("5 Star rating help us improve app for you.", shadowOf(d).getMessage().toString());
        // The negative button stores Already5Star2, the same flag that suppressed the dialog
        // earlier.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(prefs("5Star").getBoolean("Already5Star2", false));
    }

    @Test
    public void snackbarPushesTheMenuUp() {
        BatteryInfoActivity a = start().get();
        View menu = a.findViewById(R.id.menu_labels_right_bi);
        assertEquals(0f, menu.getTranslationY(), 0f);
        // Once the snackbar has been shown in bg1 for a second, the menu sits at a negative
        // translation, that is, moved up.
        Snackbar.make(a.findViewById(R.id.bg1), "x", Snackbar.LENGTH_LONG).show();
        idle(1000);
        assertTrue(menu.getTranslationY() < 0);
    }
}
