package app.preferences

/**
 * Stores a list of nullable strings joined by the divider, with null items written as the marker
 * string.
 */
abstract class StringListPreference(
    key: String,
    defaultValue: Collection<String?>,
    divider: String,
    fileName: String? = null
) : CollectionPreference<String?>(key, defaultValue, divider, fileName) {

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
    override fun encodeItem(value: String?): String {
        return escape(value)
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
