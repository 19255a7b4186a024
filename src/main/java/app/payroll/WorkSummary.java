package app.payroll;

import java.util.Map;

import org.joda.time.Duration;

public interface WorkSummary {

    float getTotalWorkBankEarnings();

    long getTotalWorkBankMills();

    float getTotalWorkEarning();

    long getTotalWorkDurationMills();

    float getTravelDistance();

    float getTravelEarning();

    long getTravelDurationMills();

    Map getWorkBankEarnings();

    Map getWorkBankMills();

    Map getBonusCategories();

    Map getExpenseCategories();

    Duration getTotalWorkDuration();
    Duration getTravelDuration();

    /**
     * Wraps millisecond getters in Joda-Time Durations. For example, 5400000 ms becomes a
     * 90-minute Duration.
     */
    abstract class WorkSummaryHelper {
        public static Duration asTotalWorkDuration(WorkSummary s) {
            return new Duration(s.getTotalWorkDurationMills());
        }
        public static Duration asTravelDuration(WorkSummary s) {
            return new Duration(s.getTravelDurationMills());
        }
    }
}
