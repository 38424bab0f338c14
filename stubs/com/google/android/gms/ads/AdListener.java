// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener), not rebuilt: the ad
// events, each a no-op until overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** An ad was loaded (never happens without an ad network). */
    public void onAdLoaded() {
    }

    /** An ad failed to load; errorCode is one of AdRequest's ERROR_CODE_ values. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was opened, covering the screen. */
    public void onAdOpened() {
    }

    /** An ad was closed; callers load the next ad here. */
    public void onAdClosed() {
    }

    /** The user left the app through an ad. */
    public void onAdLeftApplication() {
    }
}
