// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob), which no registry here
// serves. Only its class is used, as the key of an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
