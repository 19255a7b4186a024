package config

/**
 * Grants and remote overrides for the premium features. This build has no remote configuration,
 * so nothing is granted here: a feature is unlocked only by a purchase.
 */
object FeatureFlags {
    fun isAdsRemoveGranted() = false
    fun isMultipleJobsGranted() = false
    fun isPremiumGranted() = false
    fun isPremiumMediaGranted() = false

    fun isRemoteOverrideEnabled() = false
    fun isAdsRemoveRemoteGranted() = false
    fun isMultipleJobsRemoteGranted() = false
}
