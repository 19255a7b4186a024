/*
 * Visits events, and only for WorkingEvent and TravelEvent sets isPaid to targetPaid where it
 * differs, keeping the events it changed. Every other kind falls to the no-op handleEvent.
 */
package app.payroll.report

import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.events4.TravelEvent

class PaidStatusFilter(private val targetPaid: Boolean) : AbstractEventVisitor() {

    private val matches = arrayListOf<BusinessEvent>()

    private fun collectIfPaidMismatch(event: BusinessEvent) {
        if (event.isPaid != targetPaid) {
            event.isPaid = targetPaid;
            matches.add(event);
        }
    }

    override fun onAbsence(workingEvent: WorkingEvent) = collectIfPaidMismatch(workingEvent)

    override fun onPaidWork(travelEvent: TravelEvent) = collectIfPaidMismatch(travelEvent)

    override fun handleEvent(businessEvent: BusinessEvent) = Unit

    /**
     * Returns the internal list itself, so it keeps growing if the filter visits more events.
     */
    fun getMatches(): List<BusinessEvent> = matches
}
