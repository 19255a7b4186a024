package app.interval

import org.joda.time.DateTime

/**
 * A point in time that bounds a part of a working day.
 */
interface Boundary {
    val dateTime: DateTime

    fun clone(): Boundary
}
