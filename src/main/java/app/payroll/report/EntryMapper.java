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

/**
 * There is one result of type T per entry kind, with the same event types as EntryHandler and
 * EntryRenderer.
 */
public interface EntryMapper<T> {

    public T mapAbsence(WorkingEvent event);

    public T mapDay(WorkAbsenceEvent event);

    public T mapExpense(FakeEvent fakeEvent);

    public T mapPaidPause(BusinessEvent businessEvent);

    public T mapPaidWork(TravelEvent paidWork);

    public T mapPause(ContributeEvent previousEvent);

    public T mapPauseRecord(HolidayEvent holidayEvent);

    public T mapTotals(NoteEvent totalsEntry);

    public T mapWork(WorkingProfile profile);
}
