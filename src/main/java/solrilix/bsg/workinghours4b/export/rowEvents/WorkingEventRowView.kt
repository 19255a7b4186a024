/*
 * Fills a row view for one WorkingEvent by inflating IntervalEventDetailBinding into itself and
 * handing the binding's date interval, job, icon and note views to the base EventRowView through
 * overridden properties. setWorkingEvent passes the event to setEvent, picks the status image from
 * whether the interval is complete, then feeds each section's labels and a value from the interval
 * to bindIntervalAndDurationParts, followed by the bonus, expense and total sections. The binding
 * is created during construction, so every property getter can read it from then on.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.IntervalEventDetailBinding
import app.event2.WorkingEvent
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import org.joda.time.Duration

class WorkingEventRowView(context: Context) : EventRowView(context) {
    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this row.
     * It is created once per instance and read by every getter below.
     */
    var binding: IntervalEventDetailBinding =
        IntervalEventDetailBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * datesIntervalView is resolved through its getter, which reads binding. Property
     * initializers and init blocks run in declaration order, so binding must stay declared above
     * this block.
     */
    init {
        datesIntervalView.showDaysOnSingleDay = false
    }

    override val datesIntervalView: BaseDateIntervalFieldView
        get() = binding.viewDateInterval

    override val eventJobView: EventJobView
        get() = binding.viewEventJob

    override val iconColorView: IconColorView
        get() = binding.imgViewIcon

    override val noteView: TextView
        get() = binding.lblNote

    /**
     * Every call rebinds all sections from the given event, so one row instance can show different
     * events in turn. The base class setEvent is called first with the same event.
     */
    fun setWorkingEvent(workingEvent: WorkingEvent) {
        setEvent(workingEvent)
        val interval = workingEvent.interval

        // A complete interval gets ic_play_4b, and any other interval gets
        // ic_play_circle_filled_4b.
        binding.imageView.setImageResource(
            if (interval.isComplete) R.drawable.ic_play_4b
            else R.drawable.ic_play_circle_filled_4b
        )

        // Each call receives one section's container, interval view and hourly-cost label, a time
        // point (or null), the hours and minutes labels, and a Duration.
        bindIntervalAndDurationParts(
            binding.containerEarlyEntry, binding.intervalViewEarlyEntry, binding.lblEarlyEntryHourlyCost, interval.normalEnd,
            binding.lblEarlyEntryDurationHours, binding.lblEarlyEntryDurationMinutes, interval.overtimePauseDuration
        )

        // A complete interval shows the normal hours without an hourly cost
        if (interval.isComplete)
            bindIntervalAndDurationParts(
                binding.containerNormalHours, binding.intervalViewNormalInterval, binding.lblNormalHoursHourlyCost, null,
                binding.lblNormalDurationHours, binding.lblNormalDurationMinutes, interval.normalHoursDuration
            )
        else
            bindIntervalAndDurationParts(
                binding.containerNormalHours, binding.intervalViewNormalInterval, binding.lblNormalHoursHourlyCost, interval.overtimeStart,
                binding.lblNormalDurationHours, binding.lblNormalDurationMinutes, interval.normalHoursDuration
            )

        // The pause and overtime-pause durations come from millisecond getters called with (true,
        // true) and are wrapped in Duration. The other sections pass Duration properties directly.
        bindIntervalAndDurationParts(
            binding.containerPause, binding.intervalViewPause, binding.lblPauseHourlyCost, interval.overtimeEnd,
            binding.lblPauseDurationHours, binding.lblPauseDurationMinutes, Duration(interval.getNormalPauseDurationMills(true, true))
        )

        bindIntervalAndDurationParts(
            binding.containerOvertime, binding.intervalViewOvertime, binding.lblOvertimeHourlyCost, interval.exitPoint,
            binding.lblOvertimeDurationHours, binding.lblOvertimeDurationMinutes, interval.normalPauseDuration
        )

        bindIntervalAndDurationParts(
            binding.containerOvertimePause, binding.intervalViewOvertimePause, binding.lblOvertimePauseHourlyCost, interval.entryPoint,
            binding.lblOvertimePauseDurationHours, binding.lblOvertimePauseDurationMinutes, Duration(interval.getOvertimePauseDurationMills(true, true))
        )

        // Bonus and expense are read with safe calls, so a missing bonus or expense passes null to
        // bindEarning.
        bindEarning(binding.containerBonus, binding.lblBonusValue, interval.bonus?.value)

        bindEarning(binding.containerExpense, binding.lblExpenseValue, interval.expense?.value)

        // The total section gets separate earning and duration labels, a Duration and the
        // interval's rate.
        bindTotal(
            binding.containerTotal,
            binding.lblTotalEarningValue,
            binding.lblTotalDurationValue,
            interval.earlyEntryDuration,
            interval.rate
        )
    }
}
