/*
 * A named event that visitors route to the work branch (onWork, createWorkView, mapWork). It holds
 * optional ProfileAlarms plus a flag that gates them, and getActiveNotification yields the alarms
 * only while that flag is set. withInterval clips the profile to a containing interval, carrying
 * the name, alarms and flag into any new copy. Media items are never handed to the base class,
 * since every constructor passes null for them.
 */
package app.event2

import android.content.Context
import app.event.BusinessEvent
import app.custom.encloses
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.interval2.TimeInterval
import app.interval2.WorkingInterval
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms
import org.joda.time.ReadableInterval

class WorkingProfile
    (name: String?, interval: TimeInterval, extras: BusinessEventExtras?, paid: Boolean,
     var notification: ProfileAlarms?, var isNotificationEnabled: Boolean,
     details: EventID?): BaseEvent(interval, extras, paid, null, details){

    // name2 keeps the nullable name behind the name property, while displayName is a non-null
    // value fixed at construction, empty for a null name.
    private var name2 = name
    val displayName = name ?: ""

    // The default profile has notifications enabled but no alarms, so getActiveNotification still
    // returns null.
    constructor(): this("New event", WorkingInterval(), null, false, null, true, null)

    /**
     * @param event event providing the interval, extras, paid flag and details
     */
    constructor(name: String, event: BaseEvent, profileAlarms: ProfileAlarms?):
            this(name, event.interval, event.calendarEvent, event.isPaid, profileAlarms, true, event.details)

    // Returns null whenever the flag is off, even if alarms are set.
    fun getActiveNotification(): ProfileAlarms? {
        if (isNotificationEnabled){
            return notification
        }
        return null
    }

    override val duration: Float
        get() = interval.getRate()

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super<BaseEvent>.clone()
    }

    override val name: String?
        get() = name2

    override fun applyTo(eventVisitor: EntryHandler) {
        eventVisitor.onWork(this)
    }

    override fun load(visitor: EntryRenderer, context: Context): Any? {
        return visitor.createWorkView(this, context)
    }

    override fun <T> apply(visitor: EntryMapper<T>): T {
        return visitor.mapWork(this)
    }

    // Returns this when already enclosed, so callers may receive the same mutable instance rather
    // than a copy.
    override fun withInterval(containerInterval: ReadableInterval): BusinessEvent? {
        if(containerInterval.encloses(interval)){
            return this
        }
        // Inside run, this is the clipped interval, not the profile, and it becomes the new
        // profile's interval.
        interval
            .withInterval(containerInterval)
            ?.run {
                // The copy keeps name2, the alarms and the enabled flag, and shares calendarEvent
                // and details by reference.
                return WorkingProfile(name2,
                    this, calendarEvent, isPaid, notification, isNotificationEnabled,
                    details)
            }
        return null
    }

    override fun toString(): String {
        return "WorkingProfile(name='$name') ${super.toString()}"
    }

}
