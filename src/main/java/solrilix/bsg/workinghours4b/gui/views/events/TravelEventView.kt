/*
 * Shows a travel event as a card by filling the base paid-interval view's shared layout, then
 * adding its own duration, cost and per-unit texts. Each constructor inflates MainFormBinding into
 * this view before calling setupComponents, so every overridden view getter below, which reads
 * from the binding, has a layout behind it. setEvent lets the base class fill the common fields
 * first and then writes the travel-specific texts. Several getters map base roles onto layout
 * views whose names differ from those roles. The subtitle view serves both as earningValueLabel
 * and as a target of setDuration.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import numbers.NumberFormats
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.preferences2.AppPreferences
import app.binding.MainFormBinding
import app.helpers.IntervalUtils
import app.events4.TravelEvent
import com.google.android.material.chip.ChipGroup
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.base.BasePaidIntervalEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

class TravelEventView : BasePaidIntervalEventView<TravelEvent>, BusinessEventViewInterface
{
    private val binding: MainFormBinding

    constructor(context: Context) : super(context)
    {
        binding = MainFormBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)
    {
        binding = MainFormBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {
        binding = MainFormBinding.inflate(
            LayoutInflater.from(context),
            this,
            true)
        setupComponents()
    }

    override fun setupComponents()
    {
        super.setupComponents()
        // Turns the color part off for travel events, after the base setup has run.
        isColorVisible = false

        // Cleared so no layout placeholder text shows in value before setEvent fills it.
        binding.value.text = ""
    }

    override fun setEvent(event: TravelEvent)
    {
        super.setEvent(event)
        // Runs after super.setEvent, so summary, amount, subtitle, value and label end up with the
        // texts written in these two calls.
        setDuration(event)
        setDistance(event)
    }

    private fun setDistance(event: TravelEvent)
    {
        // value gets event.hours in the shared decimal format, then a space and the string
        // resource looked up by this id; label pairs event.rate with the currency symbol and the
        // same resource.
        binding.value.text = NumberFormats.decimalFormat().format(event.hours) +
                " " + context.getString(2131886592)

        binding.label.text = NumberFormats.decimalFormat().format(event.rate) +
                " " + AppPreferences.getCurrencySymbol2(context) + " / " + context.getString(2131886592)

        // label is made INVISIBLE rather than GONE, so it keeps its space in the layout; it is
        // hidden when the rate is exactly 0 or when showHourlyCosts is off.
        if(event.rate == 0f || !showHourlyCosts)
            binding.label.visibility = View.INVISIBLE
        else
            binding.label.visibility = View.VISIBLE
    }

    private fun setDuration(event: TravelEvent)
    {
        // summary gets the interval length, amount gets the interval's hourlyCost plus the base
        // suffix hourlyCostPart, and subtitle gets the event duration plus the base currency text.
        binding.summary.text = IntervalUtils.formatDurationWithSeparator(event.interval.toDuration(),
            context, true)
        binding.amount.text = NumberFormats.decimalFormat().format(event.interval.hourlyCost) + hourlyCostPart
        binding.subtitle.text = NumberFormats.decimalFormat().format(event.duration) + currency
    }

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.dateInterval


    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManager

    override val jobView: EventJobView
        get() = binding.eventJob

    override val iconColorView: IconColorView
        get() = binding.iconColor

    override val lblNote: TextView
        get() = binding.unit

    override val expandNoteView: ImageButton
        get() = binding.button

    override val intervalView: IntervalView
        get() = binding.intervalView

    override val paidIndicatorView: PaidIndicatorView
        get() = binding.paidIndicator

    override val earningLabel: TextView
        get() = binding.hint
    // This is the same subtitle view that setDuration writes, so both roles point at one TextView.
    override val earningValueLabel: TextView
        get() = binding.subtitle
    override val eventTagsGroup: ChipGroup
        get() = binding.chipGroup

    override val hourlyCostLabel: TextView
        get() = binding.amount

    override val durationLabel: TextView
        get() = binding.summary

}
