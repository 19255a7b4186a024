package calendar.interval

import calendar.BaseInterval
import app.model.DayRepeatMode
import org.joda.time.ReadableInterval

/**
 * Describes an event that lasts a fixed time. It is an interval from a date1 to a date2
 */
open class EventInterval(interval: ReadableInterval, selectable: Boolean, eventsPlacement: DayRepeatMode) : BaseInterval(interval, selectable, eventsPlacement)
