/*
 * Callback contract that receives report entries one at a time, with one void method per entry
 * kind and one event argument each; unlike EntryMapper it yields no result, so an implementation
 * must keep whatever it builds in its own state.
 */
package app.payroll.report;

import app.absence.HolidayEvent;
import app.absence.WorkAbsenceEvent;
import app.event2.WorkingEvent;
import app.event2.WorkingProfile;
import app.events4.BusinessEvent;
import app.events4.ContributeEvent;
import app.events4.FakeEvent;
import app.events4.NoteEvent;
import app.events4.TravelEvent;

public interface EntryHandler {
    public void onAbsence(WorkingEvent event);

    public void onDay(WorkAbsenceEvent event);

    public void onExpense(FakeEvent fakeEvent);

    public void onPaidPause(BusinessEvent businessEvent);

    public void onPaidWork(TravelEvent paidWork);

    public void onPause(ContributeEvent previousEvent);

    public void onPauseRecord(HolidayEvent holidayEvent);

    public void onTotals(NoteEvent totalsInfo);

    public void onWork(WorkingProfile profile);
}
