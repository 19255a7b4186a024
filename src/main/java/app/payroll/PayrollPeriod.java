package app.payroll;

import java.util.Set;

import org.joda.time.Duration;

/**
 * Helpers derive period totals from these getters. Each total covers only the components named in
 * its own sum.
 */
public interface PayrollPeriod extends WorkSummary, LeaveSummary {
    long getDurationMillsWithoutUnpaidPause();

    float getBonus();

    float getExpense();

    float getExtraHoursEarning();

    float getEarlyEntryHoursEarning();

    Duration getEarlyEntryHoursDuration();

    Duration getExtraHoursDuration();

    long getEarlyEntryHoursDurationMills();

    long getExtraHoursDurationMills();

    Set getDays();

    float getNormalHoursEarning();

    long getNormalHoursDurationMills();

    Duration getNormalHoursDuration();

    float getOvertimeHoursEarning();

    Duration getOvertimeHoursDuration();

    long getOvertimeHoursDurationMills();

    float getPausePaidEarning();

    long getPausePaidDurationMills();

    Duration getPausePaidDuration();

    long getPauseUnpaidDurationMills();

    Duration getPauseUnpaidDuration();

    long getTotalPauseDurationMills();

    long getWorkDurationMills();

    float getWorkEarning();

    abstract class PayrollPeriodHelper {
        /**
         * Early entry, normal, paid pause and overtime are summed; extra hours, unpaid pause,
         * travel and leave are not. For example, 1h + 7h + 0.5h + 1h gives 34200000 ms.
         */
        public static long getPaidDurationMills(PayrollPeriod p) {
            return p.getEarlyEntryHoursDurationMills() +
                    p.getNormalHoursDurationMills() +
                    p.getPausePaidDurationMills() +
                    p.getOvertimeHoursDurationMills();
        }
        public static Duration asEarlyEntryDuration(PayrollPeriod p) {
            return new Duration(p.getEarlyEntryHoursDurationMills());
        }
        public static Duration selectHoursDuration(PayrollPeriod p,
                                                   boolean earlyEntryHours, boolean extraHours) {
            // Both flags select extra hours and earlyEntryHours alone selects early entry. Any
            // other case returns overtime, including extraHours alone.
            if (earlyEntryHours && extraHours) {
                return p.getExtraHoursDuration();
            } else if (earlyEntryHours) {
                return p.getEarlyEntryHoursDuration();
            } else {
                return p.getOvertimeHoursDuration();
            }
        }
        public static Duration asExtraHoursDuration(PayrollPeriod p) {
            return new Duration(p.getExtraHoursDurationMills());
        }
        public static long getEarlyAndOvertimeMills(PayrollPeriod p) {
            // Extra hours are not included.
            return p.getEarlyEntryHoursDurationMills() +
                    p.getOvertimeHoursDurationMills();
        }
        public static float getEarlyAndOvertimeEarning(PayrollPeriod p) {
            return p.getEarlyEntryHoursEarning() +
                    p.getOvertimeHoursEarning();
        }
        public static Duration asNormalHoursDuration(PayrollPeriod p) {
            return new Duration(p.getNormalHoursDurationMills());
        }
        public static Duration asOvertimeHoursDuration(PayrollPeriod p) {
            return new Duration(p.getOvertimeHoursDurationMills());
        }
        public static Duration asPausePaidDuration(PayrollPeriod p) {
            return new Duration(p.getPausePaidDurationMills());
        }
        public static Duration asPauseUnpaidDuration(PayrollPeriod p) {
            return new Duration(p.getPauseUnpaidDurationMills());
        }
        public static int getLeaveDays(PayrollPeriod t) {
            return LeaveSummary.LeaveSummaryHelper.getLeaveDaysCount(t);
        }
        public static float getLeavePaidEarningTotal(PayrollPeriod t) {
            return LeaveSummary.LeaveSummaryHelper.getLeavePaidEarning(t);
        }
        public static long getLeavePaidDurationTotal(PayrollPeriod t) {
            return LeaveSummary.LeaveSummaryHelper.getLeavePaidDuration(t);
        }
        public static Duration asTotalPauseDuration(PayrollPeriod p) {
            return new Duration(p.getTotalPauseDurationMills());
        }
        /**
         * Built from the paid and unpaid parts rather than from getTotalPauseDurationMills.
         */
        public static long getPauseDurationMills(PayrollPeriod p) {
            return p.getPausePaidDurationMills() + p.getPauseUnpaidDurationMills();
        }
        public static Duration asTotalWorkDuration(PayrollPeriod p) {
            return WorkSummary.WorkSummaryHelper.asTotalWorkDuration(p);
        }
        public static Duration asTravelDuration(PayrollPeriod p) {
            return WorkSummary.WorkSummaryHelper.asTravelDuration(p);
        }
        public static Duration asWorkDuration(PayrollPeriod p) {
            return new Duration(p.getWorkDurationMills());
        }
        public static long getWorkTimeMills(PayrollPeriod p) {
            // Early entry, overtime and pauses are left out of this sum.
            return p.getNormalHoursDurationMills() +
                        p.getExtraHoursDurationMills() +
                        p.getTotalWorkBankMills();
        }
        public static float getTotalEarning(PayrollPeriod p) {
            // Early entry, overtime, leave, travel and work bank earnings are not included. The
            // sum is in float.
            return p.getNormalHoursEarning() +
                    p.getExtraHoursEarning() +
                    p.getBonus() +
                    p.getExpense();
        }
    }

}
