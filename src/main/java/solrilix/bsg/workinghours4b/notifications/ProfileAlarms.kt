/*
 * Holds up to six optional reminder intervals for one profile: begin and end, each with a repeat
 * before and after. It also encodes weekday sets as digit strings for intent extras.
 * NotificationScheduler reads the slots and writes weekdays with formatWeekdays, and the receiver
 * parses them back with parseWeekdays.
 */
package solrilix.bsg.workinghours4b.notifications

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.model.WeekDay
import app.notifications.workinginterval.WorkingInterval

class ProfileAlarms(
    private val begin: WorkingInterval?,
    private val beginRepeatBefore: WorkingInterval?,
    private val beginRepeatAfter: WorkingInterval?,
    private val end: WorkingInterval?,
    private val endRepeatBefore: WorkingInterval?,
    private val endRepeatAfter: WorkingInterval?,
) {
    fun getBegin(): WorkingInterval? {
        return begin
    }

    fun getBeginRepeatAfter(): WorkingInterval? {
        return beginRepeatAfter
    }

    fun getBeginRepeatBefore(): WorkingInterval? {
        return beginRepeatBefore
    }

    fun getEnd(): WorkingInterval? {
        return end
    }

    fun getEndRepeatAfter(): WorkingInterval? {
        return endRepeatAfter
    }

    fun getEndRepeatBefore(): WorkingInterval? {
        return endRepeatBefore
    }

    fun hasAlarms(): Boolean {
        return begin != null
                || beginRepeatBefore != null
                || beginRepeatAfter != null
                || end != null
                || endRepeatBefore != null
                || endRepeatAfter != null
    }

    companion object WeekdayCodec {
        /**
         * Reads each digit as one weekday code and skips everything else, so codes above 9 cannot
         * round-trip. Codes with no WeekDay are dropped, duplicates collapse, and first-seen order
         * is kept: 313 gives codes 3 then 1.
         */
        fun parseWeekdays(encodedWeekdays: String): Set<WeekDay> {
            val result = LinkedHashSet<WeekDay>()
            for (element in encodedWeekdays) {
                if (element.isDigit()) {
                    try {
                        WeekDay.fromCode(Character.getNumericValue(element))
                            ?.let { result.add(it) }
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }

                }
            }
            return result
        }

        /**
         * Joins codes without separators, for example codes 1 and 3 give 13, and an empty set
         * parses back to an empty set.
         */
        fun formatWeekdays(weekDays: Set<WeekDay>): String {
            val sb = StringBuffer()
            for (item in weekDays){
                sb.append(item.code.toString())
            }
            return sb.toString()
        }
    }
}
