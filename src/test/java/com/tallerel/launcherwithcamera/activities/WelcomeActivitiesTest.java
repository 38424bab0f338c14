/*
 * Robolectric tests that walk each welcome activity from its first page to Done. walk sets the
 * given first-use flag, builds the activity, and checks that creating it already cleared the flag.
 * It then clicks the single button in the layout's fourth child once per page, expecting the
 * second child to show each title in turn, the button to read "Next" on every page but the last
 * and "Done" on the last, and the activity to finish only after the final click.
 */
package com.tallerel.launcherwithcamera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome screens show their pages in order, end on Done and clear their first-use flag. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivitiesTest {

    /**
     * Takes the activity class, its preferences file and the page titles in order; it fails on an
     * extra button, a wrong title or an early finish.
     */
    private static void walk(Class<? extends Activity> type, String file, String... titles) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(file, 0).edit().putBoolean("isFirstUse", true).commit();
        Activity a = Robolectric.buildActivity(type).setup().get();
        assertFalse(app.getSharedPreferences(file, 0).getBoolean("isFirstUse", true));
        // The root is the inflated layout, the first child of the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) root.getChildAt(3);
        assertEquals(1, buttons.getChildCount());
        TextView next = (TextView) buttons.getChildAt(0);
        for (int k = 0; k < titles.length; k++) {
            assertEquals(titles[k], ((TextView) root.getChildAt(1)).getText().toString());
            assertEquals(k == titles.length - 1 ? "Done" : "Next", next.getText().toString());
            assertFalse(a.isFinishing());
            next.performClick();
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstWelcomeShowsFourPages() {
        walk(NoSkipWelcomeActivity.class, "FirstUseFile", "As Launcher", "As App",
                "Backup your favorite app", "Save up to 7.6%\uD83D\uDD0B");
    }

    @Test
    public void secondWelcomeShowsOnePage() {
        walk(NoSkipWelcome2Activity.class, "FirstUseFile2", "Custom App");
    }
}
