/*
 * Checks that new work absences created through their picker are saved on the chosen day. This
 * also holds after the icon picker has been opened and cancelled without a choice. Each test
 * confirms the absence dialog and then finds exactly one WorkAbsenceEvent among the month's saved
 * events.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

import app.absence.WorkAbsenceEvent
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.squareup.picasso.PicassoProvider
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.all
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.WorkAbsencePickerView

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

    @Test
    fun anIconPickerClosedWithoutAChoiceLeavesTheAbsenceSavable() {
        // The icon grid loads through Picasso, whose provider the app's manifest declares.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val main = SignedInMain.start("absence-icon@example.com")
        val day = LocalDate(2026, 3, 11)
        WorkAbsencePickerDialog().pickNew(day, main.supportFragmentManager, "absence")
        SignedInMain.idle()
        // The absence dialog is kept here because, once the icon picker opens, shownDialog returns
        // that picker instead.
        val absence = main.shownDialog()
        absence.dialog!!.window!!.decorView.all().filterIsInstance<WorkAbsencePickerView>().single().iconImgView.performClick()
        SignedInMain.idle()
        // Cancelling, rather than picking an icon, is the case under test: the absence must still
        // save with no icon chosen.
        main.shownDialog().dialog!!.cancel()
        SignedInMain.idle()
        absence.clickPositive()

        // single fails on zero or several absences, so it also shows that the cancelled picker
        // left exactly one record.
        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkAbsenceEvent>().single()
        assertEquals(day, saved.interval.start.toLocalDate())
    }
}
