// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd), not rebuilt: with
// no ad network a load reports failure to the listener, and a show with no ad loaded does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;
    private AdRequest lastAdRequest;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit to load from; with no ad network there is nothing to keep it for. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests an ad; it fails with a network error, posted to the listener on the main thread. */
    public void loadAd(AdRequest adRequest) {
        // This loads without an ad unit id set, where the library throws IllegalStateException.
        lastAdRequest = adRequest;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }

    /** The last request passed to loadAd, or null. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    /** Shows the loaded ad; no ad ever loads here, so it does nothing. */
    public void show() {
    }
}
