/*
 * Shows a holiday absence as a short event card built from EventJobBinding. On top of the base
 * card it adds an optional name line and a block of paid-duration and earning texts. setEvent lets
 * the base class fill the shared fields, then shows the name only when one is set, and calls
 * setPaidDuration. That method uses the event's durationCost to decide whether the paid block
 * appears at all, and uses the showHourlyCosts flag to decide whether its cost parts appear. Both
 * flags are set from outside: jobDetailsVisible acts on the job view at once, while
 * showHourlyCosts takes effect only on the next setEvent.
 */
package solrilix.bsg.workinghours4b.gui.views.events.absence

import durations.DurationCost
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import databinding.EventJobBinding
import app.helpers.IntervalUtils
import numbers.NumberFormats
import com.google.android.material.chip.ChipGroup
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.BusinessEventViewInterface
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import solrilix.bsg.workinghours4b.gui.views.events.base.BaseShortEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import app.absence.HolidayEvent

class HolidayView : BaseShortEventView<HolidayEvent>, BusinessEventViewInterface
{
    // The custom setter runs only on assignment, not for the initial true, so until it is first
    // set the job view keeps the visibility given by the layout.
    var jobDetailsVisible: Boolean = true
        set(value)
        {
            field = value
            binding.eventJob.visibility =
                if(field) View.VISIBLE
                else View.GONE

        }

    // Read only in setPaidDuration, so a change shows up the next time setEvent runs.
    private var showHourlyCosts = true

    fun setShowHourlyCosts(showHourlyCosts: Boolean) {
        this.showHourlyCosts = showHourlyCosts
    }

    // Assigned in each constructor body before setupComponents, since every overridden view getter
    // here reads from it.
    private var binding: EventJobBinding

    constructor(context: Context) : super(context)
    {
        binding = EventJobBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)
    {
        binding = EventJobBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {
        binding = EventJobBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    override fun setupComponents()
    {
        // Set before the base setup runs; this works only because each constructor has already
        // inflated the binding that dateIntervalFieldView reads.
        dateIntervalFieldView
            .showDaysOnSingleDay = true
        super.setupComponents()
    }

    override fun setEvent(event: HolidayEvent)
    {
        super.setEvent(event)
        // TextUtils.isEmpty is true for both null and zero-length names, so either case hides the
        // label instead of leaving an empty line.
        if(!TextUtils.isEmpty(event.name))
        {
            binding.labelText.visibility = View.VISIBLE
            binding.labelText.text = event.name
        }
        else
            binding.labelText.visibility = View.GONE

        // Called after the name handling, so the paid block is refreshed for every event set.
        setPaidDuration(event)
    }

    private fun setPaidDuration(event: HolidayEvent)
    {
        val durationCost: DurationCost? = event.durationCost

        // Example: a null durationCost, or one whose duration is zero standard minutes, gives GONE
        // for the whole block; any non-zero minute count gives VISIBLE.
        val hourVisibility = if(durationCost != null && durationCost.duration.standardMinutes != 0L)
            View.VISIBLE
        else
            View.GONE

        // hide/shows paid duration fields
        binding.subtitleText.visibility = hourVisibility
        binding.dateText.visibility = hourVisibility

        // cost fields are also hidden when hourly costs are not shown
        val costVisibility =
            if(hourVisibility == View.VISIBLE && !showHourlyCosts) View.GONE
            else hourVisibility
        // Example: hourVisibility VISIBLE with showHourlyCosts false gives GONE for these four
        // views; with showHourlyCosts true they follow hourVisibility, and GONE always stays GONE.
        binding.hoursText.visibility = costVisibility
        binding.payText.visibility = costVisibility
        binding.timeText.visibility = costVisibility
        binding.durationText.visibility = costVisibility

        // show/hides hour related fields
        binding.titleText.visibility = hourVisibility
        binding.startText.visibility = hourVisibility
        binding.endText.visibility = hourVisibility

        // Texts are written only when the block is shown; when it is hidden, earlier texts remain
        // in the views out of sight. The !! below cannot throw, because VISIBLE is only chosen for
        // a non-null durationCost. payText and durationText are written even when costVisibility
        // is GONE.
        if(hourVisibility == View.VISIBLE)
        {
            binding.dateText.text = IntervalUtils
                .formatDurationWithSeparator(
                    durationCost!!.duration,
                    context,
                    true)
            binding.payText.text = NumberFormats.decimalFormat().format(
                durationCost.hourlyRate) +
                    hourlyCostPart
            // endText shows the event's whole duration next to the paid duration in dateText, and
            // durationText shows the event's earning followed by the base currency text.
            binding.endText.text = IntervalUtils
                .formatDurationWithSeparator(
                    event.totalDuration,
                    context,
                    true)
            binding.durationText.text = NumberFormats.decimalFormat().format(event.earning) +
                    currency
        }
    }

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.dateInterval

    override val expandNoteView: ImageButton
        get() = binding.actionButton

    override val jobView: EventJobView
        get() = binding.eventJob

    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManager

    override val iconColorView: IconColorView
        get() = binding.iconColor

    override val eventTagsGroup: ChipGroup
        get() = binding.chipGroup

    override val lblNote: TextView
        get() = binding.noteText

    // Null because this layout has no paid indicator; the base type declares this role nullable.
    override val paidIndicatorView: PaidIndicatorView?
        get() = null
}
