/*
 * Shows a work bank event on the shared paid-interval card, with its layout taken from
 * EventJobDetailsBinding. Unlike the travel view, it writes no texts itself. It only tells the
 * base class which layout views play each role, and which duration and hourly rate to use. Both of
 * those come from the event's paidDuration. The media manager and interval view roles are null,
 * because this layout provides neither.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import app.binding.EventJobDetailsBinding
import app.events4.BusinessEvent
import com.google.android.material.chip.ChipGroup
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.base.BasePaidIntervalEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import org.joda.time.Duration

class WorkBankEventView : BasePaidIntervalEventView<BusinessEvent>
{
    /**
     * Kotlin runs this initializer after the super constructor and before each constructor body,
     * so the layout exists when setupComponents reaches the overridden getters.
     */
    private val binding =
        EventJobDetailsBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)
    {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)
    {
        setupComponents()
    }

    override fun setupComponents()
    {
        super.setupComponents()
    }

    /**
     * Replaces the base duration source with the event's paid duration; getHourlyCost pairs it
     * with the hourly rate from that same paidDuration.
     */
    override fun getDuration(event: BusinessEvent): Duration
    {
        return event.paidDuration.duration
    }

    override fun getHourlyCost(event: BusinessEvent): Float
    {
        return event.paidDuration.hourlyRate
    }

    override fun setEvent(event: BusinessEvent)
    {
        super.setEvent(event)
    }

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.dateIntervalField

    override val jobView: EventJobView
        get() = binding.eventJobView

    /**
     * Null because this layout has no media manager; the base type declares this role nullable.
     */
    override val mediaManagerView: MediaManagerView?
        get() = null

    override val iconColorView: IconColorView
        get() = binding.iconColorView

    override val lblNote: TextView
        get() = binding.totalText

    override val expandNoteView: ImageButton
        get() = binding.actionButton

    override val earningLabel: TextView
        get() = binding.subtitleText
    override val earningValueLabel: TextView
        get() = binding.dateText
    override val eventTagsGroup: ChipGroup
        get() = binding.chipGroup

    /**
     * Hourly cost and duration roles map to durationText and titleText, whose names do not match
     * the roles, so check this mapping before changing the layout.
     */
    override val hourlyCostLabel: TextView
        get() = binding.durationText

    override val durationLabel: TextView
        get() = binding.titleText

    /**
     * Null for the same reason as mediaManagerView: this layout has no interval view.
     */
    override val intervalView: IntervalView?
        get() = null

    override val paidIndicatorView: PaidIndicatorView
        get() = binding.paidIndicator
}
