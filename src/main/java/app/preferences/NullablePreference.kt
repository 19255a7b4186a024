package app.preferences

import android.content.Context

/**
 * A TypedPreference whose value may be null: saving null removes the key, and a missing key reads
 * as the default.
 */
open class NullablePreference<T>(
    key: String,
    defaultValue: T?,
    type: Class<T>,
    fileName: String? = null
) : TypedPreference<T?>(key, defaultValue, type, fileName) {

    fun loadNullable(context: Context): T? = load(context)

    fun saveNullable(value: T?, context: Context) = save(value, context)
}
