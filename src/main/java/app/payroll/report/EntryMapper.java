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
 * There is one untyped result per entry kind, with the same event types as EntryHandler and
 * EntryRenderer.
 */
public interface EntryMapper {

    public Object mapAbsence(WorkingEvent event);

    public Object mapDay(WorkAbsenceEvent event);

    public Object mapExpense(FakeEvent fakeEvent);

    public Object mapPaidPause(BusinessEvent businessEvent);

    public Object mapPaidWork(TravelEvent paidWork);

    public Object mapPause(ContributeEvent previousEvent);

    public Object mapPauseRecord(HolidayEvent holidayEvent);

    public Object mapTotals(NoteEvent totalsEntry);

    public Object mapWork(WorkingProfile profile);
}
