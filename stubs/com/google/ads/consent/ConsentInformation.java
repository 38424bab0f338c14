// Stand-in for Google's consent library (com.google.ads.consent.ConsentInformation), not rebuilt:
// the consent status is kept in SharedPreferences and there is no consent server to ask.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final String PREFS = "com.google.ads.consent";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        preferences = (app != null ? app : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The consent information of the app; its state lives in SharedPreferences. */
    public static ConsentInformation getInstance(Context context) {
        // Each call gives a new object, unlike the library's single shared instance. All of them
        // read the same preferences.
        return new ConsentInformation(context);
    }

    /** Whether consent must be asked for: the user's location is unknown here, so always true. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Answers the stored status to the listener, posted on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        String name = preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
