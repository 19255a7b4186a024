/*
 * Checks that a sick leave created through the holiday picker is stored unpaid on its day, and
 * that editing it to add paid hours updates the same record. The callback given to pickNew
 * captures the event it reports, so the test can tie it to the stored one by id. The edit reopens
 * the picker on the stored event, turns on paid hours, fills in hours and hourly cost, and
 * confirms.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

import android.view.View
import android.widget.EditText
import app.absence.HolidayEvent
import durations.DurationCost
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
class HolidayPickerDialogTest {

    private val day = LocalDate(2026, 3, 10)
    private val month = YearMonth(2026, 3)

    @Test
    fun aNewUnpaidSickLeaveIsSavedAndEditingItsPaidHoursKeepsOneRecord() {
        val main = SignedInMain.start()
        var picked: HolidayEvent? = null
        HolidayPickerDialog().pickNew(day, HolidayEvent.HolidayType.SickLeave, { picked = it }, main.supportFragmentManager, "holiday")
        SignedInMain.idle()
        main.shownDialog().clickPositive()

        val saved = SignedInMain.savedEvents(month).filterIsInstance<HolidayEvent>()
        assertEquals(listOf(HolidayEvent.HolidayType.SickLeave), saved.map { it.type })
        assertEquals(day, saved.single().interval.start.toLocalDate())
        // With the picker's defaults the new leave has no duration cost at all.
        assertEquals(null, saved.single().durationCost)
        assertEquals(saved.single().id, picked!!.id)

        // Editing it: 8 paid hours at 10 an hour.
        HolidayPickerDialog().pick(saved.single(), null, main.supportFragmentManager, "holiday edit")
        SignedInMain.idle()
        val dialog = main.shownDialog()
        dialog.dialog!!.findViewById<View>(R.id.switch_paid_hours).performClick()
        dialog.dialog!!.findViewById<EditText>(R.id.dtxt_paidHours).setText("8")
        dialog.dialog!!.findViewById<EditText>(R.id.dtxt_hourlyCost).setText("10")
        dialog.clickPositive()

        val afterEdit = SignedInMain.savedEvents(month).filterIsInstance<HolidayEvent>()
        // Comparing the list of ids, not just the single event, catches an edit that adds a second
        // record beside the first.
        assertEquals(listOf(saved.single().id), afterEdit.map { it.id })
        assertEquals(HolidayEvent.HolidayType.SickLeave, afterEdit.single().type)
        assertEquals(DurationCost.create(8, 0, 10f), afterEdit.single().durationCost)
    }
}
