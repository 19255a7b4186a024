/*
 * Value holder for an event's image id and note; equality and hash use only those two fields, and
 * one shared EMPTY instance stands for default extras.
 */
package app.event.extras

open class EventExtras(

    override val imageId: Int = 0,
    override val note: String? = ""

) : EventExtras2 {

    override fun asEventExtras(): EventExtras = this
    companion object {

        val EMPTY = EventExtras()

        fun empty() = EMPTY
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventExtras) return false

        if (imageId != other.imageId) return false
        if (note != other.note) return false

        return true
    }

    override fun hashCode(): Int {
        var result = imageId
        // Kotlin's nullable hashCode gives 0 for a null note, so null and non-null notes both hash
        // without throwing.
        result = 31 * result + note.hashCode()
        return result
    }

    override fun toString(): String {
        return "EventExtras(imageID=$imageId, note=$note)"
    }
}
