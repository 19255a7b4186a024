package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working

import android.widget.TextView
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView

@RunWith(RobolectricTestRunner::class)
class WorkingEventPickerDialogTest {

    @Test
    fun workingHoursEndingBeforeThePauseAreRefusedWithItsMessage() {
        val main = SignedInMain.start("interval@example.com")
        val start = LocalDate(2026, 3, 10).toDateTimeAtStartOfDay()
        val event = WorkingEvent(
            WorkingInterval(
                normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f),
                pause = PaidInterval(start.plusHours(12), start.plusHours(12).plusMinutes(30), 0f)
            ),
            BusinessEventExtras(5, "site A")
        )
        WorkingEventPickerDialog().show(event, null, main.supportFragmentManager, "interval")
        SignedInMain.idle()
        val dialog = main.shownDialog()
        // The working hours now end at 11:00, before the 12:00 pause.
        dialog.dialog!!.findViewById<DoubleDayPaidIntervalPickerView>(R.id.picker_normalHours).endTime = LocalTime(11, 0)
        dialog.clickPositive()

        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(main.getString(R.string.error_select_from_seconds),
            dialog.dialog!!.findViewById<TextView>(R.id.lbl_pause_value_vcwip).error.toString())
        assertEquals(emptyList<Any>(), SignedInMain.savedEvents(YearMonth(2026, 3)))
    }
}
