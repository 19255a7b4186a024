package calendar.listener;

import org.joda.time.LocalDate;

/**
 * Told when a day cell of the month grid is long-pressed, with that cell's date.
 */
public interface OnDateChangedListener {
    void onDateChanged(LocalDate date);
}
