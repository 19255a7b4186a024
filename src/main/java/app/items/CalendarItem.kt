package app.items

import app.interval.Intervaled

/**
 * An entry the calendar lists and indexes by its interval.
 */
interface CalendarItem : Intervaled
