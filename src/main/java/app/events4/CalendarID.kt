package app.events4

/**
 * googleID and outlookID are var and feed hashCode, so changing them while the object sits in a
 * hash set or map key loses it.
 */
class CalendarID(var googleID: String? = null, val appleID: String? = null, var outlookID: String? = null) {

    /**
     * Two IDs are equal only when the classes match exactly and all three IDs match, with null
     * equal to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CalendarID

        if (googleID != other.googleID) return false
        if (appleID != other.appleID) return false
        if (outlookID != other.outlookID) return false

        return true
    }

    override fun hashCode(): Int {
        var result = googleID?.hashCode() ?: 0
        result = 31 * result + (appleID?.hashCode() ?: 0)
        result = 31 * result + (outlookID?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CalendarID(googleID=$googleID, appleID=$appleID, outlookID=$outlookID"
    }


}
