/*
 * Binds three cells of a March 2020 month grid, each on a freshly created holder. It checks that
 * the first bind already gives every cell a background and the expected cell-type code.
 */
package calendar.adapter

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import calendar.holder.CalendarViewHolder
import calendar2.CalendarModel
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import solrilix.bsg.calendar.gui.views.month.MonthView
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimpleCalendarAdapterTest {

	@Test
	fun everyCellIsStyledOnItsFirstBind() {
		// The AppTheme wrapper lets the views resolve the app's theme attributes.
		val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Application>(), R.style.AppTheme)
		val parent = MonthView(context, null)
		val adapter = parent.adapter!!
		val model = CalendarModel(YearMonth(2020, 3))
		adapter.controller = model

		// March 2020 starts on a Sunday, so a Monday-first grid opens with six February days.
		val plain = model.weeks.indexOf(LocalDate(2020, 3, 10))
		val sunday = model.weeks.indexOf(LocalDate(2020, 3, 15))
		val outside = model.weeks.indexOf(LocalDate(2020, 2, 29))
		val codes = listOf(plain, sunday, outside).map { position ->
			val holder = adapter.onCreateViewHolder(parent, 0) as CalendarViewHolder
			adapter.onBindViewHolder(holder, position)
			assertNotNull(holder.itemView.background)
			holder.cellType
		}
		// The expected codes are in the order plain, Sunday, outside.
		assertEquals(listOf(0, 4, -2), codes)
	}
}
