package app.helpers

import solrilix.bsg.workinghours4b.R
import app.holidays.HolidayEvent

object LeaveTypeResources {

    /**
     * These when blocks are exhaustive without else, so adding a HolidayType will not compile
     * until it has an icon and a label here.
     */
    fun getIconRes(type: HolidayEvent.HolidayType): Int {
        return when (type) {
            HolidayEvent.HolidayType.Holiday -> R.drawable.ic_sunny_calendar
            HolidayEvent.HolidayType.SickLeave -> R.drawable.ic_sikness
        }
    }

    fun getLabelRes(type: HolidayEvent.HolidayType): Int {
        return when (type) {
            HolidayEvent.HolidayType.Holiday -> R.string.leaves
            HolidayEvent.HolidayType.SickLeave -> R.string.sikness
        }
    }
}
