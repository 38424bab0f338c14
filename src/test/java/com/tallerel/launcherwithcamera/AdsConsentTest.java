/*
 * Stores a consent status, then launches BatterySavingWallpaperActivity under Robolectric. It
 * reads the activity's private interstitialAd field to see which AdRequest was last loaded. A
 * request without AdMob network extras is personalized, and one whose extras carry npa "1" is
 * non-personalized. The UNKNOWN case also checks that a dialog appears and that no request is made
 * until one of its items is clicked.
 */
package com.tallerel.launcherwithcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tallerel.launcherwithcamera.activities.BatterySavingWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The wallpaper screen's interstitial is requested as the stored or chosen ad consent says. */
@RunWith(RobolectricTestRunner.class)
public class AdsConsentTest {
    private BatterySavingWallpaperActivity start(ConsentStatus status) {
        // The status is stored before setup so the activity sees it while it launches.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
        BatterySavingWallpaperActivity a = Robolectric.buildActivity(BatterySavingWallpaperActivity.class).setup().get();
        // Runs the tasks posted to the main thread so the consent check and the ad load finish
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static AdRequest request(BatterySavingWallpaperActivity a) {
        // Read by reflection by field name, so renaming that field in the activity breaks these
        // tests.
        InterstitialAd ad = ReflectionHelpers.getField(a, "interstitialAd");
        return ad.getLastAdRequest();
    }

    private static void assertNonPersonalized(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // The extra is compared as the string "1", not as a number or boolean.
        assertEquals("1", extras.getString("npa"));
    }

    /** Stored personalized consent requests a plain ad. */
    @Test
    public void personalizedRequestsPlainAd() {
        AdRequest request = request(start(ConsentStatus.PERSONALIZED));
        assertNotNull(request);
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Stored non-personalized consent requests an ad with npa=1. */
    @Test
    public void nonPersonalizedRequestsNpaAd() {
        assertNonPersonalized(request(start(ConsentStatus.NON_PERSONALIZED)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Unknown consent shows the form and requests nothing until the user's choice decides the request. */
    @Test
    public void unknownShowsFormAndChoiceDecidesRequest() {
        // Clicking item 0 must lead to a personalized request, and item 1 to an npa request.
        for (int choice = 0; choice < 2; choice++) {
            // Resetting makes getLatestAlertDialog return this pass's form, not the one left over
            // from the previous pass.
            ShadowAlertDialog.reset();
            BatterySavingWallpaperActivity a = start(ConsentStatus.UNKNOWN);
            AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(form.isShowing());
            assertNull(request(a));
            shadowOf(form).clickOnItem(choice);
            AdRequest request = request(a);
            if (choice == 0) {
                assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
            } else {
                assertNonPersonalized(request);
            }
        }
    }
}
