// Stand-in for Google's consent library (com.google.ads.consent.ConsentFormListener), not rebuilt:
// the consent form's events, each a no-op until overridden.
package com.google.ads.consent;

/**
 * Unlike the library's listener, this lacks onConsentFormOpened and onConsentFormError.
 */
public abstract class ConsentFormListener {
    /** The form is loaded and can be shown. */
    public void onConsentFormLoaded() {
    }

    /** The form was closed with the user's choice. */
    public void onConsentFormClosed(ConsentStatus consentStatus) {
    }
}
