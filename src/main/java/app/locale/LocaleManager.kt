package app.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * Switches the app between the device's locale and one the user picked.
 */
object LocaleManager {

    /**
     * The device's own locale, whatever locale the app has switched to.
     */
    @JvmStatic
    fun getDefaultLocale(): Locale = Resources.getSystem().configuration.locales[0]

    /**
     * Makes locale (the device's when null) the default and updates the context's resources.
     * Returns false when it already was the default, so nothing changed.
     */
    @JvmStatic
    fun updateLocale(locale: Locale?, context: Context): Boolean {
        val target = locale ?: getDefaultLocale()
        if (target == Locale.getDefault()) {
            return false
        }
        Locale.setDefault(target)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(target)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return true
    }
}
