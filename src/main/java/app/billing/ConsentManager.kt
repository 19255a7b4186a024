/*
 * Asks the consent service whether ad consent is known for the publisher id. When consent is still
 * unknown and the caller allows it, it loads and shows a form that offers personalized and
 * non-personalized ads. checkConsentStatus hands its flag and callback to a listener, which either
 * calls showConsentForm or runs the callback directly. The callback therefore runs when the form
 * closes or fails, or straight away when no form is needed. The companion keeps a weak reference
 * to the last attached activity, so the form goes over that activity rather than the one passed
 * in.
 */
package app.billing

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

class ConsentManager(private val context: Context) {

    /**
     * Holds the form between showConsentForm and the loaded callback, which reads it to show the
     * form; each call replaces it.
     */
    private var consentForm: ConsentForm? = null

    /**
     * Returns null instead of throwing when the constant can't be parsed, so the form builder
     * receives a nullable URL.
     */
    private fun createPrivacyPolicyUrl(): URL? {
        try {
            return URL(PRIVACY_POLICY_URL)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            return null
        }
    }

    fun showConsentForm(onDone: (() -> Unit)? = null) {
        val listener = object : ConsentFormListener() {
            override fun onConsentFormLoaded() {
                // If showing fails, the callback is invoked here so the caller isn't left waiting
                // for a close event.
                try {
                    consentForm!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    onDone?.invoke()
                }
            }

            override fun onConsentFormError(reason: String) {
                try {
                    onDone?.invoke()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                onDone?.invoke()
            }

            override fun onConsentFormOpened() {
            }
        }

        // The form is built and assigned before load is called, so the loaded callback finds
        // consentForm already set.
        consentForm = ConsentForm.Builder(context, createPrivacyPolicyUrl())
            .withListener(listener)
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build()

        consentForm!!.load()
    }

    fun checkConsentStatus(shouldShowForm: Boolean, onDone: (() -> Unit)? = null) {
        val listener = ConsentUpdateListener(shouldShowForm, this, onDone)
        ConsentInformation.getInstance(context)
            .requestConsentInfoUpdate(arrayOf(ADS_PUBLISHER_ID), listener)
    }

    private class ConsentUpdateListener(
        private val shouldShowForm: Boolean,
        private val manager: ConsentManager,
        private val onDone: (() -> Unit)?
    ) : ConsentInfoUpdateListener {

        override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
            try {
                // Only an UNKNOWN status with the flag set leads to the form; for example,
                // PERSONALIZED, or UNKNOWN with shouldShowForm false, goes straight to the
                // callback.
                if (consentStatus == ConsentStatus.UNKNOWN && shouldShowForm) {
                    manager.showConsentForm(onDone)
                } else {
                    onDone?.invoke()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * A failed update is treated like a finished check: the callback still runs so the caller
         * can proceed.
         */
        override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            try {
                onDone?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * The activity created last: a consent form is shown over it.
         */
        private var attached: WeakReference<Activity>? = null

        /**
         * Replaces any earlier reference; being weak, it doesn't keep a destroyed activity alive.
         */
        fun attach(activity: Activity) {
            attached = WeakReference(activity)
        }

        /**
         * Called off the main thread once the activity has started. Only a signed-in user is
         * shown the form when consent was never given; the check itself runs on the main thread.
         */
        fun initialize(activity: Activity, authenticated: Boolean, fragmentManager: FragmentManager) {
            // Prefers the attached activity while it is still reachable and falls back to the one
            // passed in.
            val host = attached?.get() ?: activity
            host.runOnUiThread {
                // Skips the check when the chosen activity is already finishing, so no form is
                // started over an activity that is closing.
                if (!host.isFinishing) {
                    ConsentManager(host).checkConsentStatus(authenticated)
                }
            }
        }

        private const val ADS_PUBLISHER_ID = "pub-0000000000000000"
        private const val PRIVACY_POLICY_URL = "https://app.example/privacy-policy"
    }
}
