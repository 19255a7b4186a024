/*
 * Displays a note event by giving the base short-event view its pieces from an inflated
 * EventDetailBinding2 layout. Each overridden property returns a child of the binding. After the
 * base class shows the event, the event's name appears as a subtitle when present.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import app.binding.EventDetailBinding2
import app.events4.NoteEvent
import app.util2.PendingIntentFlags
import com.google.android.material.chip.ChipGroup
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.base.BaseShortEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

class NoteEventView : BaseShortEventView<NoteEvent>, BusinessEventViewInterface {

    /**
     * Declared above the init block so it is inflated before setupComponents runs, because the
     * overridden view properties read from it.
     */
    private var binding: EventDetailBinding2 =
        EventDetailBinding2.inflate(LayoutInflater.from(context), this, true)

    init {
        setupComponents()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Enables showing days on single-day intervals before the base setup runs, so the base setup
     * already works with that setting.
     */
    override fun setupComponents() {
        dateIntervalFieldView.showDaysOnSingleDay = true
        super.setupComponents()
    }

    override fun setEvent(event: NoteEvent) {
        super.setEvent(event)
        // TextUtils.isEmpty is true for both a null and an empty name, so either case hides the
        // subtitle row rather than leaving a blank line.
        if (!TextUtils.isEmpty(event.name)) {
            binding.subtitleText.visibility = View.VISIBLE
            binding.subtitleText.text = event.name
        }
        else {
            binding.subtitleText.visibility = View.GONE
        }
    }

    /**
     * Copies the text the note label currently shows, not a stored field of the event, then
     * confirms with a short toast.
     */
    fun copyToClipboard() {
        PendingIntentFlags.copyToClipboard(null, binding.lblNote.text, context)
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    /**
     * Note events supply no paid indicator: both this property and getPaidIndicator return null.
     */
    override val paidIndicatorView: PaidIndicatorView?
        get() = null

    override val lblNote: TextView
        get() = binding.lblNote

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.viewDateInterval

    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManagerView

    override val jobView: EventJobView
        get() = binding.viewEventJob

    override fun getPaidIndicator(): PaidIndicatorView? {
        return null
    }

    override val eventTagsGroup: ChipGroup
        get() = binding.eventTagsGroup

    override val expandNoteView: ImageButton
        get() = binding.imgBtnExpandNote

    override val iconColorView: IconColorView
        get() = binding.viewIconColor
}
