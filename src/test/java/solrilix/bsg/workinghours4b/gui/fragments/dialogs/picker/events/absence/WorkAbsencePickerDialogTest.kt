package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

import app.absence.WorkAbsenceEvent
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
class WorkAbsencePickerDialogTest {

    @Test
    fun aNewWorkAbsenceIsSavedOnItsDay() {
        val main = SignedInMain.start("absence@example.com")
        val day = LocalDate(2026, 3, 10)
        WorkAbsencePickerDialog().pickNew(day, main.supportFragmentManager, "absence")
        SignedInMain.idle()
        main.shownDialog().clickPositive()

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkAbsenceEvent>().single()
        assertEquals(day, saved.interval.start.toLocalDate())
    }
}
