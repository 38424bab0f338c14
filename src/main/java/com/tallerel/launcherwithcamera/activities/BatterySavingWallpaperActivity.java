/*
 * Sets the home wallpaper to a full-screen solid dark color picked from the menu and shows an
 * interstitial ad with each pick. onCreate creates the interstitial and calls loadAd. loadAd
 * either asks for ad consent in the EEA or loads a personalized ad directly. The ad listener calls
 * loadAd again whenever the ad closes, so a fresh ad is requested after each showing. Other menu
 * items close the screen or open a related app or its store page.
 */
package com.tallerel.launcherwithcamera.activities;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.util.RatingPrompt;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class BatterySavingWallpaperActivity extends AppCompatActivity {
    CoordinatorLayout coordinatorLayout;
    /**
     * Created once in onCreate and reloaded after every close, so the menu handlers can call show
     * on it.
     */
    private InterstitialAd interstitialAd;
    private static int requestCode;
    /**
     * Rebuilt on each loadConsentForm call; the UNKNOWN branch and onConsentFormLoaded use the
     * latest one.
     */
    ConsentForm consentForm;

    /**
     * An indefinite Snackbar stays until dismissed; the rating dialog opens with the same text.
     */
    private void showSuccessMessage() {
        Snackbar.make(this.coordinatorLayout, "Wallpaper is set successfully.", Snackbar.LENGTH_INDEFINITE).setAction("Action", null).show();
        RatingPrompt.showRatingDialog(this, "Wallpaper is set successfully.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wallpaper);
        this.coordinatorLayout = this.findViewById(R.id.mCoordinatorLayout);
        // The SDK is initialized before the interstitial is created and configured.
        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLeftApplication() {
            }

            @Override
            public final void onAdClosed() {
                // Requests the next ad as soon as one closes, so a later wallpaper pick has one
                // ready.
                BatterySavingWallpaperActivity.this.loadAd();
            }

            @Override
            public final void onAdOpened() {
            }

            @Override
            public final void onAdLoaded() {
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
            }
        });
        // First ad request; with consent required, it goes through loadConsentForm.
        this.loadAd();
    }

    final void loadAd() {
        // The EEA or an unknown location needs the consent route; elsewhere a personalized ad is
        // requested straight away.
        if (ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            this.loadConsentForm();
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
        }

    }

    private void loadConsentForm() {
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoUpdateListener() {
            @Override
            public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
                AdRequest.Builder builder;
                // PERSONALIZED uses a plain request and NON_PERSONALIZED adds "npa"="1"; for any
                // other status the method returns without loading.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    builder = new AdRequest.Builder();
                } else if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                } else {
                    if (consentStatus.equals(ConsentStatus.UNKNOWN)) {
                        // With UNKNOWN, no ad loads here; it loads from onConsentFormClosed after
                        // the user answers the form.
                        BatterySavingWallpaperActivity.this.consentForm.load();
                    }

                    return;
                }

                AdRequest adRequest = builder.build();
                BatterySavingWallpaperActivity.this.interstitialAd.loadAd(adRequest);
            }
        });
        URL url = null;

        try {
            url = new URL("https://launcher.example/PowerSaveLauncherPrivacyPolicy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
        ConsentFormListener listener = new ConsentFormListener() {
            @Override
            public final void onConsentFormClosed(ConsentStatus consentStatus) {
                AdRequest.Builder builder;
                // Any answer except PERSONALIZED, including closing without a choice, gets the
                // non-personalized request.
                if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                    builder = new AdRequest.Builder();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("npa", "1");
                    builder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle);
                }

                AdRequest adRequest = builder.build();
                BatterySavingWallpaperActivity.this.interstitialAd.loadAd(adRequest);
            }

            @Override
            public final void onConsentFormLoaded() {
                BatterySavingWallpaperActivity.this.consentForm.show();
            }
        };
        builder.listener = listener;
        // Both ad options are offered on the form.
        builder.personalizedAdsOption = true;
        builder.nonPersonalizedAdsOption = true;
        this.consentForm = builder.build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_battery_saving_wallpaper, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_close) {
            this.finish();
            return true;
        } else if (id == R.id.action_other_app_all) {
            return true;
        } else {
            if (id == R.id.action_other_app) {
                // First tries to launch the app; any exception, such as when it is not installed,
                // falls back to the store app and then to the store web page.
                try {
                    this.startActivity(this.getPackageManager().getLaunchIntentForPackage("com.example.amoledpowerwallpaper"));
                } catch (Exception e) {
                    try {
                        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.amoledpowerwallpaper")));
                    } catch (ActivityNotFoundException e2) {
                        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.amoledpowerwallpaper")));
                    }
                }

                return true;
            } else if (id == R.id.action_wallpapermax) {
                // The interstitial is shown first, then the wallpaper is set behind it.
                this.interstitialAd.show();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());

                try {
                    // A 1440x2560 ARGB_8888 bitmap takes 1440 × 2560 × 4 = 14,745,600 bytes; the
                    // five wallpaper items differ only in the color resource used to fill it.
                    Bitmap bitmap = Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(this.getResources().getColor(R.color.Black100));
                    myWallpaperManager.setBitmap(bitmap);
                    // Reached only when setBitmap did not throw; on IOException the error is
                    // logged and no message appears.
                    this.showSuccessMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (id == R.id.action_wallpaper90) {
                this.interstitialAd.show();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());

                try {
                    Bitmap bitmap = Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(this.getResources().getColor(R.color.Black90));
                    myWallpaperManager.setBitmap(bitmap);
                    this.showSuccessMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (id == R.id.action_wallpaper80) {
                this.interstitialAd.show();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());

                try {
                    Bitmap bitmap = Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(this.getResources().getColor(R.color.Black80));
                    myWallpaperManager.setBitmap(bitmap);
                    this.showSuccessMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (id == R.id.action_wallpaper70) {
                this.interstitialAd.show();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());

                try {
                    Bitmap bitmap = Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(this.getResources().getColor(R.color.Black70));
                    myWallpaperManager.setBitmap(bitmap);
                    this.showSuccessMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (id == R.id.action_wallpaper60) {
                this.interstitialAd.show();
                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this.getApplicationContext());

                try {
                    Bitmap bitmap = Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(this.getResources().getColor(R.color.Black60));
                    myWallpaperManager.setBitmap(bitmap);
                    this.showSuccessMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;
            } else {
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3000) {
            Settings.canDrawOverlays(this);
        }

    }
}
