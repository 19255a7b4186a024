package app.billing

import android.content.Context
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import java.net.MalformedURLException
import java.net.URL

class ConsentManager(private val context: Context) {

    private var consentForm: ConsentForm? = null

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
            override fun c() {
                try {
                    consentForm!!.n()
                } catch (e: Exception) {
                    e.printStackTrace()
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

            override fun d() {
            }
        }

        consentForm = ConsentForm.Builder(context, createPrivacyPolicyUrl())
            .withListener(listener)
            .j()
            .i()
            .g()

        consentForm!!.m()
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
                if (consentStatus == ConsentStatus.UNKNOWN && shouldShowForm) {
                    manager.showConsentForm(onDone)
                } else {
                    onDone?.invoke()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            try {
                onDone?.invoke()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val ADS_PUBLISHER_ID = "pub-0000000000000000"
        private const val PRIVACY_POLICY_URL = "https://app.example/privacy-policy"
    }
}
