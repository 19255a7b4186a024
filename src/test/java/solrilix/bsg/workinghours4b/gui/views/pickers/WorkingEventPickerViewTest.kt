/*
 * Loads a WorkingEvent into WorkingEventPickerView and reads it back through getEvent. The
 * read-back interval's overtimeStart is expected to equal the normal interval given, including its
 * hourly cost of 12, and its overtimeEnd to equal the pause.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers

import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.WorkingEventPickerView

@RunWith(RobolectricTestRunner::class)
class WorkingEventPickerViewTest {

    @Test
    fun theWorkingEventHasTheIntervalPauseAndHourlyCostGiven() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        // A fixed day; its midnight is the base of both intervals below.
        val day = LocalDate(2024, 3, 12)
        val start = day.toDateTimeAtStartOfDay()
        // 08:00 to 16:00 at 12 per hour.
        val normal = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)
        // 12:00 to 12:30 at 0 per hour.
        val pause = PaidInterval(start.plusHours(12), start.plusHours(12).plusMinutes(30), 0f)

        val picker = WorkingEventPickerView(context)
        // The date is set before the event is loaded.
        picker.setDate(day)
        picker.setEvent(WorkingEvent(WorkingInterval(normalInterval = normal, pause = pause), BusinessEventExtras(5, "site A")))

        // The !! fails the test if the picker gives back no event.
        val interval = picker.getEvent()!!.interval
        assertEquals(normal, interval.overtimeStart)
        assertEquals(12f, interval.overtimeStart.hourlyCost)
        assertEquals(pause, interval.overtimeEnd)
    }
}
