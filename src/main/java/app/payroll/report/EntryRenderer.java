/*
 * Builds a view object for each report entry kind from its event and an Android Context; every
 * method returns a plain Object, so callers must cast to the view type they expect.
 */
package app.payroll.report;

import android.content.Context;
import app.absence.HolidayEvent;
import app.absence.WorkAbsenceEvent;
import app.event2.WorkingEvent;
import app.event2.WorkingProfile;
import app.events4.BusinessEvent;
import app.events4.ContributeEvent;
import app.events4.FakeEvent;
import app.events4.NoteEvent;
import app.events4.TravelEvent;

public interface EntryRenderer {
    public Object createAbsenceView(WorkingEvent event, Context context);

    public Object createBonusView(ContributeEvent event, Context context);

    public Object createDayView(WorkAbsenceEvent event, Context context);

    /**
     * The only method here declared to throw a checked Exception, so each caller must catch or
     * rethrow it.
     */
    public Object createExpenseView(FakeEvent event, Context context) throws Exception;

    public Object createPaidPauseView(BusinessEvent businessEvent, Context context);

    public Object createPauseView(HolidayEvent holidayEvent, Context context);

    public Object createPaidWorkView(TravelEvent paidWorkEvent, Context context);

    public Object createTotalsView(NoteEvent totalsEvent, Context context);

    public Object createWorkView(WorkingProfile workingEvent, Context context);
}
