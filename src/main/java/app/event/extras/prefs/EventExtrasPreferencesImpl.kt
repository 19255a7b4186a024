package app.event.extras.prefs

import android.content.Context
import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import solrilix.bsg.essence.preferences.base.TaggedPreference

/**
 * Stores an event's icon id and note under this preference's tag.
 */
open class EventExtrasPreferencesImpl(baseTag: String?, context: Context) :
    TaggedPreference(baseTag, context), EventExtrasPreference {

    override fun getSecondaryTag() = "EVENT_EXTRAS"

    override fun getEventExtras(): EventExtras? {
        if (!isInserted) return null
        return EventExtras(
            sharedPreferences.getInt(subTag(IMAGE_ID_KEY), 0),
            sharedPreferences.getString(subTag(NOTE_KEY), "")
        )
    }

    /**
     * Null only clears the inserted flag and leaves the stored values in place.
     */
    override fun saveEvent(extra: EventExtras2?) {
        if (extra != null) {
            sharedPreferences.edit()
                .putInt(subTag(IMAGE_ID_KEY), extra.imageId)
                .putString(subTag(NOTE_KEY), extra.note)
                .apply()
        }
        isInserted = extra != null
    }

    private companion object {
        const val IMAGE_ID_KEY = "IMAGE_ID"
        const val NOTE_KEY = "NOTE"
    }
}
