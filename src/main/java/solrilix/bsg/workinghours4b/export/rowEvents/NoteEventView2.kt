/*
 * Renders one note event as a row with only the shared fields from the base class plus the note's
 * title as subtitle; it binds no money, interval or total part.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.EventJobBinding
import app.events4.NoteEvent
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

class NoteEventView2(context: Context) : EventRowView(context) {

    lateinit var binding: EventJobBinding

    init {
        // Inflated before datesIntervalView is set, since that getter reads binding.
        binding = EventJobBinding.inflate(LayoutInflater.from(context), this, true)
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

    fun setNote(noteEvent: NoteEvent)
    {
        super.setEvent(noteEvent)

        // The title goes to subtitleText, separate from lblNote, which shows the note from the
        // event extras.
        binding.subtitleText.text = noteEvent.title
    }
}
