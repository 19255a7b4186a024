package app.event.extras.prefs

import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import solrilix.bsg.essence.preferences.base.BaseTagSettable

/**
 * An event's icon and note stored under a tag that can be moved.
 */
interface EventExtrasPreference : BaseTagSettable {

    /**
     * Null when no extras are stored.
     */
    fun getEventExtras(): EventExtras?

    /**
     * Null clears the stored extras.
     */
    fun saveEvent(extra: EventExtras2?)
}
