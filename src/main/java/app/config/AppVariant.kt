package app.config

/**
 * The variant this build is: the release app or its beta, which signs in to Microsoft with its
 * own configuration. This build is the release one.
 */
object AppVariant {
    private const val BETA = false

    fun isBeta() = BETA
}
