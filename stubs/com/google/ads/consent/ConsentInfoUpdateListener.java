// Stand-in for Google's consent library (com.google.ads.consent.ConsentInfoUpdateListener), not
// rebuilt: receives the consent status after ConsentInformation.requestConsentInfoUpdate.
package com.google.ads.consent;

/**
 * This lacks the library's onFailedToUpdateConsentInfo, since an update never fails here.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);
}
