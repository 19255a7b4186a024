/*
 * Routes the nine EntryHandler callbacks it overrides into one abstract handleEvent. A subclass
 * can then treat every event kind alike and override only the callbacks that need their own
 * handling, as PaidStatusFilter does.
 */
package app.payroll.report

import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent

abstract class AbstractEventVisitor : EntryHandler {

    /**
     * WorkBankEvent is an import alias for the events4 BusinessEvent, passed on here where
     * handleEvent takes app.event.BusinessEvent.
     */
    override fun onPaidPause(workBankEvent: WorkBankEvent) = handleEvent(workBankEvent)

    override fun onPause(contributeEvent: ContributeEvent) = handleEvent(contributeEvent)

    override fun onPauseRecord(holiday: HolidayEvent) = handleEvent(holiday)

    override fun onWork(workingProfile: WorkingProfile) = handleEvent(workingProfile)

    override fun onDay(workAbsence: WorkAbsenceEvent) = handleEvent(workAbsence)

    override fun onAbsence(workingEvent: WorkingEvent) = handleEvent(workingEvent)

    override fun onTotals(noteEvent: NoteEvent) = handleEvent(noteEvent)

    override fun onPaidWork(travelEvent: TravelEvent) = handleEvent(travelEvent)

    override fun onExpense(fakeEvent: FakeEvent) = handleEvent(fakeEvent)

    abstract fun handleEvent(businessEvent: BusinessEvent)
}
