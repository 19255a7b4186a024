/*
 * Checks the calendar tab of the main page: month navigation with its footer totals, week numbers,
 * selection of a week or month, night mode colours, marking the month paid or unpaid, and holidays
 * read from the device calendar. Before each test, a signed-in user gets two shifts this month at
 * 12 an hour, 8 hours on the 10th and 4 on the 20th, so the month totals 12 hours and 144.
 * openCalendar builds MainActivity, picks the calendar item of the bottom navigation and digs the
 * CalendarTabFragment out of the nested child fragments. It also sets main, which click and the
 * night mode test use.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import numbers.NumberFormats
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import app.ui.util.DeviceInfo
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.calendar.views.WorkingCalendar
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage

@RunWith(RobolectricTestRunner::class)
class CalendarTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Taken when the test instance is made, so it is the current month while the test runs.
     */
    private val month = YearMonth.now()
    private val day10 = month.toLocalDate(10)
    private val day20 = month.toLocalDate(20)
    private lateinit var first: WorkingEvent
    private lateinit var main: MainActivity

    /**
     * A paid shift starting at 8:00 for the given hours at 12 an hour, with the same extras each
     * time.
     */
    private fun working(day: LocalDate, hours: Int): WorkingEvent {
        val start = day.toDateTimeAtStartOfDay().plusHours(8)
        return WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(hours), 12f)),
            BusinessEventExtras(5, "site A"), paid = true
        )
    }

    /** A signed-in user with 8 hours on the 10th and 4 hours on the 20th of this month, at 12 an hour. */
    @Before
    fun saveWorkingDays() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Kept so that readBack can find this event by its id.
        first = working(day10, 8)
        FirebaseDatabaseManager.saveEvent(first)
        FirebaseDatabaseManager.saveEvent(working(day20, 4))
        idle()
    }

    private fun openCalendar(): CalendarTabFragment {
        // Built straight from an intent for MainActivity, skipping the startup activity; each call
        // makes a new activity and overwrites main.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // Selecting the item by id does what a tap on the bottom navigation does.
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_calendar
        idle()
        // The calendar tab sits below other fragments, so the whole child tree is searched.
        return page.allFragments().filterIsInstance<CalendarTabFragment>().first()
    }

    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun CalendarTabFragment.mode() = allFragments().filterIsInstance<CalendarModeFragment>().first()
    private fun CalendarTabFragment.grid() = requireView().all().filterIsInstance<WorkingCalendar>().first()

    /** The footer under the grid: hours and earnings. */
    private fun CalendarTabFragment.footer(): List<String> = listOf(
        requireView().findViewById<TextView>(R.id.lbl_total_hours_value_fct).text.toString(),
        requireView().findViewById<TextView>(R.id.lbl_total_earning_value_fct).text.toString()
    )

    /**
     * The footer expected for the given hours. For example, totals(12) gives 12 hours, formatted
     * as the page formats them, and 12 × 12 = 144 in decimal format followed by the currency
     * symbol.
     */
    private fun totals(hours: Int) = listOf(
        IntervalUtils.formatDurationWithSeparator(Duration.standardHours(hours.toLong()), context, true),
        NumberFormats.decimalFormat().format(hours * 12f) + " " + AppPreferences.getCurrencySymbol2(context)
    )

    private fun click(menuItemId: Int) {
        // Clicks the item in the activity's options menu, as the toolbar would.
        shadowOf(main).clickMenuItem(menuItemId)
        idle()
    }

    private fun tapDay(calendar: WorkingCalendar, day: LocalDate) {
        val weeks = calendar.intervalControl.weeks
        // Finds the day's index in the grid's weeks; first throws if the grid does not show that
        // day.
        val position = (0 until weeks.size).first { weeks.get(it) == day }
        calendar.monthView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * Reads the first shift back from the store, not from the page: a fresh LocalCache loads the
     * month from its remote cache, and the month's events are queried in ascending order.
     */
    private fun readBack(): WorkingEvent {
        val cache = LocalCache(context)
        idle()
        cache.remoteCache.loadMonth(month, null)
        idle()
        return CalendarDataRepository.queryForMonth(month, null, cache, null, SortOrder.ASC)
            .first { it.id == first.id } as WorkingEvent
    }

    @Test
    fun monthNavigationMovesTheGridAndItsTotals() {
        val calendar = openCalendar()
        // This month holds 8 + 4 hours.
        assertEquals(totals(12), calendar.footer())

        calendar.grid().monthYearNavigator.findViewById<View>(R.id.goToNextMonthButton).performClick()
        idle()
        assertEquals(month.plusMonths(1), calendar.mode().currentMonth)
        // Next month has no shifts, so both totals are zero.
        assertEquals(totals(0), calendar.footer())

        calendar.grid().monthYearNavigator.findViewById<View>(R.id.goToPreviousMonthButton).performClick()
        idle()
        assertEquals(month, calendar.mode().currentMonth)
        assertEquals(totals(12), calendar.footer())
    }

    @Test
    fun weekNumbersAreShownAndHiddenWithTheirPreference() {
        val calendar = openCalendar()
        val grid = calendar.grid()
        // The column of week numbers and its first label (the binding's names for these ids).
        val column = grid.findViewById<View>(R.id.header_layout)
        val firstWeek = grid.findViewById<TextView>(R.id.title_text)

        click(R.id.action_showWeekOfYear)
        assertEquals(true, CalendarPreferences.showWeekNumbers.load(context))
        assertEquals(View.VISIBLE, column.visibility)
        // The first label must read the week of the year of the grid's leading date.
        assertEquals(grid.intervalControl.leadingDate.weekOfWeekyear.toString(), firstWeek.text.toString())

        click(R.id.action_hideWeekOfYear)
        assertEquals(false, CalendarPreferences.showWeekNumbers.load(context))
        assertEquals(View.GONE, column.visibility)
    }

    @Test
    fun selectionModeTotalsTheTappedWeekThenTheMonth() {
        val calendar = openCalendar()
        val grid = calendar.grid()

        // Selection mode is turned on from the menu and then set to select weeks.
        click(R.id.menu_select_mode)
        calendar.requireView().findViewById<View>(R.id.lblWeekSelectChoiceScc).performClick()
        // The 20th is ten days after the 10th, so the two never share a week; the week total is
        // only the 8 hours of the 10th.
        tapDay(grid, day10)
        assertEquals(totals(8), calendar.footer())

        calendar.requireView().findViewById<View>(R.id.lblMonthSelectChoiceScc).performClick()
        // With month selection, the same tap totals both shifts.
        tapDay(grid, day10)
        assertEquals(totals(12), calendar.footer())
    }

    @Test
    fun withNightModeOnTheMonthsDayNumbersAreLightOnTheDarkBackground() {
        // Night mode is global state, so both values are kept for the finally block to restore
        // them for later tests.
        val before = listOf(DeviceInfo.isNightMode, AppCompatDelegate.getDefaultNightMode())
        try {
            openCalendar()
            // The night mode switch sits in the activity's job selector.
            main.jobSelector.findViewById<View>(R.id.switch_nightMode).performClick()
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
            // The main screen as it comes back in night mode.
            val grid = openCalendar().grid()
            val weeks = grid.intervalControl.weeks
            // Finds the first Monday of this month (Joda's day of week 1) among the shown dates,
            // skipping days of the neighbouring months that the grid also shows.
            val monday = (0 until weeks.size).first { weeks.get(it).monthOfYear == month.monthOfYear && weeks.get(it).dayOfWeek == 1 }
            val number = grid.monthView.findViewHolderForAdapterPosition(monday)!!.itemView.findViewById<TextView>(R.id.month_cell_day_text)

            assertEquals(weeks.get(monday).dayOfMonth.toString(), number.text.toString())
            // A luminance above 0.5 means a light colour on the dark background.
            assertTrue(Color.luminance(number.currentTextColor) > 0.5f)
        } finally {
            DeviceInfo.saveNightMode(before[0] as Boolean, context)
            AppCompatDelegate.setDefaultNightMode(before[1] as Int)
        }
    }

    @Test
    fun markingTheMonthUnpaidThenPaidIsSaved() {
        openCalendar()

        click(R.id.action_menu_notPaid_work)
        // After each menu action, readBack checks the flag saved for the shift on the 10th.
        assertEquals(false, readBack().isPaid)

        click(R.id.action_menu_paid_work)
        assertEquals(true, readBack().isPaid)
    }

    /**
     * The device calendar: its events in memory, queried with the caller's own selection. Queries
     * wait for [answer], as a slow calendar would.
     */
    class DeviceCalendar : ContentProvider() {
        /**
         * Released once by the test. Queries made before then wait for it and those after it run
         * at once, while a query that waits more than 10 seconds goes ahead anyway.
         */
        val answer = CountDownLatch(1)
        private lateinit var db: SQLiteDatabase
        override fun onCreate(): Boolean {
            // A null path gives an in-memory database that lives as long as this provider.
            db = SQLiteDatabase.create(null)
            db.execSQL("create table Events (_id integer primary key, title text, dtstart integer, dtend integer, organizer text, allDay integer)")
            return true
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            answer.await(10, TimeUnit.SECONDS)
            // The caller's projection, selection and sort order go straight to SQLite, so the
            // app's query must name these columns.
            return db.query("Events", projection, selection, args, null, null, sortOrder)
        }
        /**
         * Returns the content URI with the new row's id appended.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("Events", null, values))
        /**
         * Updates and deletes change nothing and report zero rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    private fun CalendarTabFragment.holidayIcon(day: LocalDate): Int {
        val grid = grid()
        val position = (0 until grid.intervalControl.weeks.size).first { grid.intervalControl.weeks.get(it) == day }
        // The visibility of the icon on the day's cell: holidays are expected VISIBLE and other
        // days GONE.
        return grid.monthView.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(R.id.month_cell_icon).visibility
    }

    /** A user west of UTC: the calendar keeps all-day events at midnight UTC, the evening before for them. */
    @Test
    fun holidaysOfTheDeviceCalendarShowOnTheirDayWhileEnabled() {
        val zone = DateTimeZone.getDefault()
        // New York is behind UTC, so midnight UTC of a day falls on the previous evening there;
        // the default zone is restored whatever happens.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        try {
            showHolidays()
        } finally {
            DateTimeZone.setDefault(zone)
        }
    }

    private fun showHolidays() {
        // A day apart from the shifts on the 10th and 20th.
        val holiday = month.toLocalDate(15)
        // Registered under the calendar provider's authority, so the app's queries through the
        // content resolver reach it.
        val deviceCalendar = Robolectric.buildContentProvider(DeviceCalendar::class.java).create(CalendarContract.AUTHORITY).get()
        // An all-day event of a holidays calendar, kept in UTC as the calendar provider keeps them.
        val start = holiday.toDateTimeAtStartOfDay(DateTimeZone.UTC)
        context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, ContentValues().apply {
            put("title", "Founders Day")
            put("dtstart", start.millis)
            put("dtend", start.plusDays(1).millis)
            put("organizer", "en.usa#holiday@group.v.calendar.google.com")
            put("allDay", 1)
        })
        // Granted after the insert, which went to the provider directly, and before the page opens
        // and reads.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        val calendar = openCalendar()
        // The provider's query is still waiting on its latch, so no holiday is known yet.
        assertEquals(View.GONE, calendar.holidayIcon(holiday))
        // The holidays are read off the main thread; the grid is redrawn when they arrive.
        deviceCalendar.answer.countDown()
        var tries = 0
        // Up to 100 rounds, each sleeping 20 ms of real time for the background read and advancing
        // the looper 50 ms for the redraw.
        while (calendar.holidayIcon(holiday) != View.VISIBLE && tries++ < 100) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertEquals(View.VISIBLE, calendar.holidayIcon(holiday))
        // A day without a holiday keeps its icon hidden.
        assertEquals(View.GONE, calendar.holidayIcon(day10))

        // With the preference off, a newly opened calendar shows no holiday icon.
        CalendarPreferences.showHolidays.save(false, context)
        assertEquals(View.GONE, openCalendar().holidayIcon(holiday))
    }
}
