/*
 * Saves and restores one travel event under tags derived from a base tag. The interval and the
 * image and note extras are delegated to two nested preference helpers, while the paid flag,
 * distance and distance cost are stored directly. isInserted records whether an event is currently
 * saved: load checks it first, and save and a failed load update it.
 */
package app.preferences2

import android.content.Context
import app.event.extras.EventExtras
import app.event.extras.prefs.EventExtrasPreference
import app.event.extras.prefs.EventExtrasPreferencesImpl
import app.events4.TravelEvent
import app.interval.preferences.IntervalPreference
import app.interval.preferences.IntervalPreferenceContract
import solrilix.bsg.essence.preferences.base.BaseTagSettable
import solrilix.bsg.essence.preferences.base.TaggedPreference

class TravelEventPreferences(baseTag: String, context: Context) : TaggedPreference(baseTag, context),
    BaseTagSettable {

    override fun getBaseTag(): String {
        return super.getBaseTag()
    }

    override fun getSecondaryTag() = "TravelEvent"

    /**
     * Both helpers are built with the tag as it is at construction, so setBaseTag must pass the
     * new tag on to them.
     */
    private val eventExtrasPreferences: EventExtrasPreference = EventExtrasPreferencesImpl(tag, context)
    private val intervalPreferences: IntervalPreferenceContract = IntervalPreference(tag, context)

    fun loadTravelEvent(): TravelEvent? {
        if (!isInserted) {
            return null
        }
        val interval = intervalPreferences.getInterval()
            ?: return null.also { isInserted = false }

        val paid = sharedPreferences.getBoolean(subTag(paidTag), false)
        val distance = sharedPreferences.getFloat(subTag(distanceTag), 0F)
        val distanceCost = sharedPreferences.getFloat(subTag(distanceCostTag), 0F)

        val eventExtras = eventExtrasPreferences.getEventExtras()
            ?: EventExtras.empty()

        // Only imageId and note are copied into a new EventExtras.
        return TravelEvent(
            interval, EventExtras(eventExtras.imageId, eventExtras.note),
            distance, distanceCost,
            paid, null
        )
    }

    fun saveTravelEvent(travelEvent: TravelEvent?) {
        if (travelEvent == null) {
            // Saving null only lowers the flag; the stored values remain but are no longer loaded.
            isInserted = false
        } else {
            intervalPreferences.setInterval(travelEvent.interval)
            eventExtrasPreferences.saveEvent(travelEvent.eventExtras)

            sharedPreferences.edit().also {
                it.putBoolean(subTag(paidTag), travelEvent.isPaid)

                // hours is stored under the distance key and rate under the distance cost key;
                // loadTravelEvent reads them back as distance and distanceCost.
                it.putFloat(subTag(distanceTag), travelEvent.hours)
                it.putFloat(subTag(distanceCostTag), travelEvent.rate)

                it.apply()
            }

            isInserted = true
        }
    }

    /**
     * super runs first so that tag already reflects the new base tag when the helpers are updated.
     */
    override fun setBaseTag(baseTag: String) {
        super.setBaseTag(baseTag)
        intervalPreferences.setBaseTag(tag)
        eventExtrasPreferences.setBaseTag(tag)
    }

    companion object {
        private const val distanceTag = "DISTANCE"
        private const val distanceCostTag = "DISTANCE_COST"
        private const val paidTag = "PAID"
    }
}
