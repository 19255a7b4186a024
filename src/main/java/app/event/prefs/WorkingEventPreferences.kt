/*
 * Stores one working event per tag, splitting it across an interval store, an extras store and a
 * paid flag in shared preferences, with isInserted marking whether a stored event exists. Changing
 * the base tag updates both child stores so all three parts stay under one key.
 */
package app.event.prefs

import android.content.Context

import androidx.core.content.edit

import app.event.extras.prefs.EventExtrasPreference

import app.event2.BaseEvent
import app.event2.WorkingEvent

import app.intervals.prefs.RegistrableIntervalStore
import app.intervals.prefs.WorkingIntervalPreference

import app.preferences2.EventExtrasPreferences

import solrilix.bsg.essence.preferences.base.BaseTagSettable
import solrilix.bsg.essence.preferences.base.TaggedPreference

abstract class WorkingEventPreferences(
    tag: String?,
    context: Context
) : TaggedPreference(tag, context), BaseTagSettable
{
    companion object
    {
        // Suffix given to subTag for the paid flag's key; a missing key reads back as false.
        const val TAG_PAID = "PAID"
    }

    private val _eventExtrasPreference = EventExtrasPreferences(this.tag, context)
    open val eventExtrasPreference: EventExtrasPreference get() = _eventExtrasPreference

    private val _workingIntervalPreference = RegistrableIntervalStore(this.tag, context)
    open val workingIntervalPreference: WorkingIntervalPreference get() = _workingIntervalPreference

    override fun getSecondaryTag(): String = "WORKING_EVENT_BASE"

    // Passes the new base tag to both child stores after the parent, so they keep reading and
    // writing under the same tag as the paid flag.
    override fun setBaseTag(value: String) {
        super.setBaseTag(value)

        _workingIntervalPreference.baseTag = value
        _eventExtrasPreference.baseTag = value
    }


    open var workingEventBase: BaseEvent?
        get() =
            if (isInserted)
            {
                val interval = workingIntervalPreference.interval

                if (interval != null)
                {
                    WorkingEvent(
                        interval = interval.getState(),
                        extras = _eventExtrasPreference.getEventExtras(),
                        paid = sharedPreferences.getBoolean(subTag(TAG_PAID), false),
                        null
                    )
                }
                else
                {
                    // An inserted flag with no stored interval is treated as stale and cleared.
                    isInserted = false
                    null
                }
            }
            else
            {
                null
            }
        set(value) {
            if (value != null)
            {
                // isInserted is set only after all three parts are written; assigning null only
                // clears the flag and leaves stored data in place.
                _workingIntervalPreference.interval = value.interval
                _eventExtrasPreference.saveEvent(value.calendarEvent)

                sharedPreferences.edit {
                    putBoolean(subTag(TAG_PAID), value.isPaid)
                }

                isInserted = true
            }
            else
            {
                isInserted = false
            }
        }
}
