/*
 * Robolectric tests of the rating flow, checking each answer through the SharedPreferences it
 * writes and the activity it starts. They expect RatingPrompt.showRatingDialog to ask twice: a
 * first "yes" opens a second dialog, a second "yes" opens the Play Store and sets flags that stop
 * later prompts, and "no" only sets Already5Star. The tests also cover which flags
 * RatingDialogListener writes for each button, and ReviewDialogListener, which acts only on the
 * positive button. ReviewDialogListener falls back to the web store page when no market activity
 * resolves.
 */
package com.tallerel.launcherwithcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.tallerel.launcherwithcamera.MoWallpaperMaker.storage.RatingDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt and the two rating dialog listeners. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private static final String MARKET = "market://details?id=com.tallerel.launcherwithcamera";
    /**
     * JUnit builds a new instance for each test, so each test gets a fresh activity, and
     * Robolectric resets the preferences between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, 0);
    }

    /**
     * Pops the next started activity, so each call sees only what was started since the previous
     * call; null means nothing was started.
     */
    private String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getDataString();
    }

    /**
     * Clicks a button of the newest dialog and returns that dialog, so a caller can check with
     * assertSame whether a click showed a new one.
     */
    private static AlertDialog click(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        // Runs work posted to the main looper, such as a follow-up dialog, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void promptYesThenOkOpensStoreAndSilencesPrompt() {
        RatingPrompt.showRatingDialog(activity, "Done.");
        // The prompt's message is the given text followed by a newline and the question.
        assertEquals("Done.\nDo you like this app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // A first "yes" neither opens the store nor sets the flag; click() on the next line acts
        // on the second dialog it shows.
        assertNull(next());
        assertFalse(prefs("5Star").getBoolean("Already5Star", false));
        AlertDialog second = click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MARKET, next());
        assertTrue(prefs("5Star").getBoolean("Already5Star", false));
        assertTrue(prefs("isTrueLikeThisApp").getBoolean("TrueLike", false));
        RatingPrompt.showRatingDialog(activity, "Again.");
        // With Already5Star set, a new call shows no dialog, so the newest dialog is still the
        // second one.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promptNoOnlySetsAlready5Star() {
        RatingPrompt.showRatingDialog(activity, "Done.");
        AlertDialog first = click(DialogInterface.BUTTON_NEGATIVE);
        // "No" shows no follow-up dialog.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(next());
        assertTrue(prefs("5Star").getBoolean("Already5Star", false));
        assertFalse(prefs("isTrueLikeThisApp").contains("TrueLike"));
    }

    @Test
    public void ratingDialogListenerRecordsEachAnswer() {
        RatingDialogListener listener = new RatingDialogListener(activity);
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs("isTrueLikeThisApp").getBoolean("TrueLike", false));
        assertTrue(prefs("5Star").getBoolean("Already5Star", false));
        assertTrue(prefs("5Star").getBoolean("Already5Star2", false));
        assertEquals(MARKET, next());

        // One listener is reused, so the file is cleared before each answer to check that answer's
        // writes alone.
        prefs("5Star").edit().clear().commit();
        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        // The default of true makes this prove that false was stored, not just that the key is
        // absent.
        assertFalse(prefs("isTrueLikeThisApp").getBoolean("TrueLike", true));
        assertTrue(prefs("5Star").getBoolean("Already5Star2", false));
        assertFalse(prefs("5Star").contains("Already5Star"));

        prefs("5Star").edit().clear().commit();
        prefs("isTrueLikeThisApp").edit().clear().commit();
        listener.onClick(null, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs("5Star").getBoolean("Already5Star2", false));
        // Neutral writes only Already5Star2, so the file holds one entry.
        assertEquals(1, prefs("5Star").getAll().size());
        assertFalse(prefs("isTrueLikeThisApp").contains("TrueLike"));
        assertNull(next());
    }

    @Test
    public void reviewListenerOpensStoreOnPositiveOnly() {
        ReviewDialogListener listener = new ReviewDialogListener(activity);
        listener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs("5Star").getAll().isEmpty() && prefs("isTrueLikeThisApp").getAll().isEmpty());
        assertNull(next());
        listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs("5Star").getBoolean("Already5Star", false));
        assertTrue(prefs("isTrueLikeThisApp").getBoolean("TrueLike", false));
        assertEquals(MARKET, next());
    }

    @Test
    public void storeFallsBackToWebWithoutMarketApp() {
        String web = "https://play.google.com/store/apps/details?id=com.tallerel.launcherwithcamera";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https URL resolves, so the market intent has no target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which the listener must handle by opening the web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new ReviewDialogListener(activity).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(web, next());
    }
}
