/*
 * Stores a whole collection as one string under the key and rebuilds it on read. The divider joins
 * the items, and subclasses supply encodeItem and decodeItem for each item. Saving through the
 * base save path reaches writeValue and so writeCollection, and loading reaches readCollection.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences

abstract class CollectionPreference<T>(
    key: String,
    defaultValue: Collection<T>,
    private var divider: String,
    fileName: String? = null
): Preference2<Collection<T>>(key, defaultValue, fileName) {

    override fun writeValue(value: Collection<T>, editor: SharedPreferences.Editor) {
        writeCollection(value, editor)
    }


    override fun read(preferences: SharedPreferences, context: Context): Collection<T> =
        readCollection(preferences, context)

    /**
     * A missing key reads as an empty string and gives an empty list, not the default value. With
     * divider ',', the stored text 'a,b' splits into two items, and each is decoded in order.
     */
    open fun readCollection(preferences: SharedPreferences, context: Context): Collection<T> {
        var stringValue = preferences.getString(key, "")

        val list = mutableListOf<T>()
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


    fun writeCollection(value: Collection<T>, context: Context) = save(value, context)

    /**
     * The divider goes before every item except the first, so [a, b] with ',' becomes 'a,b', and
     * an empty collection is stored as an empty string.
     */
    open fun writeCollection(value: Collection<T>, editor: SharedPreferences.Editor) {
        var emptyCollection = true
        val stringBuilder = StringBuilder()

        value.forEach {
            if(!emptyCollection)
                stringBuilder.append(divider)

            emptyCollection = false
            stringBuilder.append(encodeItem(it))
        }

        editor.putString(key, stringBuilder.toString())
    }



    abstract fun encodeItem(value: T): String

    abstract fun decodeItem(encodedValue: String): T

}
