/*
 * Renders one absence event as a compact row: the base class fills the date interval, icon, note
 * and job, then this view adds the paid-interval part with its hourly cost and the total part with
 * duration and amount.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.IntervalEventCompactBinding
import app.absence.WorkAbsenceEvent
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

class AbsenceEventView(context: Context) : EventRowView(context) {

    lateinit var binding: IntervalEventCompactBinding

    init {
        // Inflating must come first, because datesIntervalView on the next line reads binding and
        // would throw on an uninitialised lateinit.
        binding = IntervalEventCompactBinding.inflate(LayoutInflater.from(context), this, true)
        datesIntervalView.showDaysOnSingleDay = false
    }

    override val eventJobView: EventJobView
        get() = binding.viewEventJob

    override val iconColorView: IconColorView
        get() = binding.imgViewIcon

    override val datesIntervalView: BaseDateIntervalFieldView
        get() = binding.viewDateInterval

    override val noteView: TextView
        get() = binding.lblNote

    fun setAbsence(absenceEvent: WorkAbsenceEvent)
    {
        super.setEvent(absenceEvent)

        // Hidden as a whole when paidInterval is null.
        bindIntervalAndHourlyCost(
            binding.containerDuration,
            binding.intervalViewDuration,
            binding.lblDurationHourlyCost,
            absenceEvent.paidInterval
        )

        // The total's duration comes from the whole interval, not the paid one.
        bindTotal(
            binding.containerTotal,
            binding.lblTotalEarningValue,
            binding.lblTotalDurationValue,
            absenceEvent.interval.toDuration(),
            absenceEvent.amount
        )
    }
}
