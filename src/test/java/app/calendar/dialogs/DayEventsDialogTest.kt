/*
 * Shows a DayEventsDialog inside a bare FragmentActivity and checks that its left and right arrows
 * move the shown day by one and stop at the ends of the given interval.
 */
package app.calendar.dialogs

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.items.CalendarItem
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DayEventsDialogTest {

	@Test
	fun arrowsMoveOneDayButNotPastTheInterval() {
		val controller = Robolectric.buildActivity(FragmentActivity::class.java)
		// Set before setup() runs onCreate, so the activity that hosts the dialog is built with
		// the app theme.
		controller.get().setTheme(R.style.AppTheme)
		val activity = controller.setup().get()
		val dialog = DayEventsDialog<CalendarItem>()
		// 9 to 11 March: the 12th lies outside.
		val interval = Interval(LocalDate(2026, 3, 9).toDateTimeAtStartOfDay(), LocalDate(2026, 3, 12).toDateTimeAtStartOfDay())
		// Opens on the 10th, inside the interval, so at first both arrows have a day to move to.
		dialog.showWith(LocalDate(2026, 3, 10), null, null, interval, activity.supportFragmentManager, "day")
		// Lets the pending fragment transaction that shows the dialog run before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle()

		// The dialog is still null until the fragment has been shown, which is why the looper is
		// idled above.
		val window = dialog.dialog!!
		val day = window.findViewById<TextView>(R.id.lbl_day_ddel)
		assertEquals("10", day.text.toString())
		window.findViewById<android.view.View>(R.id.right_button).performClick()
		assertEquals("11", day.text.toString())
		// A second step would reach the 12th, the interval's exclusive end, so the day stays at
		// 11.
		window.findViewById<android.view.View>(R.id.right_button).performClick()
		assertEquals("11", day.text.toString())
		window.findViewById<android.view.View>(R.id.left_button).performClick()
		// Two steps back from 11 reach the 9th, the interval's first day.
		window.findViewById<android.view.View>(R.id.left_button).performClick()
		assertEquals("9", day.text.toString())
	}
}
