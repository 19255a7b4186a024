/*
 * Extends a payroll period with its split into paid and unpaid parts and derives, for each figure,
 * the share that falls in the paid part. Each default percent method hands this object to a static
 * PaidWorkMath ratio, which reads the figure from this summary as the whole and from getPaidWork()
 * as the part. Ratios prefer earnings, fall back to durations where a method has that branch, and
 * return 1 when the whole is zero or less.
 */
package app.payroll.report;

import app.payroll.PayrollPeriod;
import org.joda.time.Duration;

public interface PaidWorkSummary extends PayrollPeriod {

    /**
     * The paid part; PaidWorkMath reads it as the numerator of every ratio, but only once the
     * whole's figure is above zero, so it must not be null whenever that holds.
     */
    public abstract PayrollPeriod getPaidWork();

    public abstract PayrollPeriod getUnpaidWork();

    /**
     * Each share is the paid portion's figure over the whole, from the PaidWorkMath ratio of the
     * same figure.
     */
    public default float paidAbsencesPercent() {
        // The result is a fraction, not scaled by 100: 150 paid of 200 total earning gives 0.75.
        return PaidWorkMath.workAbsenceRatio(this);
    }

    public default float paidEarlyEntryPercent() {
        return PaidWorkMath.earlyEntryHoursRatio(this);
    }

    public default float paidHolidayDaysCountPercent() {
        return PaidWorkMath.holidayDaysRatio(this);
    }

    public default float paidNormalHoursPercent() {
        return PaidWorkMath.normalHoursRatio(this);
    }

    public default float paidOvertimePercent() {
        return PaidWorkMath.overtimeHoursRatio(this);
    }

    public default float paidPausePaidPercent() {
        return PaidWorkMath.pausePaidRatio(this);
    }

    public default float paidTotalWorkPercent() {
        return PaidWorkMath.totalWorkRatio(this);
    }

    public default float paidTravelPercent() {
        return PaidWorkMath.travelRatio(this);
    }

    public default float paidWorkPercent() {
        return PaidWorkMath.workRatio(this);
    }

    /**
     * Static helpers only; being abstract it cannot be instantiated, and as a member of an
     * interface it is implicitly public and static. The Duration helpers simply forward the
     * summary to PayrollPeriodHelper.
     */
    public abstract class PaidWorkMath {
        public static Duration earlyEntryHoursDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asEarlyEntryDuration(workSummary);
        }

