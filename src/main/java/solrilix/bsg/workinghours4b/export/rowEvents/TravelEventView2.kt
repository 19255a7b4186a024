/*
 * Renders one travel event as a row: after the base class fills the shared fields, it binds the
 * interval with hourly cost, a distance part built from hours and rate, and a total from the
 * interval's duration and amount. The distance part labels the hours value with the km string.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.binding.IntervalEventBinding
import app.events4.TravelEvent
import app.helpers.IntervalUtils
import numbers.NumberFormats
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

class TravelEventView2(context: Context) : EventRowView(context) {

    lateinit var binding: IntervalEventBinding

    init {
        // Binding must exist before datesIntervalView is read below.
        binding = IntervalEventBinding.inflate(LayoutInflater.from(context), this, true)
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

    fun setTravel(travelEvent: TravelEvent)
    {
        super.setEvent(travelEvent)

        // The interval is passed as the paid interval, so its hourly cost shows here when
        // showHourlyCosts is on.
        bindIntervalAndHourlyCost(
            binding.containerDuration,
            binding.intervalViewDuration,
            binding.lblDurationHourlyCost,
            travelEvent.interval
        )

        // Bound before the total, and independent of includeTotal.
        bindHoursAndRate(travelEvent.hours, travelEvent.rate)

        // The total's duration is the full interval length, paired with the event amount.
        bindTotal(
            binding.containerTotal,
            binding.lblTotalEarningValue,
            binding.lblTotalDurationValue,
            travelEvent.interval.toDuration(),
            travelEvent.amount
        )
    }

    private fun bindHoursAndRate(hours: Float, rate: Float) {
        // The part is hidden only when both the distance (hours) and its rate are exactly zero.
        if (hours == 0f && rate == 0f) {
            binding.containerDistance.visibility = View.GONE
        } else {
            binding.containerDistance.visibility = View.VISIBLE
            // The subtitle shows the distance, and it stays visible even when showHourlyCosts is
            // off.
            binding.subtitleText.text = NumberFormats.decimalFormat().format(hours) + " " + context.getString(R.string.km)

            if (showHourlyCosts) {
                // The rate per distance is shown here, formatted as an hourly rate.
                binding.lblDistanceCost.text = IntervalUtils.formatHourlyRate(rate, context)
                binding.lblDistanceCost.visibility = View.VISIBLE
            } else {
                // Hiding the cost label leaves the container and the distance subtitle visible.
                binding.lblDistanceCost.visibility = View.GONE
            }
        }
    }
}
