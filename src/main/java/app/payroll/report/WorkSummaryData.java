/*
 * Holds a payroll period's figures as plain fields and serves them through the PayrollPeriod
 * getters, while combined figures such as extra hours, paid duration, pause total, work time and
 * work earning are handed to PayrollPeriodHelper with this object on each call, so nothing derived
 * is cached here. Within this class only normalHoursDurationMills is ever assigned after
 * construction; every other number keeps its Java default of 0 and the collections keep their
 * initial empty contents unless callers change the mutable maps.
 */
package app.payroll.report;

import app.payroll.PayrollPeriod;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.joda.time.Duration;

public final class WorkSummaryData implements PayrollPeriod {
    private float bonus;
    /**
     * A LinkedHashMap keeps categories in insertion order; the getter returns this same instance,
     * so whatever a caller puts into it is seen by every later reader.
     */
    private final Map bonusCategories = new LinkedHashMap();
    /**
     * Collections.emptySet() is immutable, so adding to the set returned by getDays() throws
     * UnsupportedOperationException.
     */
    private final Set days = Collections.emptySet();
    private float expense;
    /**
     * Shares the insertion-ordered, caller-visible behaviour of bonusCategories.
     */
    private final Map expenseCategories = new LinkedHashMap();
    private int holidayDaysCount;
    private long holidayPaidDuration;
    private float holidayPaidEarning;
    private float totalWorkBankEarnings;
    private long totalWorkBankMills;
    private int sickLeaveDaysCount;
    private long sickLeavePaidDuration;
    private float sickLeavePaidEarning;
    private long workAbsenceDuration;
    private float workAbsenceEarning;

    @Override
    public float getBonus() {
        return bonus;
    }

    @Override
    public Map getBonusCategories() {
        return bonusCategories;
    }

    @Override
    public Set getDays() {
        return days;
    }

    /**
     * Delegated to PayrollPeriodHelper with this object each time, so the value is worked out at
     * the moment of the call rather than stored.
     */
    @Override
    public long getDurationMillsWithoutUnpaidPause() {
        return PayrollPeriodHelper.getPaidDurationMills(this);
    }

    @Override
    public Duration getEarlyEntryHoursDuration() {
        return PayrollPeriodHelper.asEarlyEntryDuration(this);
    }

    private long earlyEntryHoursDurationMills;

    @Override
    public long getEarlyEntryHoursDurationMills() {
        return earlyEntryHoursDurationMills;
    }

    private float earlyEntryHoursEarning;

    @Override
    public float getEarlyEntryHoursEarning() {
        return earlyEntryHoursEarning;
    }

    @Override
    public float getExpense() {
        return expense;
    }

    @Override
    public Map getExpenseCategories() {
        return expenseCategories;
    }

    @Override
    public Duration getExtraHoursDuration() {
        return PayrollPeriodHelper.asExtraHoursDuration(this);
    }

    @Override
    public long getExtraHoursDurationMills() {
        return PayrollPeriodHelper.getEarlyAndOvertimeMills(this);
    }

    @Override
    public float getExtraHoursEarning() {
        return PayrollPeriodHelper.getEarlyAndOvertimeEarning(this);
    }

    @Override
    public int getHolidayDaysCount() {
        return holidayDaysCount;
    }

    @Override
    public long getHolidayPaidDuration() {
        return holidayPaidDuration;
    }

    @Override
    public float getHolidayPaidEarning() {
        return holidayPaidEarning;
    }

    /**
     * Like the other Duration getters, it has no field of its own; PayrollPeriodHelper builds the
     * Duration on each call.
     */
    @Override
    public Duration getNormalHoursDuration() {
        return PayrollPeriodHelper.asNormalHoursDuration(this);
    }

    private long normalHoursDurationMills;

    @Override
    public long getNormalHoursDurationMills() {
        return this.normalHoursDurationMills;
    }

    /**
     * The only setter in this class; it accepts any long, negative included, with no check.
     */
    public void setNormalHoursDurationMills(long normalHoursDurationMills) {
        this.normalHoursDurationMills = normalHoursDurationMills;
    }

    private float normalHoursEarning;

    @Override
    public float getNormalHoursEarning() {
        return this.normalHoursEarning;
    }

    @Override
    public Duration getOvertimeHoursDuration() {
        return PayrollPeriodHelper.asOvertimeHoursDuration(this);
    }

    private long overtimeHoursDurationMills;

    @Override
    public long getOvertimeHoursDurationMills() {
        return overtimeHoursDurationMills;
    }

    private float overtimeHoursEarning;

    @Override
    public float getOvertimeHoursEarning() {
        return overtimeHoursEarning;
    }

    private long pausePaidDurationMills;

    @Override
    public long getPausePaidDurationMills() {
        return pausePaidDurationMills;
    }

    private float pausePaidEarning;

    @Override
    public float getPausePaidEarning() {
        return pausePaidEarning;
    }

    private long pauseUnpaidDurationMills;

    @Override
    public long getPauseUnpaidDurationMills() {
        return pauseUnpaidDurationMills;
    }

    @Override
    public int getSickLeaveDaysCount() {
        return sickLeaveDaysCount;
    }

    @Override
    public long getSickLeavePaidDuration() {
        return sickLeavePaidDuration;
    }

    @Override
    public float getSickLeavePaidEarning() {
        return sickLeavePaidEarning;
    }

    /**
     * The pause total is derived by PayrollPeriodHelper, not summed here from the paid and unpaid
     * pause fields.
     */
    @Override
    public long getTotalPauseDurationMills() {
        return PayrollPeriodHelper.getPauseDurationMills(this);
    }

    /**
     * Always an immutable empty map, independent of totalWorkBankEarnings, so the per-bank detail
     * and the total are not kept in step by this class.
     */
    @Override
    public Map getWorkBankEarnings() {
        return Collections.emptyMap();
    }

    @Override
    public float getTotalWorkBankEarnings() {
        return totalWorkBankEarnings;
    }

    @Override
    public long getTotalWorkBankMills() {
        return totalWorkBankMills;
    }

    @Override
    public Duration getTotalWorkDuration() {
        return PayrollPeriodHelper.asTotalWorkDuration(this);
    }

    private long totalWorkDurationMills;

    @Override
    public long getTotalWorkDurationMills() {
        return totalWorkDurationMills;
    }

    private float totalWorkEarning;

    @Override
    public float getTotalWorkEarning() {
        return totalWorkEarning;
    }

    private float travelDistance;

    @Override
    public float getTravelDistance() {
        return this.travelDistance;
    }

    private long travelDurationMills;

    @Override
    public long getTravelDurationMills() {
        return travelDurationMills;
    }

    private float travelEarning;

    @Override
    public float getTravelEarning() {
        return this.travelEarning;
    }

    @Override
    public long getWorkAbsenceDuration() {
        return workAbsenceDuration;
    }

    @Override
    public float getWorkAbsenceEarning() {
        return workAbsenceEarning;
    }

    /**
     * Likewise an immutable empty map regardless of totalWorkBankMills; putting into it throws
     * UnsupportedOperationException.
     */
    @Override
    public Map getWorkBankMills() {
        return Collections.emptyMap();
    }

    @Override
    public long getWorkDurationMills() {
        return PayrollPeriodHelper.getWorkTimeMills(this);
    }

    /**
     * Not stored: each call asks PayrollPeriodHelper for the total earning of this object.
     */
    @Override
    public float getWorkEarning() {
        return PayrollPeriodHelper.getTotalEarning(this);
    }
}
