/*
 * Weekdays are numbered 1 for Monday through 7 for Sunday; lookups by code, day-of-week number or
 * numeric text return null outside that range.
 */
package app.model

enum class WeekDay(val code: Int) {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    companion object {
        fun fromCode(code: Int): WeekDay? {
            return values().find{it.code == code}

        }

        /** Joda's day of week (1 Monday .. 7 Sunday) is the code. */
        fun fromDayOfWeek(dayOfWeek: Int): WeekDay? = fromCode(dayOfWeek)

        fun fromString(day: String): WeekDay? {
            try{
                // For example, "3" gives WEDNESDAY, while "0" or "x" gives null.
                return values().find{it.code == day.toInt()}
            }
            catch (ex: Exception){
                return null
            }
        }
    }
}
