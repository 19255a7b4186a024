package app.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

open class TypedPreference(
    val key: String,
    val defaultValue: Any?,
    private val type: Class<*>,
    private val fileName: String? = null
) {

    open fun read(preferences: SharedPreferences): Any? {
        try {
            if(!preferences.contains(key))
                return defaultValue

            // Int::class.java and the other Kotlin types here are the primitive classes, so a
            // boxed class such as java.lang.Integer falls to the null branch.
            var value: Any? = when(type){
                Boolean::class.java -> preferences.getBoolean(key, false)
                Float::class.java -> preferences.getFloat(key, 0f)
                Int::class.java -> preferences.getInt(key, 0)
                Long::class.java -> preferences.getLong(key, 0)
                String::class.java -> preferences.getString(key, null)
                else -> { null }
            }
            // A null from getString is a valid stored String, so only other types count as
            // unsupported.
            if(value == null && type != String::class.java)
                throw IllegalArgumentException("The value type isn't supported: ${type.name}, " +
                    "override the method to provide get service")

            return value
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultValue
        }
    }
    open fun write(value: Any?, editor: SharedPreferences.Editor) {
        // A null value removes the key, so the next read returns defaultValue.
        if(value == null){
            editor.remove(key)
            return
        }

        when(type){
            Boolean::class.java -> editor.putBoolean(key, value as Boolean)
            Float::class.java -> editor.putFloat(key, value as Float)
            Int::class.java -> editor.putInt(key, value as Int)
            Long::class.java -> editor.putLong(key, value as Long)
            String::class.java -> editor.putString(key, value as String)
            else -> throw IllegalArgumentException("The value type isn't supported, override the method to provide store service")
        }
    }



    fun load(context: Context): Any? {
        val preferences = getPreferences(context)
        val value = read(preferences)
        return value

    }
    fun save(value: Any?, context: Context) {
        val preferences = getPreferences(context)

        val editor = preferences.edit()
        write(value, editor)
        editor.apply()
    }


    fun getPreferences(context: Context): SharedPreferences {
        // A null fileName selects the app's default shared preferences file.
        val preferences = fileName?.let { fileName ->
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } ?: PreferenceManager.getDefaultSharedPreferences(context)

        return preferences
    }

    fun clear(context: Context) {
        val preferences = getPreferences(context)

        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }
}
