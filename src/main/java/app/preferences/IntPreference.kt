/*
 * Keeps an Int as its decimal string by overriding both the read path and the write path of
 * Preference2.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

open class IntPreference(
    key: String,
    defaultValue: Int,
    fileName: String? = null
): Preference2<Int>(
    key,
    defaultValue,
    fileName
) {

    /**
     * If the key exists but was written with putInt rather than as a string, getString throws
     * ClassCastException.
     */
    override fun read(preferences: SharedPreferences, context: Context): Int {
        if (!preferences.contains(key))
            return defaultValue

        // The value is stored as a string; unparsable values fall back to the default
        val value = preferences.getString(key, null)?.toIntOrNull()
            ?: defaultValue
        return value
    }

    /**
     * Values saved through save reach here by way of writeValue, so the cast holds for them.
     */
    override fun write(value: Any?, editor: SharedPreferences.Editor) {
        writeInt(value as Int, editor)
    }

    open fun writeInt(value: Int, editor: SharedPreferences.Editor) {
        editor.putString(key, value.toString())
    }
}
