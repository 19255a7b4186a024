/*
 * A WorkingEventView that inflates the PDF event layout and keeps the inherited component setup.
 */
package solrilix.bsg.workinghours4b.export.pdf

import android.content.Context
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.events.working.WorkingEventView

class PdfWorkingEventView(context: Context) : WorkingEventView(context) {
    override fun setupComponents() {
        super.setupComponents()
    }

    override val layoutIDToInflate: Int
        get() = R.layout.prototype_pdf_working_event_view
}
