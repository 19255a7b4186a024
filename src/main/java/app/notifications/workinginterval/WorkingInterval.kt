/*
 * Read-only holder of a notification time, its enabled week days, an auto-cancel flag and an
 * index.
 */
package app.notifications.workinginterval

import app.model.WeekDay
import org.joda.time.LocalTime

class WorkingInterval(
    val time: LocalTime,
    val weekDays: Set<WeekDay>,
    val isAutoCancel: Boolean,
    val index: Int
) {
}
