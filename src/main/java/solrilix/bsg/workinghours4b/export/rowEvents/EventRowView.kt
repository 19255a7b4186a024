/*
 * Holds the shared binding logic for event rows in an export: subclasses inflate their own layout
 * and expose four views through the abstract properties, then call setEvent and the protected bind
 * helpers from their own setter. The public flags are read at bind time, so they must be set
 * before a subclass setter runs to affect that row. Each bind helper either hides a container or
 * makes it visible and fills its labels, formatting money and durations through IntervalUtils.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.event.BusinessEvent
import app.event.extras.EventExtras2
import app.interval.PaidInterval
import app.helpers.IntervalUtils
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import org.joda.time.Duration
import org.joda.time.ReadableInterval
import java.util.Locale

abstract class EventRowView(context: Context) : RelativeLayout(context) {

    /**
     * These flags are only consulted while binding; changing one afterwards does not update views
     * already filled.
     */
    var iconsVisible = true
    var noteVisible = true
    var jobVisible = true
    var showHourlyCosts = true
    var includeTotal = true

    abstract val eventJobView: EventJobView
    abstract val iconColorView: IconColorView
    abstract val datesIntervalView: BaseDateIntervalFieldView
    abstract val noteView: TextView

    /**
     * Fills the parts common to every row: dates, icon and note from the event extras, and job
     * from the summary.
     */
    protected fun setEvent(event: BusinessEvent)
    {
        datesIntervalView.setInterval(event.interval)
        setIcon(event.eventExtras)
        setNote(event.eventExtras)
        setJob(event.summary)
    }

    private fun setIcon(eventExtras: EventExtras2?) {
        if (iconsVisible) {
            iconColorView.visibility = View.VISIBLE
            iconColorView.setEventExtras(eventExtras, true)
        } else {
            iconColorView.visibility = View.GONE
        }
    }

    private fun setJob(job: String?) {
        if (jobVisible) {
            eventJobView.setJob(job, jobVisible, true)
        } else {
            eventJobView.visibility = View.GONE
        }
    }

    private fun setNote(eventExtras: EventExtras2?) {
        if (noteVisible) {
            noteView.visibility = View.VISIBLE
            // A null extras or null note leaves an empty but visible note view.
            noteView.text = eventExtras?.note ?: ""
        } else {
            noteView.visibility = View.GONE
        }
    }

    protected fun bindEarning(partContainer: View, contributeLabel: TextView, earning: Float?) {
        if (earning == null) {
            partContainer.visibility = View.GONE
            return
        }

        partContainer.visibility = View.VISIBLE
        contributeLabel.text = IntervalUtils.formatMoney(earning, context)
    }

    /**
     * Unlike bindEarning, the earning here is not nullable, so only a null interval hides the
     * part.
     */
    protected fun bindInterval(partContainer: View, intervalView: IntervalView, contributeLabel: TextView, interval: ReadableInterval?, earning: Float) {
        if (interval == null) {
            partContainer.visibility = View.GONE
            return
        }

        partContainer.visibility = View.VISIBLE
        intervalView.setInterval(interval)
        contributeLabel.text = IntervalUtils.formatMoney(earning, context)
    }

    /**
     * The container hides only when both values are null; each label then hides on its own. For
     * example, duration null, earning 12.5 and showHourlyCosts off keeps the container visible
     * with both labels gone.
     */
    protected fun bindDurationAndEarning(container: View, earningLabel: TextView, durationLabel: TextView, duration: Duration?, earning: Float?) {
        if (duration == null && earning == null) {
            container.visibility = View.GONE
            return
        }

        container.visibility = View.VISIBLE

        if (showHourlyCosts && earning != null) {
            earningLabel.visibility = View.VISIBLE
            earningLabel.text = IntervalUtils.formatMoney(earning, context)
        } else {
            earningLabel.visibility = View.GONE
        }

        if (duration != null) {
            durationLabel.visibility = View.VISIBLE
            durationLabel.text = IntervalUtils.formatDurationWithSeparator(duration, context, true)
        } else {
            durationLabel.visibility = View.GONE
        }
    }

    /**
     * Only a null paidInterval hides the part; the hourly cost label alone follows
     * showHourlyCosts.
     */
    protected fun bindIntervalAndHourlyCost(partContainer: View, intervalView: IntervalView, hourlyCostView: TextView, paidInterval: PaidInterval?) {
        if (paidInterval == null) {
            partContainer.visibility = View.GONE
            return
        }

        partContainer.visibility = View.VISIBLE

        intervalView.setInterval(paidInterval)

        if (showHourlyCosts) {
            hourlyCostView.visibility = View.VISIBLE
            hourlyCostView.text = IntervalUtils.formatTotalWithCurrency(paidInterval.hourlyCost, context)
        } else {
            hourlyCostView.visibility = View.GONE
        }
    }

    /**
     * Binds the interval part, then writes the duration split into zero-padded hours and remaining
     * minutes. For 135 minutes, standardHours is 2 and standardMinutes % 60 is 15, giving 02 and
     * 15; %02d only sets a minimum width, so 100 hours stays 100.
     */
    protected fun bindIntervalAndDurationParts(partContainer: View, intervalView: IntervalView, hourlyCostView: TextView, paidInterval: PaidInterval?, durationHoursLabel: TextView, durationMinutesLabel: TextView, duration: Duration) {
        if (paidInterval == null) {
            partContainer.visibility = View.GONE
            return
        }

        bindIntervalAndHourlyCost(partContainer, intervalView, hourlyCostView, paidInterval)

        val hoursString = String.format(Locale.getDefault(), "%02d", duration.standardHours)
        val minutesString = String.format(Locale.getDefault(), "%02d", duration.standardMinutes % 60)

        durationHoursLabel.text = hoursString
        durationMinutesLabel.text = minutesString
    }

    /**
     * With includeTotal off the total is hidden whatever the values; otherwise visibility is left
     * to bindDurationAndEarning, which keeps it visible here since both arguments are non-null.
     */
    protected fun bindTotal(totalContainer: View, earningLabel: TextView, durationLabel: TextView, duration: Duration, earning: Float) {
        if (includeTotal) {
            totalContainer.visibility = View.VISIBLE
            bindDurationAndEarning(totalContainer, earningLabel, durationLabel, duration, earning)
        } else {
            totalContainer.visibility = View.GONE
        }
    }
}
