/*
 * Wraps one SharedPreferences entry. load finds the file and read turns the stored entry into T,
 * while save and store go back through writeValue and write on an editor. Subclasses change the
 * stored form by overriding read, writeValue or write. Without an override, only Boolean, Float,
 * Int, Long and String work, chosen by the runtime class of the value.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

open class Preference2<T>(
    val key: String,
    val defaultValue: T,
    private val fileName: String? = null
) {

    fun load(context: Context): T {
        val preferences = getPreferences(context)
        val value = read(preferences, context)
        return value

    }

    // Other names the callers use for load and save.
    operator fun get(context: Context): T = load(context)
    fun getValue(context: Context): T = load(context)
    fun read(context: Context): T = load(context)
    fun set(value: T, context: Context) = save(value, context)
    fun setValue(value: T, context: Context) = save(value, context)
    fun writeValue(value: T, context: Context) = save(value, context)

    @Suppress("UNCHECKED_CAST")
    open fun read(
        preferences: SharedPreferences,
        context: Context
    ): T {
        // After this check, the getter is chosen by the class of the default value, so a null
        // default or any other type throws below.
        if(!preferences.contains(key))
            return defaultValue

        var value: Any? = when(defaultValue){
            is Boolean -> preferences.getBoolean(key, defaultValue)
            is Float -> preferences.getFloat(key, defaultValue)
            is Int -> preferences.getInt(key, defaultValue)
            is Long -> preferences.getLong(key, defaultValue)
            is String -> preferences.getString(key, defaultValue)
            else -> throw IllegalArgumentException("The value type isn't supported, override the method to provide get service")
        }
        return value as T
    }

    fun save(value: T, context: Context){
        store(value, context, false)
    }

    /**
     * With commit true, the write is synchronous and done before returning; with false, apply
     * updates memory now and writes in the background. save always passes false.
     */
    fun store(value: T, context: Context, commit: Boolean) {
        val preferences = getPreferences(context)

        val editor = preferences.edit()
        writeValue(value, editor)
        if(commit)
            editor.commit()
        else
            editor.apply()
    }

    /**
     * Subclasses that store a value in their own form override this one.
     */
    open fun writeValue(value: T, editor: SharedPreferences.Editor) {
        write(value, editor)
    }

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



    /**
     * A null fileName selects the app's default preferences file; any other name opens that file
     * in private mode.
     */
    fun getPreferences(context: Context): SharedPreferences {
        val preferences = fileName?.let { fileName ->
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } ?: PreferenceManager.getDefaultSharedPreferences(context)

        return preferences
    }
}
