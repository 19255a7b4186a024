/*
 * Decides whether an interstitial may be shown, using premium status, eligibility and a persisted
 * counter of inserted elements, and hands the display to the host activity's ad manager.
 * incrementAndShowAds bumps the counter first and then runs the same checks as showAds. The early
 * refusals report false to the optional listener. A successful ad resets the counter, so the next
 * ad again needs at least four insertions.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.billing.PremiumManager
import app.preferences.CounterPreference
import eligibility.AdsEligibility

object AdsDisplayManager
{


    fun showAds(
            activity: Activity,
            listener: OnAdsManagerFinishedListener?
                ): Unit
    {

        if (PremiumManager.isAdsRemoved() || !AdsEligibility.isEligible(activity))
        {
            listener?.onAdsManagerFinished(false)
            return
        }
        var counter = createInsertedElementsCounter(activity)
        // an ad is shown only after at least 4 inserted elements
        if (counter.readValue() < 4)
        {
            listener?.onAdsManagerFinished(false)
            return
        }

        // Only activities implementing AdsHost can show ads here, and any other activity gets no
        // listener call.
        if (activity is AdsHost)
        {
            val adsManager = activity.adsManager

            if (adsManager == null || !adsManager.isEnabled())
            {
                listener?.onAdsManagerFinished(false)
                return
            }

            adsManager.showAd(activity, AdsFinishedCallback(counter, listener))
        }

    }

    // Each call builds a fresh CounterPreference on the same key.
    fun createInsertedElementsCounter(c: Context?) =
            CounterPreference("TAG_ADS_INSERTED_ELEMENTS_COUNTER", c)

    fun incrementAndShowAds(activity: Activity, listener: OnAdsManagerFinishedListener?): Unit
    {
        if (!PremiumManager.isAdsRemoved())
        {
            createInsertedElementsCounter(activity)
                    .increment()
            showAds(activity, listener)
        }
        else listener?.onAdsManagerFinished(false)
    }

    // Passes the ad manager's result on to the caller's listener. Only a successful display resets
    // the counter, so after a failed show the count still meets the threshold on the next call.
    private class AdsFinishedCallback(
            private val counter: CounterPreference,
            private val listener: OnAdsManagerFinishedListener?
                                     ): InterstitialAdManager.AdFinishedCallback
    {
        override fun onFinished(success: Boolean)
        {
            if (success)
            {
                counter.reset()
            }

            listener?.onAdsManagerFinished(success)
        }
    }

    interface OnAdsManagerFinishedListener
    {
        fun onAdsManagerFinished(success: Boolean)
    }

}
