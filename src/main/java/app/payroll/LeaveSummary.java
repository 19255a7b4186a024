package app.payroll;

/**
 * Durations are long values and earnings are floats. The helper below sums only holiday and sick
 * leave.
 */
public interface LeaveSummary {
    int getHolidayDaysCount();

    long getHolidayPaidDuration();

    float getHolidayPaidEarning();

    int getSickLeaveDaysCount();

    long getSickLeavePaidDuration();

    float getSickLeavePaidEarning();

    long getWorkAbsenceDuration();

    float getWorkAbsenceEarning();

    /**
     * Work absence duration and earning are not included in these totals.
     */
    abstract class LeaveSummaryHelper {
        public static int getLeaveDaysCount(LeaveSummary l) {
            return l.getHolidayDaysCount() + l.getSickLeaveDaysCount();
        }
        public static float getLeavePaidEarning(LeaveSummary l) {
            return l.getHolidayPaidEarning() + l.getSickLeavePaidEarning();
        }
        public static long getLeavePaidDuration(LeaveSummary l) {
            return l.getHolidayPaidDuration() + l.getSickLeavePaidDuration();
        }
    }
}
