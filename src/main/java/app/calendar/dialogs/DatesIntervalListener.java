package app.calendar.dialogs;

import app.custom.DateRange;
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView;

/**
 * Told the dates a DatesIntervalDialog was confirmed with; the range may be null.
 */
public interface DatesIntervalListener {
    void onDatesIntervalSet(DatesIntervalPickerView view, DateRange range);
}
