package solrilix.bsg.workinghours4b.gui.fragments.navigation

import app.event.BusinessEvent
import app.model.DayRepeatMode
import calendar.BaseInterval
import org.joda.time.ReadableInterval

/**
 * The span whose events a page loads before filtering them with [filterEvents].
 */
fun BaseInterval.getCacheInterval(): ReadableInterval = interval

/**
 * The events this period counts, by where an event is placed: with every day touched an event
 * counts with the part of it inside the period; otherwise it counts whole, in the period holding
 * its start (or end) day.
 */
fun BaseInterval.filterEvents(events: Iterable<BusinessEvent>): List<BusinessEvent> = when (repeatMode) {
    DayRepeatMode.EVERY_DAY_TOUCHED -> clipEvents(events)
    DayRepeatMode.START_DAY -> events.filter { inPeriod(it.interval.startMillis) }
    DayRepeatMode.END_DAY -> events.filter { inPeriod(it.interval.endMillis - 1) }
}

/**
 * The parts of the events inside this period; events outside it are dropped.
 */
fun BaseInterval.clipEvents(events: Iterable<BusinessEvent>): List<BusinessEvent> =
    events.mapNotNull { it.withInterval(interval) }

private fun BaseInterval.inPeriod(millis: Long): Boolean =
    millis >= interval.startMillis && millis < interval.endMillis
