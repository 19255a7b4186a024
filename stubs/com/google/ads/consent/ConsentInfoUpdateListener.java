// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here serves.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
