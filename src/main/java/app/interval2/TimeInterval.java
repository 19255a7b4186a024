/*
 * Describes one paid working interval on top of a Joda ReadableInterval: normal, pause, overtime
 * and early-entry parts as Durations and milliseconds, with the entry and exit points, the rates,
 * and the bonus and expense amounts. The nested DefaultMethods holds static helpers.
 * getDefaultDuration picks one of three part durations from two booleans. The other four helpers
 * first let a bit mask force those booleans to true, then call the matching instance method, and
 * they reject a non-null last argument.
 */
package app.interval2;

import org.joda.time.Duration;
import org.joda.time.ReadableInterval;

import app.interval.PaidInterval;
import app.contribute.MoneyAmount;
import app.interval.EarlyEntryInterval;

public interface TimeInterval extends ReadableInterval {

    Duration getOvertimeDuration();

    Duration getOvertimePauseDuration();

    Duration getNormalPauseDuration();

    /**
     * Passes both flags on unchanged, so the result is one of the pause or overtime parts, never a
     * sum: (true, true) gives the overtime duration, (true, false) gives the overtime pause and
     * anything else gives the normal pause.
     */
    default Duration getTotalDuration(boolean overtimeEnd, boolean normalStart) {
        return DefaultMethods.getDefaultDuration(this, overtimeEnd, normalStart);
    }

    Duration getPauseDuration(boolean start, boolean include);

    TimeInterval withInterval(ReadableInterval interval);


    long getWorkDurationMills();

    long getTotalMills();

    long getPauseDurationMills(boolean overtimeStart, boolean normalStart);

    long getRegularMills();

    long getEarlyEntryMills();

    PaidInterval getEntryPoint();

    EarlyEntryInterval getStartState();

    PaidInterval getExitPoint();

    EarlyEntryInterval getEndState();

    MoneyAmount getBonus();

    boolean isComplete();

    WorkingInterval getState();

    MoneyAmount getExpense();

    void setExpense(MoneyAmount expense);

    void setBonus(MoneyAmount bonus);

    void setState(EarlyEntryInterval state);

    void setEndState(EarlyEntryInterval endState);

    Duration getEarlyEntryDuration();

    void setEntryPoint(PaidInterval entryPoint);

    void setExitPoint(PaidInterval exitPoint);

    PaidInterval getNormalEnd();

    PaidInterval getOvertimeStart();

    PaidInterval getOvertimeEnd();

    float getBonusRate();

    float getExpenseRate();

    float getRate();

    float getPauseRate();

    float getOvertimeRate();

    long getNormalPauseMills();

    long getNormalWorkMills();

    long getTotalWorkMills();

    long getOvertimeMills();

    long getOvertimePauseDurationMills(boolean oneplus, boolean twoplus);

    long getNormalPauseDurationMills(boolean oneplus, boolean twoplus);

    Duration getNormalHoursDuration();

    long getNormalHoursDurationMills();

    abstract class DefaultMethods {
        /**
         * The second flag only matters when the first is set. For example (false, true) falls
         * through to getNormalPauseDuration, the same as (false, false).
         */
        public static Duration getDefaultDuration(final TimeInterval instance, boolean oneplus, boolean twoplus) {
            if (oneplus && twoplus) {
                return instance.getOvertimeDuration();
            } else if (oneplus) {
                return instance.getOvertimePauseDuration();
            } else {
                return instance.getNormalPauseDuration();
            }
        }

        /**
         * Bit 0x1 forces oneplus to true and bit 0x2 forces twoplus to true, and neither bit can
         * clear a flag. For example flags 3 with (false, false) calls the instance with (true,
         * true). A non-null ignore throws before anything is delegated.
         */
        public static long getNormalPauseDurationMills(final TimeInterval instance, boolean oneplus, boolean twoplus, int flags, Object ignore) {
            if ((ignore != null)) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getNormalPauseDurationMills");
            if ((flags & 0x1) != 0) oneplus = true;
            if ((flags & 0x2) != 0) twoplus = true;
            return instance.getNormalPauseDurationMills(oneplus, twoplus);
        }

        /**
         * Same mask rule as the normal-pause helper: the bits only raise the flags, then the call
         * is delegated to getOvertimePauseDurationMills.
         */
        public static long getOvertimePauseDurationMills(final TimeInterval instance, boolean oneplus, boolean twoplus, int flags, Object ignore) {
            if ((ignore != null))
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getOvertimePauseDurationMills");
            if ((flags & 0x1) != 0) oneplus = true;
            if ((flags & 0x2) != 0) twoplus = true;
            return instance.getOvertimePauseDurationMills(oneplus, twoplus);
        }

        /**
         * Same mask and non-null check as the other helpers, delegating to getPauseDuration.
         */
        public static Duration getPauseDuration(final TimeInterval instance, boolean oneplus, boolean twoplus, int flags, Object ignore) {
            if ((ignore != null))
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPauseDuration");
            if ((flags & 0x1) != 0) oneplus = true;
            if ((flags & 0x2) != 0) twoplus = true;
            return instance.getPauseDuration(oneplus, twoplus);

        }

        /**
         * Same mask and non-null check, delegating to the millisecond form getPauseDurationMills.
         */
        public static long getPauseDurationMills(final TimeInterval instance, boolean oneplus, boolean twoplus, int flags, Object ignore) {
            if ((ignore != null))
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPauseDurationMills");
            if ((flags & 0x1) != 0) oneplus = true;
            if ((flags & 0x2) != 0) twoplus = true;
            return instance.getPauseDurationMills(oneplus, twoplus);

        }
    }
}
