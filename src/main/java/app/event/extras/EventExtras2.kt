package app.event.extras

/**
 * What every event carries besides its interval: an icon and a note. iconId and id are other
 * names for imageId, text for note.
 */
interface EventExtras2 {
    val imageId: Int
    val note: String?

    val iconId: Int
        get() = imageId
    val id: Int
        get() = imageId
    val text: String?
        get() = note

    fun asEventExtras(): EventExtras
}
