package app.events4

/**
 * googleId and outlookId are var and feed hashCode, so changing them while the object sits in a
 * hash set or map key loses it.
 */
class CalendarID(var googleId: String? = null, val appleId: String? = null, var outlookId: String? = null) {

    /**
     * Two IDs are equal only when the classes match exactly and all three IDs match, with null
     * equal to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CalendarID

        if (googleId != other.googleId) return false
        if (appleId != other.appleId) return false
        if (outlookId != other.outlookId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = googleId?.hashCode() ?: 0
        result = 31 * result + (appleId?.hashCode() ?: 0)
        result = 31 * result + (outlookId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CalendarID(googleId=$googleId, appleId=$appleId, outlookId=$outlookId)"
    }


}
