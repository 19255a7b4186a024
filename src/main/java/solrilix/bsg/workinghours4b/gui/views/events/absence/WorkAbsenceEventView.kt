/*
 * Shows a work absence event on the shared paid-interval card, using EventEditBinding as its
 * layout. Its setupComponents and setEvent only call the base versions, so this view writes no
 * text itself. Its own work is the role mapping below, which tells the base class which layout
 * view serves each part of the card. Unlike the work bank view, it does not override the duration
 * or hourly cost sources. It also supplies both a media manager and an interval view.
 */
package solrilix.bsg.workinghours4b.gui.views.events.absence

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import app.binding.EventEditBinding
import com.google.android.material.chip.ChipGroup
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView
import solrilix.bsg.workinghours4b.gui.views.events.base.BasePaidIntervalEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import app.absence.WorkAbsenceEvent

class WorkAbsenceEventView : BasePaidIntervalEventView<WorkAbsenceEvent>
{
    /**
     * Kotlin runs this initializer after the super constructor and before each constructor body,
     * so the layout exists before setupComponents runs.
     */
    private val binding = EventEditBinding.inflate(LayoutInflater.from(context), this, true)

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

    override fun setEvent(event: WorkAbsenceEvent)
    {
        super.setEvent(event)
    }

    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManager

    override val iconColorView: IconColorView
        get() = binding.iconColor
    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.dateInterval

    /**
     * The note label maps to dateText, a name that does not match its role; the same is true of
     * several roles below, so check this mapping before changing the layout.
     */
    override val lblNote: TextView
        get() = binding.dateText

    override val expandNoteView: ImageButton
        get() = binding.button

    override val jobView: EventJobView
        get() = binding.eventJob

    override val intervalView: IntervalView
        get() = binding.interval
    override val paidIndicatorView: PaidIndicatorView
        get() = binding.paidIndicator

    /**
     * Earning, hourly cost and duration roles map to endText, totalText, hoursText and startText;
     * the base class fills them from the event.
     */
    override val earningLabel: TextView
        get() = binding.endText
    override val earningValueLabel: TextView
        get() = binding.totalText
    override val eventTagsGroup: ChipGroup
        get() = binding.chips

    override val hourlyCostLabel: TextView
        get() = binding.hoursText

    override val durationLabel: TextView
        get() = binding.startText

}
