/*
 * Opens a new note picker for a day, types its text into the note field and confirms it. It then
 * checks that exactly one note is saved for that day, with the typed text in its extras.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent

import android.widget.EditText
import app.events4.NoteEvent
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog

@RunWith(RobolectricTestRunner::class)
class NoteEventPickerDialogTest {

    @Test
    fun aNewNoteIsSavedWithItsTextOnItsDay() {
        val main = SignedInMain.start()
        val day = LocalDate(2026, 3, 10)
        NoteEventPickerDialog().pickNew(day, main.supportFragmentManager, "note")
        SignedInMain.idle()
        val dialog = main.shownDialog()
        dialog.dialog!!.findViewById<EditText>(R.id.txt_note_value_vnp).setText("Call the client")
        dialog.clickPositive()

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<NoteEvent>()
        // Comparing a one-item list rather than calling single first makes a second saved note
        // fail the day check as well.
        assertEquals(listOf(day), saved.map { it.interval.start.toLocalDate() })
        assertEquals("Call the client", saved.single().eventExtras.note)
    }
}
