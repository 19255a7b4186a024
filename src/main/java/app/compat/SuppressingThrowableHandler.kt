package app.compat

import math.PlatformSupport

abstract class SuppressingThrowableHandler : PlatformSupport() {
    /**
     * The version is read once, when this object is first used.
     */
    private object SdkVersion {
        /**
         * The SDK version read via reflection from `android.os.Build.VERSION`, or `null`
         * when it cannot be read or is not positive.
         */
        val sdkInt: Int?

        init {
            // Reading through reflection works even where the Android classes are absent. A
            // failure, a non-Int value or a version of 0 or less leaves sdkInt null.
            sdkInt = (try {
                (Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int)
            } catch (ignored: Throwable) {
                null
            }).takeIf { it != null && it > 0 }
        }
    }

    // An unknown SDK version counts as supported.
    private fun isSdkAtLeast(sdk: Int): Boolean {
        return SdkVersion.sdkInt == null || SdkVersion.sdkInt >= sdk
    }

    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is available from API 19 on.
        if (isSdkAtLeast(19)) {
            (cause as java.lang.Throwable).addSuppressed(exception)
        } else {
            // Below API 19, the PlatformSupport handling is used instead.
            super.addSuppressed(cause, exception)
        }
    }
}
