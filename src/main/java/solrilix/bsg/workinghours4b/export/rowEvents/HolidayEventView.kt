/*
 * Renders one holiday event as a detailed row with its leave-type label and icon, a per-day
 * duration part with hourly cost, and a total part. It is the only row type here that shows days
 * for a single-day interval.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.EventDetailBinding
import app.absence.HolidayEvent
import app.helpers.LeaveTypeResources
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

class HolidayEventView(context: Context) : EventRowView(context) {

    lateinit var binding: EventDetailBinding

    init {
        binding = EventDetailBinding.inflate(LayoutInflater.from(context), this, true)
        datesIntervalView.showDaysOnSingleDay = true
    }

    override val eventJobView: EventJobView
        get() = binding.viewEventJob

    override val iconColorView: IconColorView
        get() = binding.imgViewIcon

    override val datesIntervalView: BaseDateIntervalFieldView
        get() = binding.viewDateInterval

    override val noteView: TextView
        get() = binding.lblNote

    fun setHoliday(holiday: HolidayEvent)
    {
        super.setEvent(holiday)

        binding.labelText.setText(LeaveTypeResources.getLabelRes(holiday.type))
        binding.icon1.setImageResource(LeaveTypeResources.getIconRes(holiday.type))

        // Both values come from durationCost, so a null durationCost hides this part entirely; the
        // hourly cost goes to the earning label and the duration to the per-day label.
        bindDurationAndEarning(
            binding.containerDuration,
            binding.lblDurationHourlyCost,
            binding.lblDurationPerDay,
            holiday.durationCost?.duration,
            holiday.durationCost?.hourlyCost
        )

        // The total uses totalDuration and earning rather than the per-day values.
        bindTotal(
            binding.containerTotal,
            binding.lblTotalEarningValue,
            binding.lblTotalDurationValue,
            holiday.totalDuration,
            holiday.earning
        )
    }
}
