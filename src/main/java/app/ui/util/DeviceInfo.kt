/*
 * Keeps the app's night-mode flag in a process-wide object. loadNightMode reads the flag once from
 * a stored preference and falls back to the system UI mode when nothing is stored. saveNightMode
 * and toggleNightMode update the field and the preference together. DialogHelper reads isNightMode
 * to pick message text colors.
 */
package app.ui.util

import android.content.Context
import app.preferences.TypedPreference

object DeviceInfo {

    /**
     * Holds true until loadNightMode runs, and only this object's functions can change it.
     */
    var isNightMode: Boolean = true
        private set

    private val nightModePref = TypedPreference(
        key = "pref_night_mode",
        defaultValue = false,
        type = Boolean::class.java
    )

    /**
     * Once set, later loadNightMode calls return at once, so they can't overwrite a value that
     * saveNightMode set in memory.
     */
    private var initialized = false

    fun loadNightMode(context: Context) {
        if (initialized) return

        // A null result falls through to the system setting below.
        val saved = nightModePref.load(context) as Boolean?

        isNightMode =
            saved
                ?: isSystemNightMode(context)

        initialized = true
    }

    fun saveNightMode(enabled: Boolean, context: Context) {
        isNightMode = enabled
        nightModePref.save(enabled, context)
    }

    /**
     * Flips the flag, stores it and returns the new value. For example, true becomes false and
     * false is returned.
     */
    fun toggleNightMode(context: Context): Boolean {
        saveNightMode(!isNightMode, context)

        return isNightMode
    }

    /**
     * The new (light) dialog styles are used while night mode is off; night mode takes the
     * legacy (dark) ones.
     */
    fun isNewStyle(): Boolean = !isNightMode

    /**
     * "Tablet" when the screen's smallest width is at least 600dp, otherwise "Phone".
     */
    fun getDeviceType(context: Context): String =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) "Tablet" else "Phone"

    /**
     * Returns true only when the night bits of uiMode equal UI_MODE_NIGHT_YES. "No", "undefined"
     * and any exception all give false.
     */
    fun isSystemNightMode(context: Context):Boolean
    {
        try
        {
            val config = context.resources.configuration
            val nightModeFlags =
                config.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK

            if (nightModeFlags == android.content.res.Configuration.UI_MODE_NIGHT_YES) {
                return true
            }

        } catch (ex:Exception)
        {
            ex.printStackTrace()
        }

        return false
    }
}
