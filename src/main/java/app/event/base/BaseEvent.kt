package app.event.base

import android.content.Context
import android.graphics.drawable.Drawable
import app.event.extras.EventExtras
import app.event.extras.EventExtras2
import app.items.CalendarItem
import org.joda.time.ReadableInterval

/**
 * Root of every calendar entry: an interval with its extras (icon and note). A null extras falls
 * back to EventExtras.EMPTY. Subclasses say what their name and duration are (the duration is what
 * the event earns); by default there is no name, the duration is 0 and the amount is the duration.
 */
abstract class BaseEvent(extras: EventExtras2?) : CalendarItem, Cloneable {

    open val extras: EventExtras2 = extras ?: EventExtras.EMPTY

    /**
     * The extras as the subclass types them.
     */
    open val eventExtras: EventExtras2
        get() = extras

    abstract override val interval: ReadableInterval

    open val name: String?
        get() = null

    open val duration: Float
        get() = 0f

    open val amount: Float
        get() = duration

    abstract fun drawIcon(context: Context): Drawable

    public override fun clone(): Any = super.clone()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseEvent) return false
        return extras == other.extras
    }

    override fun hashCode(): Int = extras.hashCode()

    override fun toString(): String = "BaseEvent(extras=$extras)"
}
