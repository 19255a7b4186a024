package calendar.listener;

import org.joda.time.LocalDate;

/**
 * Told when a day cell of the month grid is tapped.
 */
public interface OnDayClickListener {
    void onDayClick(LocalDate date);
}
