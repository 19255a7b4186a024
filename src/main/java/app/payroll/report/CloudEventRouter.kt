package app.payroll.report

import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import com.google.firebase.database.b_2

class CloudEventRouter(
    private val cloudDatabase: FirebaseDatabaseManager
) : EntryMapper<b_2> {

    /**
     * Each ref is forced non-null; an uninitialised ref throws NullPointerException here.
     */
    override fun mapPause(contributeEvent: ContributeEvent): b_2 = cloudDatabase.contributionsRef!!

    override fun mapExpense(fakeEvent: FakeEvent): b_2 =
        throw Exception("Unsupported event type FakeEvent")

    override fun mapTotals(noteEvent: NoteEvent): b_2 = cloudDatabase.notesRef!!

    override fun mapPaidWork(travelEvent: TravelEvent): b_2 = cloudDatabase.travelRef!!

    override fun mapPaidPause(workBankEvent: WorkBankEvent): b_2 =
        cloudDatabase.workBankEventsRef!!

    override fun mapPauseRecord(holiday: HolidayEvent): b_2 = cloudDatabase.holidaysRef!!

    /**
     * WorkAbsenceEvent goes to contributeRef, which differs from contributionsRef used for
     * ContributeEvent.
     */
    override fun mapDay(workAbsence: WorkAbsenceEvent): b_2 = cloudDatabase.contributeRef!!

    override fun mapAbsence(workingEvent: WorkingEvent): b_2 = cloudDatabase.workingRef!!

    override fun mapWork(workingProfile: WorkingProfile): b_2 = cloudDatabase.profilesRef!!
}
