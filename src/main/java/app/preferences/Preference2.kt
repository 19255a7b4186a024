package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

open class Preference2(
    private val key: String,
    private val defaultValue: Any?,
    private val fileName: String? = null
) {

    fun load(context: Context): Any? {
        val preferences = getPreferences(context)
        val value = read(preferences, context)
        return value

    }

    open fun read(
        preferences: SharedPreferences,
        context: Context
    ): Any? {
        // A missing key returns defaultValue before the type dispatch, so an unsupported default
        // only throws once the key exists.
        if(!preferences.contains(key))
            return defaultValue

        // Dispatches on the default's runtime type, so a null default or a collection default must
        // override read.
        var value: Any? = when(defaultValue){
            is Boolean -> preferences.getBoolean(key, defaultValue)
            is Float -> preferences.getFloat(key, defaultValue)
            is Int -> preferences.getInt(key, defaultValue)
            is Long -> preferences.getLong(key, defaultValue)
            is String -> preferences.getString(key, defaultValue)
            else -> throw IllegalArgumentException("The value type isn't supported, override the method to provide get service")
        }
        return value
    }

    fun save(value: Any?, context: Context){
        store(value, context, false)
    }

    /**
     * commit writes synchronously and returns after the disk write; apply updates memory at once
     * and writes in the background.
     */
    fun store(value: Any?, context: Context, commit: Boolean) {
        val preferences = getPreferences(context)

        val editor = preferences.edit()
        write(value, editor)
        if(commit)
            editor.commit()
        else
            editor.apply()
    }

    /**
     * Dispatches on the value's own type; null matches no branch and throws, so it cannot remove
     * the key.
     */
    open fun write(value: Any?, editor: SharedPreferences.Editor){
        when(value){
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("The value type isn't supported, override the method to provide store service")
        }
    }



    fun getPreferences(context: Context): SharedPreferences {
        val preferences = fileName?.let { fileName ->
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } ?: PreferenceManager.getDefaultSharedPreferences(context)

        return preferences
    }


    fun getDefaultValue() = defaultValue
    fun getKey() = key
}
