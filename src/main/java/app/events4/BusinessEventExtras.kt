/*
 * Extends EventExtras with a color, which defaults to 0xffFF0000 (opaque red in ARGB), and a
 * mutable location icon. The copy constructor and copy() duplicate the icon through its own
 * copy().
 */
package app.events4

import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import app.location.BusinessLocation

class BusinessEventExtras(
    imageId: Int = 0,
    note: String? = "",
    val color: Int = 0xffFF0000.toInt(),//red
    var icon: BusinessLocation? = null
) : EventExtras(imageId, note) {

    /**
     * Sets color to 0 here, not to the red default.
     */
    constructor(readableEventExtras: EventExtras2, icon: BusinessLocation?)
            : this(readableEventExtras.imageId, readableEventExtras.note, 0, icon)

    constructor(extras: BusinessEventExtras)
            : this(extras.imageId, extras.note, extras.color, extras.icon?.copy())

    fun copy() = BusinessEventExtras(this)

}
