/*
 * Loads and shows one AdMob interstitial at a time. It holds the loaded ad in interstitialAd and
 * the caller's callback in finishedCallback until the ad closes or fails. Loading starts on
 * construction, again on re-enabling, and after each finish while the context is still eligible,
 * so an ad is usually preloaded before showAd runs. showAd reports false at once when the manager
 * is disabled or nothing is loaded. Otherwise the full-screen callbacks later route the result
 * through onAdFinished.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import eligibility.AdsEligibility

class InterstitialAdManager(private val context: Context, private var adUnitId: String?)
{

    private var interstitialAd: InterstitialAd? = null
    private var finishedCallback: AdFinishedCallback? = null

    private var enabled = true

    init
    {
        loadAd()
    }

    /**
     * Starts the next load before notifying, then clears the stored callback so it fires at most
     * once per show. A load failure also lands here and reports false to any pending callback.
     */
    private fun onAdFinished(success: Boolean)
    {
        if (AdsEligibility.isEligible(context))
            loadAd()

        finishedCallback?.apply {
            onFinished(success)
            finishedCallback = null
        }
    }

    fun setEnabled(enabled: Boolean)
    {
        this.enabled = enabled

        if (enabled)
            loadAd()
    }

    fun isEnabled() = this.enabled


    fun loadAd()
    {
        val callback = object: InterstitialAdLoadCallback()
        {

            override fun onAdLoaded(interstitialAd: InterstitialAd)
            {
                this@InterstitialAdManager.interstitialAd = interstitialAd

                // A content callback is attached to each newly loaded ad. Dismissal counts as
                // success and a show failure as false, and both drop the ad so it cannot be shown
                // twice.
                this@InterstitialAdManager.interstitialAd!!.fullScreenContentCallback = object:
                        FullScreenContentCallback()
                {
                    override fun onAdDismissedFullScreenContent()
                    {
                        this@InterstitialAdManager.interstitialAd = null
                        this@InterstitialAdManager.onAdFinished(true)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError)
                    {
                        this@InterstitialAdManager.interstitialAd = null
                        this@InterstitialAdManager.onAdFinished(false)
                    }
                }

            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError)
            {
                this@InterstitialAdManager.interstitialAd = null

                onAdFinished(false)
            }
        }

        try
        {
            var bundle = android.os.Bundle()
            val consent = ConsentInformation.getInstance(context)
            // With non-personalized consent, the extra "npa" = "1" is sent through the AdMob
            // adapter bundle to ask for non-personalized ads.
            if (consent.consentStatus === ConsentStatus.NON_PERSONALIZED)
            {
                bundle.putString("npa", "1")
            }

            val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                    .build()

            // Any exception here, including a null adUnitId hitting !!, is recorded to Crashlytics
            // and printed rather than thrown, and interstitialAd is left unchanged.
            InterstitialAd.load(context, adUnitId!!, adRequest, callback)
        }
        catch (e: Exception)
        {
            FirebaseCrashlytics.getInstance().recordException(e)
            println(e)
        }

    }

    fun showAd(
            activity: Activity?,
            callback: AdFinishedCallback?): Unit
    {
        if (enabled && interstitialAd != null)
        {
            // The callback is stored before show so the dismissal or failure callback can find it.
            finishedCallback = callback

            interstitialAd!!.show(activity!!)
        }
        else callback?.onFinished(false)
    }

    interface AdFinishedCallback
    {
        fun onFinished(success: Boolean)
    }

}
