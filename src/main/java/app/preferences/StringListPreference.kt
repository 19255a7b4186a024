package app.preferences

/**
 * Stores a list of nullable strings joined by the divider, with null items written as the marker
 * string.
 */
abstract class StringListPreference(
    key: String,
    defaultValue: Collection<*>,
    divider: String,
    fileName: String? = null
) : CollectionPreference(key, defaultValue, divider, fileName) {

    companion object {
        private val nullMarker = "NULL_VALUE"
    }


    override fun decodeItem(encodedValue: String): String? {
        return if(encodedValue == nullMarker){
            null
        } else{
            encodedValue
        }
    }
    override fun encodeItem(value: Any?): String {
        return escape(value as String?)
    }


    // Null items are stored as the marker; a literal marker value is stored as an empty string
    open fun escape(s: String?): String{
        return if(s == nullMarker){
            ""
        } else{
            s ?: nullMarker
        }
    }
}
