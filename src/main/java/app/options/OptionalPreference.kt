package app.options

import android.content.Context
import android.content.SharedPreferences
import app.preferences.Preference2
import org.joda.time.LocalDate

/**
 * An optional date, stored as ISO text ("2024-05-31"). A missing or unreadable value reads as the
 * default; writing null removes the key.
 */
class OptionalPreference(
    key: String,
    defaultValue: LocalDate?
) : Preference2<LocalDate?>(key, defaultValue) {

    override fun read(preferences: SharedPreferences, context: Context): LocalDate? {
        val text = preferences.getString(key, null) ?: return defaultValue
        return try {
            LocalDate.parse(text)
        } catch (e: IllegalArgumentException) {
            defaultValue
        }
    }

    override fun writeValue(value: LocalDate?, editor: SharedPreferences.Editor) {
        editor.putString(key, value?.toString())
    }

    fun write(value: LocalDate?, context: Context) = save(value, context)
}
