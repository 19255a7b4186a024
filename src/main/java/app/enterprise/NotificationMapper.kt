/*
 * Maps a WorkingInterval to and from the node "$parentPath/Notification/$subParentNotification".
 * The writer stores the time as "HHmm" text, isAutoCancel under "Repeat", index under
 * "RepeatMinutes" and the weekdays as text built by ProfileAlarms. A null interval becomes one
 * null entry for the whole sub-node. parseNotification reads each field back, requires a non-empty
 * Time, and reports failures to Crashlytics, returning null.
 */
package app.enterprise

import app.notifications.workinginterval.WorkingInterval
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms
import org.joda.time.LocalTime
import app.util2.toIntOrDefault

object NotificationMapper {
    fun notificationToMap(
        parentPath: String,
        subParentNotification: String,
        notification: WorkingInterval?,
    ): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().apply {
            if (notification != null) {
                // Joda formats with this pattern, so 9:05 is stored as "0905".
                this["$parentPath/Notification/$subParentNotification/Time"] = notification.time.toString("HHmm")
                this["$parentPath/Notification/$subParentNotification/Repeat"] = notification.isAutoCancel
                this["$parentPath/Notification/$subParentNotification/RepeatMinutes"] = notification.index
                this["$parentPath/Notification/$subParentNotification/Weekdays"] = ProfileAlarms.formatWeekdays(notification.weekDays)
            } else {
                this["$parentPath/Notification/$subParentNotification"] = null
            }
        }
    }

    fun parseNotification(parentEventNotification: DataSnapshot, subParentNotification: String):  WorkingInterval? {
        return try {
            parentEventNotification.child("Notification").let { notifications ->
                if(notifications.value == null) return null

                // A missing, non-string or empty Time makes this block null, and the elvis below
                // then returns null from parseNotification. Non-empty text is parsed with
                // NotificationScheduler.timeFormatter.
                val time: LocalTime = notifications.let { snap ->
                    val timeString =  snap.child(subParentNotification).child("Time").value as? String

                    timeString?.takeIf { it.isNotEmpty() }?.let {
                        LocalTime.parse(timeString, NotificationScheduler.timeFormatter)
                    }
                } ?: return null
                // An absent or non-boolean Repeat reads as false, and an absent RepeatMinutes
                // reads as 0.
                val isAutoCancel: Boolean = notifications.child(subParentNotification).child("Repeat").value as? Boolean ?: false
                val repeatMinutes:Int = notifications.child(subParentNotification).child("RepeatMinutes").value?.toIntOrDefault(0) ?: 0
                val weekDays = notifications.child(subParentNotification).child("Weekdays").value.let {
                    val weekDaysString = it as? String
                    // An absent or empty Weekdays string gives an empty set. Otherwise the parsed
                    // days are copied into a LinkedHashSet, which keeps them in parsed order.
                    if(weekDaysString.isNullOrEmpty()) linkedSetOf() else LinkedHashSet(ProfileAlarms.parseWeekdays(weekDaysString))
                }

                WorkingInterval(time, weekDays, isAutoCancel, repeatMinutes)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            null
        }
    }
}
