/*
 * Robolectric tests that build MaxLiteLauncherActivity with a chosen stored theme and check what
 * it shows and starts: the layout and menu colours per theme, theme cycling by gestures on the top
 * area, circle-menu slot clicks and long-press app picking, the "Use MaxLite as Home" prompt, and
 * gestures on the bottom area. Static state in LauncherState and the activity's pendingRefresh
 * flag is shared across activity instances, so setUp resets it before each test. Several checks
 * depend on the activity recreating itself after a gesture or result, so they reread the
 * controller's current instance. They also advance the paused main looper by set amounts so that
 * posted work and delayed visibility changes run.
 */
package com.tallerel.launcherwithcamera.activities;

import static android.graphics.Color.rgb;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.design.widget.SnackbarContentLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.LauncherState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Drives the MaxLite launcher: themes, theme swipes, circle menu slots, home prompt and bottom gestures. */
@RunWith(RobolectricTestRunner.class)
public class MaxLiteLauncherActivityTest {
    /**
     * Expected background colour of slot 0 for each of the eight themes, indexed by theme number;
     * the theme-cycle test also uses it to confirm that the recreated activity really uses the new
     * theme.
     */
    private static final int[] SLOT0 = {rgb(57, 73, 171), rgb(50, 50, 50), rgb(244, 67, 54), rgb(57, 73, 171),
            rgb(90, 90, 90), rgb(0, 0, 0), rgb(117, 117, 117), rgb(50, 50, 50)};

