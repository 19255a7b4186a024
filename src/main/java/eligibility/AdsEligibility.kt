package eligibility

import android.content.Context
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

/**
 * Ads are requested only once the user has answered the consent form.
 */
object AdsEligibility {
    fun isEligible(context: Context): Boolean =
        ConsentInformation.getInstance(context).consentStatus != ConsentStatus.UNKNOWN
}
