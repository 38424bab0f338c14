// Stand-in for Google Mobile Ads (com.google.ads.mediation.admob.AdMobAdapter), not rebuilt: only
// used as the key of the AdMob network extras in an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
