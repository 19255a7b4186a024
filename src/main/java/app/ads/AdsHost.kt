package app.ads

/**
 * An activity that owns an interstitial ad manager, which AdsDisplayManager uses to show its ads.
 */
interface AdsHost {
    val adsManager: InterstitialAdManager?
}
