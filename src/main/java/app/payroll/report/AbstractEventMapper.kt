/*
 * Sends six of the mapper's event-specific callbacks to one abstract handleEvent, so a subclass
 * gives a single result for ContributeEvent, HolidayEvent, WorkingProfile, WorkAbsenceEvent,
 * NoteEvent and TravelEvent alike.
 */
package app.payroll.report

import app.event.BusinessEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent

abstract class AbstractEventMapper : EntryMapper<Any?> {

    override fun mapPause(contributeEvent: ContributeEvent): Any? = handleEvent(contributeEvent)
    override fun mapPauseRecord(holiday: HolidayEvent): Any? = handleEvent(holiday)
    override fun mapWork(workingProfile: WorkingProfile): Any? = handleEvent(workingProfile)
    override fun mapDay(workAbsence: WorkAbsenceEvent): Any? = handleEvent(workAbsence)
    override fun mapTotals(noteEvent: NoteEvent): Any? = handleEvent(noteEvent)
    override fun mapPaidWork(travelEvent: TravelEvent): Any? = handleEvent(travelEvent)

    /**
     * Receives each of those six events as a BusinessEvent, and whatever it returns becomes the
     * mapped value.
     */
    abstract fun handleEvent(businessEvent: BusinessEvent): Any?
}
