/*
 * Stores one typed value and picks the SharedPreferences getter and putter from an explicit class,
 * or else from the class of the default value. Reads never throw: any exception prints its stack
 * trace and returns the default. Writing null removes the key, and clear removes it directly.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads and writes by the given type; without one, by the default value's class.
 */
open class TypedPreference<T>(
    key: String,
    defaultValue: T,
    type: Class<*>? = null,
    fileName: String? = null
) : Preference2<T>(key, defaultValue, fileName) {

    // Boxed classes such as java.lang.Integer are taken as their primitive class, so Int::class.java
    // and the default value's own class pick the same branch below.
    private val valueType: Class<*>? = (type ?: defaultValue?.javaClass)
        ?.let { it.kotlin.javaPrimitiveType ?: it }

    /**
     * Both read entry points end in the one-argument overload below.
     */
    override fun read(preferences: SharedPreferences, context: Context): T = read(preferences)

    @Suppress("UNCHECKED_CAST")
    open fun read(preferences: SharedPreferences): T {
        try {
            if(!preferences.contains(key))
                return defaultValue

            // Other classes fall to the null branch.
            var value: Any? = when(valueType){
                // The fallback values here are not used because the key exists. An entry stored as
                // a different type throws ClassCastException, and the catch turns that into the
                // default.
                Boolean::class.java -> preferences.getBoolean(key, false)
                Float::class.java -> preferences.getFloat(key, 0f)
                Int::class.java -> preferences.getInt(key, 0)
                Long::class.java -> preferences.getLong(key, 0)
                String::class.java -> preferences.getString(key, null)
                else -> { null }
            }
            // A null from getString is allowed for String, but for any other class null means no
            // branch matched.
            if(value == null && valueType != String::class.java)
                throw IllegalArgumentException("The value type isn't supported: ${valueType?.name}, " +
                    "override the method to provide get service")

            return value as T
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue
        }
    }
    /**
     * Null removes the entry, so a later read returns the default. A value of another class fails
     * its cast, for example a Long written to an Int preference.
     */
    override fun write(value: Any?, editor: SharedPreferences.Editor) {
        if(value == null){
            editor.remove(key)
            return
        }

        when(valueType){
            Boolean::class.java -> editor.putBoolean(key, value as Boolean)
            Float::class.java -> editor.putFloat(key, value as Float)
            Int::class.java -> editor.putInt(key, value as Int)
            Long::class.java -> editor.putLong(key, value as Long)
            String::class.java -> editor.putString(key, value as String)
            else -> throw IllegalArgumentException("The value type isn't supported, override the method to provide store service")
        }
    }

    fun clear(context: Context) {
        val preferences = getPreferences(context)

        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
