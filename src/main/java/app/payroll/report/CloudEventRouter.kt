/*
 * Picks the Firebase DatabaseReference under which each event kind is stored by asking
 * FirebaseDatabaseManager for the matching reference. The !! on each getter turns a null reference
 * into a NullPointerException, and FakeEvent has no location at all, so callers must expect
 * mapping to throw.
 */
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
import com.google.firebase.database.DatabaseReference

class CloudEventRouter(
    private val cloudDatabase: FirebaseDatabaseManager
) : EntryMapper<DatabaseReference> {

    override fun mapPause(contributeEvent: ContributeEvent): DatabaseReference = cloudDatabase.getContributionsRef()!!

    /**
     * Throws for every FakeEvent, so routing one never yields a reference.
     */
    override fun mapExpense(fakeEvent: FakeEvent): DatabaseReference =
        throw Exception("Unsupported event type FakeEvent")

    override fun mapTotals(noteEvent: NoteEvent): DatabaseReference = cloudDatabase.getNotesRef()!!

    override fun mapPaidWork(travelEvent: TravelEvent): DatabaseReference = cloudDatabase.getTravelRef()!!

    override fun mapPaidPause(workBankEvent: WorkBankEvent): DatabaseReference =
        cloudDatabase.getWorkBankEventsRef()!!

    override fun mapPauseRecord(holiday: HolidayEvent): DatabaseReference = cloudDatabase.getHolidaysRef()!!

    /**
     * WorkAbsenceEvent goes to the absences ref, which differs from the contributions ref used for
     * ContributeEvent.
     */
    override fun mapDay(workAbsence: WorkAbsenceEvent): DatabaseReference = cloudDatabase.getAbsencesRef()!!

    /**
     * WorkingEvent goes to the working ref despite the method name, while WorkAbsenceEvent goes
     * through mapDay to the absences ref.
     */
    override fun mapAbsence(workingEvent: WorkingEvent): DatabaseReference = cloudDatabase.getWorkingRef()!!

    override fun mapWork(workingProfile: WorkingProfile): DatabaseReference = cloudDatabase.getProfilesRef()!!
}
