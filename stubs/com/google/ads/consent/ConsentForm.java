// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here serves.
// The form is a page served by Google, which cannot be reached here: load() reports an error
// to the listener on the main looper, and show() does nothing.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public final class ConsentForm {
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(URL privacyUrl, ConsentFormListener listener) {
        this.privacyUrl = privacyUrl;
        this.listener = listener;
    }

    public void load() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onConsentFormError("The consent form cannot be loaded (privacy policy " + privacyUrl + ")."));
    }

    public void show() {
    }

    public static final class Builder {
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(privacyUrl, listener);
        }
    }
}
