/*
 * Creates a pause through its picker with the defaults and an empty callback, and checks that the
 * saved working event starts on the chosen day.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause

import app.event2.WorkingEvent
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog

@RunWith(RobolectricTestRunner::class)
class PauseEventPickerDialogTest {

    @Test
    fun aNewPauseIsSavedAsAnAllPauseInterval() {
        val main = SignedInMain.start()
        val day = LocalDate(2026, 3, 10)
        PauseEventPickerDialog().pickNew(day, main.supportFragmentManager, "pause") { }
        SignedInMain.idle()
        main.shownDialog().clickPositive()

        val pause = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkingEvent>().single().interval
        assertEquals(day, pause.start.toLocalDate())
        // Equal overtime start and end leave the overtime part of the saved interval with zero
        // length.
        assertEquals(pause.overtimeStart, pause.overtimeEnd)
    }
}
