// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. Shows no ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