    /**
     * The statics below outlive any one activity, so a value left by an earlier test would change
     * which theme a swipe starts from or which slot a pick edits.
     */
    @Before
    public void setUp() {
        LauncherState.editingSlot = 0;
        LauncherState.themeIndex = 0;
        LauncherState.themeSwitched = false;
        LauncherState.appPicked = false;
        MaxLiteLauncherActivity.pendingRefresh = false;
        // Marks the second welcome as already seen so that launching does not start
        // NoSkipWelcome2Activity; firstUseOpensWelcome clears this file to test the other path.
        prefs("FirstUseFile2").edit().putBoolean("isFirstUse", false).commit();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * The theme must be in the MaxLiteNow file before setup, because setup drives the activity
     * through create, start and resume, and the layout is chosen during that sequence.
     */
    private static ActivityController<MaxLiteLauncherActivity> start(int theme) {
        prefs("MaxLiteNow").edit().putInt("NowShow", theme).commit();
        return Robolectric.buildActivity(MaxLiteLauncherActivity.class).setup();
    }

    /**
     * Advances the main looper clock by ms and runs whatever becomes due; idle(0) runs only work
     * that is already due, such as a posted recreate.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The slot buttons are children of circle_menu's first child; index 5 is the button that click
     * and the home-prompt test press to open the menu.
     */
    private static ImageButton slot(Activity a, int i) {
        return (ImageButton) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.circle_menu)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Casts to GradientDrawable, so it fails with ClassCastException if a slot's background is any
     * other drawable.
     */
    private static int colour(Activity a, int i) {
        return ((GradientDrawable) slot(a, i).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Returns null when nothing was started, which is how a click on a missing app is detected.
     */
    private static Intent click(Activity a, int i) {
        slot(a, 5).performClick();
        slot(a, i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Depth-first search that also tests the root itself; it returns the first TextView whose text
     * starts with the prefix, or null.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Lets 600 ms of looper time pass so that a snackbar shown by the click is attached to the
     * window before the decor view is searched.
     */
    private static TextView snackbar(Activity a, String text) {
        idle(600);
        return find(a.getWindow().getDecorView(), text);
    }

    private static MotionEvent event(long t0, long t, int action, float x, float y) {
        return MotionEvent.obtain(t0, t, action, x, y, 0);
    }

    /**
     * Down at (300,300), four moves at fifths of the offset 10 ms apart, then up at the full
     * offset 50 ms after down; for dx -200 the moves reach x 260, 220, 180 and 140, and the up
     * lands at 100.
     */
    private static void fling(Activity a, int id, float dx, float dy) {
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 300, 300));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 5, 300 + dy * i / 5));
        }
        v.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 300 + dy));
        idle(0);
    }

    /**
     * Holds the press for the long-press timeout plus 100 ms of looper time so that the long-press
     * callback fires, then lifts at the same point so the gesture does not count as a move.
     */
    private static void longPress(Activity a, int id) {
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 300, 300));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        v.dispatchTouchEvent(event(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 300));
        idle(0);
    }

    /**
     * Joins the short class name and the showAllapp extra, for example
     * ".activities.SearchActivitytrue"; it throws if nothing was started.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName() + i.getBooleanExtra("showAllapp", false);
    }

    /** Each stored theme picks its layout (date on themes 2 and 3 only, showing today) and its menu colours. */
    @Test
    public void storedThemePicksLayoutDateAndMenuColours() {
        // Formatted with the US locale in the same pattern the date view must show, for example
        // "Monday, Jan 5".
        String today = new SimpleDateFormat("EEEE, MMM d", Locale.US).format(new Date());
        for (int theme = 0; theme < 8; theme++) {
            Activity a = start(theme).get();
            TextView date = a.findViewById(R.id.date);
            // Only themes 2 and 3 have a date view at all.
            assertEquals(theme == 2 || theme == 3, date != null);
            if (date != null) assertEquals(today, date.getText().toString());
            Set<Integer> colours = new HashSet<>();
            for (int i = 0; i < 5; i++) colours.add(colour(a, i));
            // Theme 0 gives each of slots 0 to 4 its own colour; every other theme paints all five
            // slots alike.
            assertEquals(theme == 0 ? 5 : 1, colours.size());
            assertEquals(SLOT0[theme], colour(a, 0));
            // With first use switched off, the launch itself starts nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    /** First use (no FirstUseFile2) opens the welcome screen. */
    @Test
    public void firstUseOpensWelcome() {
        // With the file cleared, the launcher must start NoSkipWelcome2Activity without the
        // showAllapp extra.
        prefs("FirstUseFile2").edit().clear().commit();
        assertEquals(".activities.NoSkipWelcome2Activityfalse", started(start(0).get()));
    }

    /** Flings and a long press on the top area cycle the stored theme with wrap-around and recreate into it. */
    @Test
    public void topGesturesCycleThemesWithWrapAround() {
        // The static index and the stored theme both start at 7, the last theme, so the first
        // swipe has to wrap.
        LauncherState.themeIndex = 7;
        ActivityController<MaxLiteLauncherActivity> c = start(7);
        // A left fling (-200) moves forward and a right fling (+200) or a long press (0) moves
        // back: 7 wraps to 0, 0 wraps to 7, 7 to 6, 6 to 7, then a long press from 7 gives 6.
        float[] dx = {-200, 200, 200, -200, 0};
        int[] expected = {0, 7, 6, 7, 6};
        for (int k = 0; k < 5; k++) {
            Activity old = c.get();
            if (dx[k] == 0) longPress(old, R.id.ll_top);
            else fling(old, R.id.ll_top, dx[k], 0);
            // The new index is kept both in LauncherState and in the MaxLiteNow file, and the
            // controller now holds a new activity painted with that theme.
            assertEquals(expected[k], LauncherState.themeIndex);
            assertEquals(expected[k], prefs("MaxLiteNow").getInt("NowShow", -1));
            assertNotSame(old, c.get());
            assertEquals(SLOT0[expected[k]], colour(c.get(), 0));
        }
        // After 500 ms the recreated activity has made slot 0 visible and cleared themeSwitched.
        idle(500);
        assertEquals(View.VISIBLE, slot(c.get(), 0).getVisibility());
        assertFalse(LauncherState.themeSwitched);
    }

    /** Slot clicks open the stored app, a snackbar for a missing app, or each slot's default intent. */
    @Test
    public void slotClicksOpenStoredAppOrDefaults() {
        // Only com.example.chat gets a launcher entry; com.example.gone is stored for slot 1 but
        // never installed.
        install("com.example.chat");
        prefs("Drawables0").edit().putString("package_name", "com.example.chat").commit();
        prefs("Drawables1").edit().putString("package_name", "com.example.gone").commit();
        Activity a = start(0).get();
        assertEquals("com.example.chat", click(a, 0).getComponent().getPackageName());
        assertNull(click(a, 1));
        // The missing app starts nothing and shows the snackbar instead.
        assertNotNull(snackbar(a, "The app is not installed"));
        // The same activity is clicked again without recreating it, so the slot files are read at
        // click time; once they are empty, each slot falls back to its default intent.
        prefs("Drawables0").edit().clear().commit();
        prefs("Drawables1").edit().clear().commit();
        Intent i = click(a, 0);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("sms:"), i.getData());
        // The SMS intent has no flags, while the settings intent below carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, i.getFlags());
        i = click(a, 1);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(CallLog.Calls.CONTENT_URI, i.getData());
        i = click(a, 2);
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_APP_EMAIL));
        i = click(a, 3);
        assertEquals(Settings.ACTION_SETTINGS, i.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        assertEquals("android.intent.action.MUSIC_PLAYER", click(a, 4).getAction());
    }

    /** A slot long-press picks an app; the result stores it and the recreated slot shows its icon, menu open. */
    @Test
    public void slotLongPressPicksAppAndShowsItsIcon() {
        // Keeps the icon instance so that the refreshed slot can be checked by identity.
        Drawable icon = install("com.example.music");
        ActivityController<MaxLiteLauncherActivity> c = start(1);
        Activity a = c.get();
        // A long press on slot 4 starts SearchActivity for a result with showAllapp set. It also
        // records slot 4 in editingSlot and raises pendingRefresh.
        slot(a, 4).performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("showAllapp", false));
        assertEquals(4, LauncherState.editingSlot);
        assertTrue(MaxLiteLauncherActivity.pendingRefresh);
        // The picked package comes back in the "result" extra and is stored in the slot's own
        // file, named "Drawables" plus the slot index.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("result", "com.example.music"));
        assertEquals("com.example.music", prefs("Drawables4").getString("package_name", null));
        // Running the posted work recreates the activity; the new slot 4 shows the installed icon
        // itself, and pendingRefresh is cleared again.
        idle(0);
        assertNotSame(a, c.get());
        assertSame(icon, slot(c.get(), 4).getDrawable());
        assertFalse(MaxLiteLauncherActivity.pendingRefresh);
        // appPicked stays set until the delayed step that shows the slot has run.
        idle(500);
        assertEquals(View.VISIBLE, slot(c.get(), 4).getVisibility());
        assertFalse(LauncherState.appPicked);
    }

    /** Opening the menu prompts "Use MaxLite as Home" until its Yes action stores isDefaultHome. */
    @Test
    public void menuOpenPromptsForHomeUntilYes() {
        Activity a = start(0).get();
        slot(a, 5).performClick();
        // The first menu opening shows the prompt because no isDefaultHome value has been stored
        // yet.
        TextView prompt = snackbar(a, "Use MaxLite as Home");
        ((SnackbarContentLayout) prompt.getParent()).getActionView().performClick();
        assertTrue(prefs("DefaultHome").getBoolean("isDefaultHome", false));
        // A freshly started activity reads the stored flag, so opening its menu shows no prompt.
        a = start(0).get();
        slot(a, 5).performClick();
        assertNull(snackbar(a, "Use MaxLite as Home"));
    }

    /** Bottom area: swipe up opens the app list, down ApexActivity, a long press gives up home and finishes. */
    @Test
    public void bottomGesturesOpenAppListApexOrLeaveHome() {
        // Starts as the default home so the long press can be seen to turn the flag off.
        prefs("DefaultHome").edit().putBoolean("isDefaultHome", true).commit();
        Activity a = start(0).get();
        // A negative dy is an upward swipe.
        fling(a, R.id.ll_buttom, 0, -200);
        assertEquals(".activities.SearchActivitytrue", started(a));
        fling(a, R.id.ll_buttom, 0, 200);
        assertEquals(".activities.ApexActivityfalse", started(a));
        // A horizontal fling on the bottom area starts nothing.
        fling(a, R.id.ll_buttom, 200, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The long press stores isDefaultHome false, opens the full app list and finishes the
        // launcher.
        longPress(a, R.id.ll_buttom);
        assertFalse(prefs("DefaultHome").getBoolean("isDefaultHome", true));
        assertEquals(".activities.SearchActivitytrue", started(a));
        assertTrue(a.isFinishing());
    }

    /**
     * Registers pkg/.Main with a MAIN plus LAUNCHER filter so that launcher queries find the
     * package, and gives the package a plain colour icon, which is returned so callers can compare
     * by identity.
     */
    private static Drawable install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(c, f);
        Drawable icon = new ColorDrawable(0xFF00FF00);
        pm.setApplicationIcon(pkg, icon);
        return icon;
    }
}
