/*
 * Abstract base for business events that add a TimeInterval to the extras, paid flag, media items
 * and details held by BusinessEvent. Equality and hashing extend the parent's with the interval,
 * so two events that differ only in interval are unequal. The companion writes an event as
 * "interval;id;paid" and reads it back. A successful read gives a WorkingEvent with new
 * BusinessEventExtras, so names, items and details are not restored.
 */
package app.event2

import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.AppIcons
import app.interval2.TimeInterval
import app.interval2.WorkingInterval
import app.interval.Intervaled
import app.media.MediaItem

abstract class BaseEvent(
    override var interval: TimeInterval,
    extras: BusinessEventExtras?,
    paid: Boolean,
    items: List<MediaItem>?,
    details: EventID?
): BusinessEvent(extras, paid, items, details), Cloneable, Intervaled {

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super<BusinessEvent>.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseEvent) return false
        if (!super.equals(other)) return false

        if (interval != other.interval) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + interval.hashCode()
        return result
    }

    /**
     * Returns extras only when it is a BusinessEventExtras; any other value gives null.
     */
    val calendarEvent: BusinessEventExtras?
        get() {
            extras.let {
                if (it != null && it is BusinessEventExtras){
                    return it
                }
                return null
            }
        }


    companion object EventSerializer {

        /**
         * @param event
         * @return interval, extras id and paid flag separated by ';'
         */
        fun serialize(event: BaseEvent?): String {
            val sb = StringBuilder()

            // The interval field is written even for a null event, through
            // WorkingInterval.serialize(null).
            sb.append(WorkingInterval.serialize(event?.interval)).append(";")

            if (event != null) {
                // A non-null event must have extras; null extras throws NullPointerException here.
                sb.append(event.extras!!.id)

            } else {

                // For a null event, the default icon's colorId fills the id field, and the paid
                // field below becomes false.
                sb.append(AppIcons.instance.defaultIcon.colorId)
            }

            sb.append(";")
                .append(event != null && event.isPaid)

            val s = sb.toString()

            return s
        }

        /**
         * @param serialized interval, extras id and paid flag separated by ';'
         * @return [WorkingEvent], or null if the interval can't be read
         */
        fun deserialize(serialized: String): WorkingEvent? {

            // Trailing empty fields are dropped, so "a;5;" gives two parts and is rejected below,
            // while "a;5;true" gives three.
            val properties = serialized.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (properties.size != 3) {
                throw IllegalArgumentException("Not a valid serialized string: $serialized")
            }
            val properties2 = properties

            val interval = WorkingInterval.deserialize(properties[0])

            if(interval == null)
                return null

            // A non-numeric id throws NumberFormatException; parseBoolean gives false for anything
            // but "true", ignoring case.
            val icon = Integer.parseInt(properties2[1])
            val paid = java.lang.Boolean.parseBoolean(properties2[2])

            // Only the icon is restored; the other BusinessEventExtras arguments are fixed
            // placeholders.
            val extras = BusinessEventExtras(icon, "", 0, null)

            return WorkingEvent(interval, extras, paid, emptyList(), null)
        }
    }
}
