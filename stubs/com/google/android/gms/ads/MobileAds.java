// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), not rebuilt: there is no
// ad network here, so starting the SDK has nothing to do.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /** Starts the ad SDK for the given app id; a no-op without an ad network. */
    public static void initialize(Context context, String applicationId) {
    }
}
