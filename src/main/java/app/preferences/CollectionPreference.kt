package app.preferences

import android.content.Context
import android.content.SharedPreferences

abstract class CollectionPreference(
    key: String,
    defaultValue: Collection<*>,
    private var divider: String,
    fileName: String?
): Preference2(key, defaultValue, fileName) {

    override fun write(value: Any?, editor: SharedPreferences.Editor) {
        // A value that is not a Collection throws ClassCastException here.
        value as Collection<*>
        writeCollection(value, editor)
    }


    override fun read(preferences: SharedPreferences, context: Context): Collection<*> {
        var stringValue = preferences.getString(getKey(), "")

        val list = mutableListOf<Any?>()
        // An empty stored string reads back as an empty list. Items are split on the divider, so
        // an encoded item containing it reads back as several items.
        stringValue?.let { value ->
            if(value.isNotEmpty()){
                value.split(divider).forEach {
                    val item = decodeItem(it)
                    list.add(item)
                }
            }
        }

        return list
    }


    open fun writeCollection(value: Collection<*>, editor: SharedPreferences.Editor) {
        // The divider goes only between items: [a, b, c] with "," is written as "a,b,c".
        var emptyCollection = true
        val stringBuilder = StringBuilder()

        value.forEach {
            if(!emptyCollection)
                stringBuilder.append(divider)

            emptyCollection = false
            stringBuilder.append(encodeItem(it))
        }

        editor.putString(getKey(), stringBuilder.toString())
    }



    abstract fun encodeItem(value: Any?): String

    abstract fun decodeItem(encodedValue: String): Any?

}
