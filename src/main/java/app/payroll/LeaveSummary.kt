/*
 * Declares holiday, sick leave and work absence figures, with helpers that add holiday and sick
 * leave into one leave count, earning and paid duration.
 */
package app.payroll

interface LeaveSummary {
    val holidayDaysCount: Int

    val holidayPaidDuration: Long

    val holidayPaidEarning: Float

    val sickLeaveDaysCount: Int

    val sickLeavePaidDuration: Long

    val sickLeavePaidEarning: Float

    val workAbsenceDuration: Long

    val workAbsenceEarning: Float

    /**
     * Work absence is left out of every sum here: durations of 2 holiday and 3 sick leave give 5,
     * whatever the absence duration.
     */
    object LeaveSummaryHelper {
        @JvmStatic
        fun getLeaveDaysCount(l: LeaveSummary): Int {
            return l.holidayDaysCount + l.sickLeaveDaysCount
        }
        @JvmStatic
        fun getLeavePaidEarning(l: LeaveSummary): Float {
            return l.holidayPaidEarning + l.sickLeavePaidEarning
        }
        @JvmStatic
        fun getLeavePaidDuration(l: LeaveSummary): Long {
            return l.holidayPaidDuration + l.sickLeavePaidDuration
        }
    }
}
