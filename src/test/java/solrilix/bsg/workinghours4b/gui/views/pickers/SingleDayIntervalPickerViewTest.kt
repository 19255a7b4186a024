/*
 * Puts a start of 17:00 and an end of 09:00 into SingleDayIntervalPickerView and checks every way
 * the view reports that reversed interval. isValid returns false. findErrors returns true and sets
 * the err_end_before_start text on the end label. getInterval throws IllegalIntervalException with
 * "The start is after the end".
 */
package solrilix.bsg.workinghours4b.gui.views.pickers

import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.SingleDayIntervalPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.exceptions.IllegalIntervalException

@RunWith(RobolectricTestRunner::class)
class SingleDayIntervalPickerViewTest {

    @Test
    fun anEndBeforeTheStartIsAWrongInterval() {
        // The view is inflated with R.style.AppTheme applied on top of the application context.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val picker = SingleDayIntervalPickerView(context)
        picker.putStartTime(LocalTime(17, 0))
        picker.putEndTime(LocalTime(9, 0))

        assertFalse(picker.isValid())
        // Besides returning true, findErrors puts the message on the end label that is read next.
        assertTrue(picker.findErrors())
        val endLabel = picker.findViewById<TextView>(R.id.lbl_interval_end_time_value_lsdip)
        assertEquals(context.getString(R.string.err_end_before_start), endLabel.error.toString())
        // getInterval is asked for 2024-03-12, and the reversed times make it throw rather than
        // return an interval.
        val thrown = assertThrows(IllegalIntervalException::class.java) { picker.getInterval(LocalDate(2024, 3, 12)) }
        assertEquals("The start is after the end", thrown.message)
    }
}
