package app.helpers

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import org.joda.time.DateTime

/**
 * Helper for authentication provider detection and profile photo handling.
 */
object AuthProviders {
    private val googleProviderId = "google.com"
    private val facebookProviderId = "facebook.com"
    val twitterProviderId = "twitter.com"
    val microsoftProviderId = "microsoft.com"
    val yahooProviderId = "yahoo.com"
    val appleProviderId = "apple.com"
    private val firebaseProviderId = "firebase"

    /**
     * Finds the preferred provider info from user's linked providers.
     * Priority: first social provider in the list, then the email check, then the first available.
     */
    fun findPreferredProviderInfo(user: FirebaseUser?): UserInfo? {
        if (user == null) return null

        val providers = user.providerData
        // The non-empty check keeps the index-0 fallback below in range.
        if (providers.isEmpty()) return null

        // First priority: preferred providers
        for (providerInfo in providers) {
            // Entries may be null, so the check uses a safe call.
            val providerId = providerInfo?.providerId
            if (providerId == facebookProviderId ||
                providerId == googleProviderId ||
                providerId == twitterProviderId ||
                providerId == microsoftProviderId ||
                providerId == yahooProviderId ||
                providerId == appleProviderId
            ) {
                return providerInfo
            }
        }

        // Second priority: first provider with a non-blank email
        for (providerInfo in providers) {
            val email = providerInfo?.email
            // Skips providers whose email is missing or blank.
            if (email == null || email.isBlank()) continue
            return providerInfo
        }

        // Fallback: first available provider
        return user.providerData[0]
    }

    /**
     * Gets the account creation time from Firebase user metadata, or now if unavailable.
     */
    fun getAccountCreationTime(): DateTime {
        val user = FirebaseAuth.getInstance().currentUser
        val accountCreationTimestamp = user?.metadata?.creationTimestamp

        return if (accountCreationTimestamp != null) {
            DateTime(accountCreationTimestamp)
        } else {
            DateTime.now()
        }
    }

    /**
     * Gets the profile photo URL for a provider info.
     * Handles special cases for Facebook and Google.
     */
    fun getProfilePhotoUrl(user: UserInfo): String? {
        // With no photo URL at all this returns null, even for Facebook, whose URL is otherwise
        // built from the uid.
        user.photoUrl?.toString() ?: return null

        return when (user.providerId) {
            // The stored photoUrl is ignored here; the URL is built from the provider's uid.
            facebookProviderId -> {
                "https://graph.facebook.com/${user.uid}/picture"
            }
            googleProviderId -> {
                user.photoUrl?.toString()
            }
            else -> {
                user.photoUrl?.toString()
            }
        }
    }
}