        public static Duration extraHoursDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asExtraHoursDuration(workSummary);
        }

        public static Duration normalHoursDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asNormalHoursDuration(workSummary);
        }

        public static Duration overtimeHoursDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asOvertimeHoursDuration(workSummary);
        }

        public static Duration pauseDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asPausePaidDuration(workSummary);
        }

        public static Duration holidayDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asPauseUnpaidDuration(workSummary);
        }

        public static Duration totalWorkDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asTotalWorkDuration(workSummary);
        }

        public static Duration workDuration(PaidWorkSummary workSummary) {
            return PayrollPeriodHelper.asTravelDuration(workSummary);
        }

        /**
         * Picks earning first, then duration, then 1. With 200 absence earning of which 150 is
         * paid, the result is 0.75; with no earning but 8 hours absent and 2 paid, it is 0.25;
         * with neither, 1. The result is not clamped, so a paid figure above the whole gives more
         * than 1.
         */
        public static float workAbsenceRatio(PaidWorkSummary workSummary) {
            // (Work Paid Absence Earning / Absence Earning)      
            float earning = workSummary.getWorkAbsenceEarning();
            // A zero or negative total earning skips the earning branch, which also avoids
            // dividing by zero.
            if (earning > 0f)
                // Earning ratio
                return workSummary.getPaidWork().getWorkAbsenceEarning() / earning;
            // Duration ratio, when there is no earning
            if (workSummary.getWorkAbsenceDuration() > 0)
                return (float)workSummary.getPaidWork().getWorkAbsenceDuration() / (float)workSummary.getWorkAbsenceDuration();
            // No absence
            return 1f;
        }

        public static float earlyEntryHoursRatio(PaidWorkSummary workSummary) {
            // Paid Early Entry Earning / Early Entry Earning, else by duration
            float earning = workSummary.getEarlyEntryHoursEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getEarlyEntryHoursEarning() / earning;
            // The long millisecond counts are cast to float before dividing so the result is
            // fractional; integer division would give 0 for any part smaller than the whole.
            if (workSummary.getEarlyEntryHoursDurationMills() > 0)
                return (float)workSummary.getPaidWork().getEarlyEntryHoursDurationMills() / (float)workSummary.getEarlyEntryHoursDurationMills();
            // Nothing to split, so the period counts as fully paid.
            return 1f;
        }

        /**
         * Counts only days, with no earning or duration branch; holding the total in a float makes
         * the int division fractional, so 3 paid of 4 days gives 0.75 instead of 0.
         */
        public static float holidayDaysRatio(PaidWorkSummary workSummary) {
            // Paid Holiday Days / Holiday Days
            float days = workSummary.getHolidayDaysCount();
            if (days > 0)
                return workSummary.getPaidWork().getHolidayDaysCount() / days;
            return 1f;
        }

        public static float normalHoursRatio(PaidWorkSummary workSummary) {
            // Paid Normal Hours Earning / Normal Hours Earning, else by duration
            float earning = workSummary.getNormalHoursEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getNormalHoursEarning() / earning;
            if (workSummary.getNormalHoursDurationMills() > 0)
                return (float)workSummary.getPaidWork().getNormalHoursDurationMills() / (float)workSummary.getNormalHoursDurationMills();
            return 1f;
        }

        public static float overtimeHoursRatio(PaidWorkSummary workSummary) {
            // Paid Overtime Earning / Overtime Earning, else by duration
            float earning = workSummary.getOvertimeHoursEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getOvertimeHoursEarning() / earning;
            if (workSummary.getOvertimeHoursDurationMills() > 0)
                return (float)workSummary.getPaidWork().getOvertimeHoursDurationMills() / (float)workSummary.getOvertimeHoursDurationMills();
            return 1f;
        }

        public static float pausePaidRatio(PaidWorkSummary workSummary) {
            // Paid Pause Earning / Pause Earning, else by duration
            float earning = workSummary.getPausePaidEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getPausePaidEarning() / earning;
            if (workSummary.getPausePaidDurationMills() > 0)
                return (float)workSummary.getPaidWork().getPausePaidDurationMills() / (float)workSummary.getPausePaidDurationMills();
            return 1f;
        }

        public static float totalWorkRatio(PaidWorkSummary workSummary) {
            // Paid Total Work Earning / Total Work Earning, else by duration
            float earning = workSummary.getTotalWorkEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getTotalWorkEarning() / earning;
            // Same earning-then-duration order as the other ratios; for example, 6 of 8 total work
            // hours paid with no earning recorded gives 0.75.
            if (workSummary.getTotalWorkDurationMills() > 0)
                return (float)workSummary.getPaidWork().getTotalWorkDurationMills() / (float)workSummary.getTotalWorkDurationMills();
            return 1f;
        }

        public static float travelRatio(PaidWorkSummary workSummary) {
            // Paid Travel Earning / Travel Earning, else by duration
            float earning = workSummary.getTravelEarning();
            if (earning > 0f)
                return workSummary.getPaidWork().getTravelEarning() / earning;
            if (workSummary.getTravelDurationMills() > 0)
                return (float)workSummary.getPaidWork().getTravelDurationMills() / (float)workSummary.getTravelDurationMills();
            return 1f;
        }

        /**
         * Uses earning alone; a whole earning of zero or less returns 1 without consulting
         * getPaidWork() or any duration.
         */
        public static float workRatio(PaidWorkSummary workSummary) {
            // Paid Work Earning / Work Earning
            float paidEarning = workSummary.getWorkEarning();
            if (paidEarning > 0f)
                return workSummary.getPaidWork().getWorkEarning() / paidEarning;
            return 1f;
        }
    };
}
