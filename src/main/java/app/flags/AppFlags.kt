package app.flags

/**
 * Build flags. This build has a single build type, and it is not a debug build.
 */
object AppFlags {

    private const val DEBUG = false

    fun isDebug(): Boolean = DEBUG
}
