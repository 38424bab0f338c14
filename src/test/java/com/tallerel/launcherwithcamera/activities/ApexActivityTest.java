/*
 * Exercises ApexActivity under Robolectric by feeding it fake system state and reading back what
 * it shows. The state comes from memory info on the ActivityManager shadow, file-system stats,
 * battery broadcasts, running-service lists and shared preferences. The results are read from the
 * arc models, views, dialogs and the next started intent or service. The start helper builds the
 * activity and drains tasks already due on the main looper. Tests that wait on timed posts advance
 * the looper clock themselves. Flings either go into a captured touch listener or travel through
 * normal dispatch. The tutorial is found by scanning the window's decor children.
 */
package com.tallerel.launcherwithcamera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.ApexBatterySaverService;

import devlight.io.library.ArcProgressStackView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Collections;

/** The hub: arcs fed from battery, memory and storage, its controls, saver switch, menu, swipes and tutorial. */
@RunWith(RobolectricTestRunner.class)
public class ApexActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling after setup runs work posted without delay; timed posts, such as the 200 ms one,
     * still wait for the clock to move.
     */
    private ApexActivity start() {
        ApexActivity a = Robolectric.buildActivity(ApexActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArcProgressStackView arcs(ApexActivity a) {
        return a.findViewById(R.id.apsv);
    }

    /**
     * Looks an arc up by its title so tests don't depend on model order; an unknown title fails
     * with that title as the message.
     */
    private static float progress(ApexActivity a, String title) {
        for (ArcProgressStackView.Model m : arcs(a).getModels()) {
            if (m.title.equals(title)) return m.getProgress();
        }
        throw new AssertionError(title);
    }

    /** Battery broadcast, memory and storage reach the four arcs once the 200 ms runnable has run. */
    @Test
    public void arcsShowBatteryMemoryAndStorageAfterTheDelay() {
        // With 1,500,000,000 bytes available of 3,000,000,000 the RAM arc comes to 50, and the
        // labels divide by one million to give 3000MB and 1500MB.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1_500_000_000L;
        info.totalMem = 3_000_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // The stats give 1000 blocks with 250 free and 250 available, so the storage arc shows 250
        // / 1000 = 25.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);

        ApexActivity a = start();
        // Level 76 reaches the battery arc unchanged; temperature 305 is in tenths of a degree, so
        // 30.5 shows as 30 on its arc.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76).putExtra("temperature", 305));
        idle();
        // At 150 ms the delayed runnable has not run, so the battery arc still holds its starting
        // 0; the next 60 ms carry the clock past 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0f, progress(a, "Battery"), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));

        assertEquals(50f, progress(a, "RAM"), 0f);
        assertEquals(25f, progress(a, "Storage"), 0f);
        assertEquals(76f, progress(a, "Battery"), 0f);
        assertEquals(30f, progress(a, "Temperature"), 0f);
        assertEquals("3000MB", ((TextView) a.findViewById(R.id.all_ram)).getText().toString());
        assertEquals("1500MB", ((TextView) a.findViewById(R.id.use_ram)).getText().toString());
    }

    /** The check boxes show or hide the wrappers and set or clear each arc's gradient. */
    @Test
    public void checkBoxesDriveWrappersAndGradient() {
        ApexActivity a = start();
        // The animation wrapper starts visible and the shadow wrapper gone; one click on each box
        // swaps both, and a second click on the animation box restores it.
        View animation = a.findViewById(R.id.wrapper_animation), shadow = a.findViewById(R.id.wrapper_shadow);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertEquals(View.GONE, shadow.getVisibility());
        a.findViewById(R.id.cb_animating).performClick();
        a.findViewById(R.id.cb_shadowing).performClick();
        assertEquals(View.GONE, animation.getVisibility());
        assertEquals(View.VISIBLE, shadow.getVisibility());
        a.findViewById(R.id.cb_animating).performClick();
        assertEquals(View.VISIBLE, animation.getVisibility());

        String[] accent = a.getResources().getStringArray(R.array.devlight_red);
        String[] second = a.getResources().getStringArray(R.array.default_preview_6);
        CheckBox gradient = a.findViewById(R.id.cb_use_gradient);
        // Painting every arc black first proves that the gradient click itself writes the accent
        // colour, rather than a value left over from creation.
        for (ArcProgressStackView.Model m : arcs(a).getModels()) m.color = Color.BLACK;
        gradient.performClick();
        // Index i pairs the i-th arc with the i-th entry of both colour arrays, so each array must
        // hold at least four entries.
        for (int i = 0; i < 4; i++) {
            ArcProgressStackView.Model m = arcs(a).getModels().get(i);
            assertEquals(Color.parseColor(accent[i]), m.color);
            assertArrayEquals(new int[]{Color.parseColor(accent[i]), Color.parseColor(second[i])}, m.colors);
            // Black again, so the uncheck pass below shows that clearing the gradient also
            // restores the solid accent colour.
            m.color = Color.BLACK;
        }
        gradient.performClick();
        for (int i = 0; i < 4; i++) {
            ArcProgressStackView.Model m = arcs(a).getModels().get(i);
            assertNull(m.colors);
            assertEquals(Color.parseColor(accent[i]), m.color);
        }
    }

    /** The size bar scales the height from the size first seen, never from an already scaled one. */
    @Test
    public void sizeBarScalesFromTheOriginalSize() {
        ApexActivity a = start();
        // The size read before any seek-bar change is the base from which every later height is
        // computed.
        int size = arcs(a).getSize();
        assertTrue(size > 0);
        SeekBar bar = a.findViewById(R.id.pb_view_size);
        // Progress p gives size/2 plus p percent of size/2: with size 400, 50 gives 200 + 100 =
        // 300, 100 gives 400 and 0 gives 200.
        bar.setProgress(50);
        idle();
        assertEquals((int) (0.5f * size + (int) (size * 0.25f)), arcs(a).getLayoutParams().height);
        bar.setProgress(100);
        idle();
        // Getting exactly the base back after the 50 step shows the 100 step started from the
        // base, not from the already scaled 300.
        assertEquals(size, arcs(a).getLayoutParams().height);
        // No idle follows, so the listener applies the height as soon as the progress is set.
        bar.setProgress(0);
        assertEquals(size / 2, arcs(a).getLayoutParams().height);
    }

    /** Reset restarts the activity from its own intent and the old one stops listening; the menu rates or closes. */
    @Test
    public void resetAndMenu() {
        ActivityController<ApexActivity> controller = Robolectric.buildActivity(ApexActivity.class).setup();
        ApexActivity a = controller.get();
        // The reset button finishes this instance and starts a new one with the very same intent
        // object, as assertSame checks.
        a.findViewById(R.id.btn_reset).performClick();
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertSame(a.getIntent(), next);
        // After destroy no receiver is left for battery broadcasts, so the finished instance stops
        // reacting to them.
        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());

        a = start();
        // Both items report the event handled; rating only shows a dialog while close finishes the
        // activity.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_rating)));
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rating.isShowing());
        assertEquals("Support us by rating.", shadowOf(rating).getMessage().toString());
        assertFalse(a.isFinishing());
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.action_close)));
        assertTrue(a.isFinishing());
    }

    /** The saver switch mirrors the running service, starts it (asking for a review once) and stops it. */
    @Test
    public void saverSwitchStartsAndStopsTheService() {
        ApexActivity a = start();
        Switch saver = a.findViewById(R.id.switch_crazy__battery_saver);
        assertFalse(saver.isChecked());
        // With no running service reported, the switch starts unchecked; checking it starts the
        // saver and, with no rating flag stored, shows the success dialog.
        saver.setChecked(true);
        assertEquals(ApexBatterySaverService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Run Successfully!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        saver.setChecked(false);
        assertEquals(ApexBatterySaverService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Each round clears both rating files and stores just one flag, so a flag left from the
        // previous round cannot be what hides the dialog.
        for (String[] flag : new String[][]{{"5Star", "Already5Star10"}, {"isTrueLikeThisApp", "TrueLike"}}) {
            app.getSharedPreferences("5Star", 0).edit().clear().commit();
            app.getSharedPreferences("isTrueLikeThisApp", 0).edit().clear().commit();
            app.getSharedPreferences(flag[0], 0).edit().putBoolean(flag[1], true).commit();
            // Resetting the dialog shadow makes a null latest dialog mean none was shown in this
            // round.
            ShadowAlertDialog.reset();
            saver.setChecked(true);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNotNull(shadowOf(app).getNextStartedService());
            saver.setChecked(false);
        }

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new android.content.ComponentName(app, ApexBatterySaverService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Clearing started services first lets the null check below show that restoring the
        // checked state does not start the service again.
        shadowOf(app).clearStartedServices();
        a = start();
        assertTrue(((Switch) a.findViewById(R.id.switch_crazy__battery_saver)).isChecked());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Sends down, move and up 25 ms apart at a fixed x of 50, so only the vertical travel varies;
     * a null listener routes events through dispatchTouchEvent instead.
     */
    private static void fling(View.OnTouchListener listener, View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent[] events = {
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0),
                MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0)};
        for (MotionEvent e : events) {
            if (listener != null) listener.onTouch(view, e); else view.dispatchTouchEvent(e);
        }
    }

    /** An up fling opens the battery screen and a down fling the launcher, on the hub and on its bottom bar. */
    @Test
    public void flingsOpenNeighbourScreens() {
        ApexActivity a = start();
        View hub = a.findViewById(R.id.bg_hub), bottom = a.findViewById(R.id.frameLayou_bottom);
        View.OnTouchListener hubListener = shadowOf(hub).getOnTouchListener();
        // A 200 px upward fling opens the battery screen and a 200 px downward one opens the
        // launcher; the 50 px move below starts nothing, so that distance is too short.
        fling(hubListener, hub, 400, 200);
        assertEquals(BatteryInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        fling(hubListener, hub, 200, 400);
        assertEquals(MaxLiteLauncherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        fling(hubListener, hub, 300, 250);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The bar gets its events by dispatch, running from 20 to -200 above its top edge, and
        // that still counts as a 220 px upward fling.
        fling(null, bottom, 20, -200);
        assertEquals(BatteryInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        fling(null, bottom, -200, 20);
        assertEquals(MaxLiteLauncherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only direct children of the decor view are searched, and the result is null when none of
     * them is a TapTargetView.
     */
    private static TapTargetView tutorial(ApexActivity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    /** The hub tutorial shows on resume only as default home and until its target is clicked. */
    @Test
    public void tutorialShowsUntilClicked() {
        assertNull(tutorial(start()));
        // Marking the app as default home is what lets the next instance show the tutorial on
        // resume.
        app.getSharedPreferences("DefaultHome", 0).edit().putBoolean("isDefaultHome", true).commit();
        ActivityController<ApexActivity> controller = Robolectric.buildActivity(ApexActivity.class).setup();
        TapTargetView target = tutorial(controller.get());
        assertNotNull(target);
        // The click both stores AlreadyShow and removes the overlay at once.
        target.performClick();
        assertTrue(app.getSharedPreferences("TutorialHub", 0).getBoolean("AlreadyShow", false));
        assertNull(tutorial(controller.get()));
        // Pause and resume run the resume path again, and the stored flag keeps the tutorial from
        // returning.
        controller.pause().resume();
        assertNull(tutorial(controller.get()));
    }
}
