/*
 * Models an abstract business event that adds a display name, a paid flag, media attachments and a
 * nullable EventID to BaseEvent. The EventID holds the event key, the job key and the calendar
 * ids. The key, job key and calendar properties read through it and create it on first write,
 * while summary, jobId, description, externalId, eventId and media are plain aliases for them.
 * Equality and hashing add the paid flag, the attachments and the holder to the BaseEvent state.
 * Subclasses supply the interval-specific work through apply, withInterval, load and applyTo.
 */
package app.event

import android.content.Context
import android.graphics.drawable.Drawable
import app.calendar.DateFormatters
import app.collection.isNullOrEmpty
import app.event.base.BaseEvent
import app.event.extras.EventExtras2
import app.events4.CalendarID
import app.events4.EventID
import app.helpers.AppIcons
import app.media.MediaItem
import app.payroll.report.EntryHandler
import app.payroll.report.EntryMapper
import app.payroll.report.EntryRenderer
import org.joda.time.ReadableInterval

abstract class BusinessEvent(name: String?, extras: EventExtras2?, private var paid: Boolean, private var attachments: List<MediaItem>?, var details: EventID?) : BaseEvent(extras), Cloneable {

    constructor(extras: EventExtras2?, paid: Boolean, attachments: List<MediaItem>?, details: EventID?) : this(null, extras, paid, attachments, details) {}

    // start of the interval formatted with the day name formatter, computed once
    private val lazyFormattedStart = lazy { interval.start.toString(DateFormatters.instance.dayNameFormatter) }

    open val start2: Long
        get() = interval.startMillis
    open val end: Long
        get() = interval.endMillis

    /**
     * Setting a job key on an event without details first creates details with a null key.
     */
    var jobKey: String?
        get() = if (details != null) details!!.jobKey else null
        set(s) {
            if (details == null) {
                details = EventID(null)
            }
            details!!.jobKey = s
        }

    override val name: String? = name

    var id: String?
        get() = if (details != null) details!!.key else null
        set(s) {
            // With no holder yet, the key goes straight into a new EventID, so even a null key
            // creates the holder here.
            if (details == null) {
                details = EventID(s)
            } else {
                details!!.key = s
            }
        }

    var info: CalendarID?
        get() = if (details != null) details!!.calendar else null
        set(c) {
            // As with jobKey, a write creates an empty holder first, so assigning null still
            // leaves details non-null.
            if (details == null) {
                details = EventID(null)
            }
            details!!.calendar = c
        }


    var items: List<MediaItem>?
        get() = attachments
        set(items) {
            this.attachments = items
        }

    /**
     * The job key, under which events are filtered and summed per job.
     */
    val summary: String?
        get() = jobKey

    val jobId: String?
        get() = jobKey

    /**
     * The event key, under which the event is stored and indexed.
     */
    var description: String?
        get() = id
        set(s) {
            id = s
        }

    val eventId: EventID?
        get() = details

    val media: List<MediaItem>?
        get() = attachments

    /**
     * The ids of the copies synced to external calendars.
     */
    var externalId: CalendarID?
        get() = info
        set(c) {
            info = c
        }

    val formattedStart: String
        get() = lazyFormattedStart.value

    abstract infix fun <T> apply(renderer: EntryMapper<T>): T

    override fun drawIcon(context: Context): Drawable {
        // Throws a NullPointerException when extras is null or the catalog finds no drawable for
        // its icon id.
        return AppIcons.instance.catalog.getIconDrawable(extras!!.iconId, context)!!
    }

    var isPaid: Boolean
        get() = paid
        set(paid) {
            this.paid = paid
        }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {

        // Copies nothing itself; the result is exactly what BaseEvent.clone returns.
        val event = super<BaseEvent>.clone()

        return event
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BusinessEvent) return false
        if (!super.equals(other)) return false

        if (paid != other.paid) return false
        // List equality compares elements in order, so the same items in a different order make
        // the events unequal.
        if (attachments != other.attachments) return false
        return if (details != other.details) false else true

    }

    override fun hashCode() : Int  {
        var result = super.hashCode()
        // Hashes the same three fields that equals compares, so events that are equal also hash
        // alike.
        result = 31 * result + java.lang.Boolean.valueOf(paid).hashCode()
        result = 31 * result + if (details != null) details!!.hashCode() else 0
        result = 31 * result + if (attachments != null) attachments!!.hashCode() else 0
        return result
    }

    abstract fun withInterval(interval: ReadableInterval): BusinessEvent?

    @Throws(Exception::class)
    abstract fun load(renderer: EntryRenderer, context: Context): Any?

    abstract fun applyTo(entry: EntryHandler)

    fun removeMedia(mediaKey: String) {
        if (!this.attachments.isNullOrEmpty()) {
            // Builds a new list without every item whose id matches, so ids [a, b, a] minus a
            // gives [b]; a key that is absent still swaps in an equal copy.
            this.attachments = this.attachments?.filter { mediaItem -> mediaItem.id != mediaKey }?.toList()
        }
    }

    override fun toString(): String {
        return "BusinessEvent(isPaid=$paid, id=$details) ${super.toString()}"
    }
}
