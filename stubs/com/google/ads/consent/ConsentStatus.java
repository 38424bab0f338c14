// Stand-in for Google's consent library (com.google.ads.consent.ConsentStatus), not rebuilt: the
// user's ad consent.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
