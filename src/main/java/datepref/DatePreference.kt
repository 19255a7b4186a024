package datepref

import android.content.Context
import android.content.SharedPreferences
import app.date.LocalDateParser
import app.preferences.NullablePreference
import org.joda.time.LocalDate

/**
 * A day kept under a key as its ISO text; the default when none is stored.
 */
class DatePreference(key: String, defaultValue: LocalDate?) :
    NullablePreference<LocalDate>(key, defaultValue, LocalDate::class.java) {

    override fun read(preferences: SharedPreferences): LocalDate? =
        preferences.getString(key, null)?.let { LocalDateParser.parseDate(it) } ?: defaultValue

    override fun writeValue(value: LocalDate?, editor: SharedPreferences.Editor) {
        editor.putString(key, value?.toString())
    }

    fun store(value: LocalDate?, context: Context) = save(value, context)
}
