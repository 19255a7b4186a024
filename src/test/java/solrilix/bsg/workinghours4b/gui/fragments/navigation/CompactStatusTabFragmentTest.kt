/*
 * Tests the compact status tab under Robolectric: its period totals, the earnings split, the
 * titles and options of the details view, and the work badge toggle. Before each test a user is
 * signed in and two working days at 12 an hour are saved. One is paid and falls in the current
 * month; the other is unpaid and falls in another month of the same year. openStatus builds
 * MainActivity, switches the bottom navigation to the status page and returns the tab fragment,
 * which later helpers read through its details view. Expected totals are built with NumberFormats
 * and IntervalUtils rather than written as literal text.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.calendar.dialogs.DatesIntervalDialog
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import app.preferences2.AppPreferences.IntervalType
import app.preferences2.StatusPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import earnings.EarningsDialog
import numbers.NumberFormats
import org.joda.time.DateTimeUtils
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DetailsSpreadSheetDetailsOptionsPicker
import solrilix.bsg.workinghours4b.gui.views.WorkBadgeView
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences

@RunWith(RobolectricTestRunner::class)
class CompactStatusTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Runs the tasks due now on the main looper; each step that posts work is followed by it
     * before its result is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Evaluated when the test instance is built, before any test fixes the clock.
     */
    private val month = YearMonth.now()
    /**
     * Set by openStatus, and read by pickPeriod, so pickPeriod must run after openStatus.
     */
    private lateinit var main: MainActivity

    /**
     * Builds one day's working event that starts at 8:00 and lasts the given whole hours at 12 an
     * hour; 8 hours gives 8:00 to 16:00, worth 96.
     */
    private fun working(day: LocalDate, hours: Int, paid: Boolean): WorkingEvent {
        val start = day.toDateTimeAtStartOfDay().plusHours(8)
        return WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(hours), 12f)),
            BusinessEventExtras(5, "site A"), paid = paid
        )
    }

    /**
     * A signed-in user, at 12 an hour: 8 paid hours on the 10th of this month, 4 unpaid hours on
     * the 10th of another month of this year.
     */
    @Before
    fun saveWorkingDays() {
        AppPreferences.welcomeFinished.save(true, context)
        // Creating the account with FirebaseAuth also signs that user in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // January's neighbour is taken forward and every other month's backward, so the second day
        // always stays in this year and the Year total reaches 8 + 4 = 12 hours.
        val other = if (month.monthOfYear == 1) month.plusMonths(1) else month.minusMonths(1)
        FirebaseDatabaseManager.saveEvent(working(month.toLocalDate(10), 8, paid = true))
        FirebaseDatabaseManager.saveEvent(working(other.toLocalDate(10), 4, paid = false))
        idle()
    }

    private fun openStatus(): CompactStatusTabFragment {
        // The activity is built only after the events are saved, so it starts with them already
        // stored.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_status
        idle()
        // Searches the page's nested child fragments, not just its direct ones, and takes the
        // first status tab found.
        return page.allFragments().filterIsInstance<CompactStatusTabFragment>().first()
    }

    /**
     * Depth-first list of every fragment under this one's child manager, excluding this fragment
     * itself.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Depth-first list of this view and all its descendants; a view that is not a ViewGroup yields
     * just itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private fun CompactStatusTabFragment.details(): View =
        requireView().findViewById(R.id.compactStatus_eventsDetailsView)

    /** The total row of the details: hours and earnings. */
    private fun CompactStatusTabFragment.total(): List<String> = listOf(
        details().findViewById<TextView>(R.id.lbl_total_duration_value).text.toString(),
        details().findViewById<TextView>(R.id.lbl_total_earning_value).text.toString()
    )

    /**
     * Formats an amount and appends the currency symbol after one space, the form the earnings
     * labels are compared against.
     */
    private fun money(amount: Float) =
        NumberFormats.decimalFormat().format(amount) + " " + AppPreferences.getCurrencySymbol2(context)

    /**
     * Expected total row for a number of hours at 12 an hour; total(8) is eight hours formatted,
     * plus 96 with the currency symbol.
     */
    private fun total(hours: Int) = listOf(
        IntervalUtils.formatDurationWithSeparator(Duration.standardHours(hours.toLong()), context, false),
        NumberFormats.decimalFormat().format(hours * 12.0) + " " + AppPreferences.getCurrencySymbol2(context)
    )

    /** Opens the period picker from the menu and taps one of its choices. */
    private fun CompactStatusTabFragment.pickPeriod(choice: Int) {
        // The menu click goes through the activity, so main must already be set by openStatus.
        shadowOf(main).clickMenuItem(R.id.menu_page_status_option_selectDisplayMode)
        idle()
        // The cast fails if the dialog was not opened under this tag in the tab's parent manager.
        val picker = parentFragmentManager.findFragmentByTag("Pick display mode from status") as DisplayPeriodPickerDialog
        picker.dialog!!.findViewById<View>(choice).performClick()
        idle()
    }

    @Test
    fun periodPickerAndDatesDialogChangeTheTotals() {
        val status = openStatus()
        // By default only this month counts: the paid 8 hours, since the unpaid 4 fall in another
        // month.
        assertEquals(total(8), status.total())

        status.pickPeriod(R.id.lblYear)
        assertEquals(IntervalType.Year, StatusPreferences.displayModeRecord.load(context))
        // The year adds the unpaid 4 hours to the paid 8, so unpaid time is part of the total: 12
        // hours and 144.
        assertEquals(total(12), status.total())

        status.pickPeriod(R.id.lblCustomInterval)
        main.findViewById<View>(R.id.centered_title).performClick()
        idle()
        // The dates dialog is not looked up as a fragment; it is taken as the latest dialog
        // Robolectric recorded as shown.
        val dates = ShadowDialog.getLatestDialog() as DatesIntervalDialog
        dates.findViewById<View>(R.id.interval_chip_six)!!.performClick() // this month
        dates.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(month.toLocalDate(1), StatusPreferences.customIntervalDates.loadNullable(context)!!.start)
        // Choosing this month brings the total back to the paid 8 hours.
        assertEquals(total(8), status.total())
    }

    @Test
    fun weekAndTwoWeeksTotalOnlyTheirDays() {
        // Today is the 10th late in the evening: its week never reaches the 3rd, the two weeks
        // counted from the 1st do, and neither reaches the 20th.
        DateTimeUtils.setCurrentMillisFixed(month.toLocalDate(10).toDateTimeAtStartOfDay().plusHours(23).millis)
        try {
            // With these saved, the month holds 4 + 8 + 2 = 14 paid hours, and the other month's 4
            // unpaid hours stay outside it.
            FirebaseDatabaseManager.saveEvent(working(month.toLocalDate(3), 4, paid = true))
            FirebaseDatabaseManager.saveEvent(working(month.toLocalDate(20), 2, paid = true))
            idle()
            val status = openStatus()
            assertEquals(total(14), status.total())

            status.pickPeriod(R.id.lblWeek)
            assertEquals(IntervalType.Week, StatusPreferences.displayModeRecord.load(context))
            // Only the 10th falls in this week, giving 8 hours.
            assertEquals(total(8), status.total())

            status.pickPeriod(R.id.lblBiweekly)
            assertEquals(IntervalType.Biweekly, StatusPreferences.displayModeRecord.load(context))
            // The 3rd and the 10th fall in the two weeks: 4 + 8 = 12 hours.
            assertEquals(total(12), status.total())
        } finally {
            // Restored in finally so a failed assertion does not leave the clock fixed for other
            // tests.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun earningsDialogOfTheTotalSplitsPaidAndUnpaid() {
        val status = openStatus()
        status.pickPeriod(R.id.lblYear)

        status.details().findViewById<View>(R.id.bowl_progress_total).performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as EarningsDialog
        fun label(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        fun hours(h: Long) = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(h), context, true)
        // Paid 8 hours at 12 give 96, unpaid 4 give 48, and the total of 12 gives 144. The
        // duration labels here use the formatter with its flag set to true, unlike the total row.
        assertEquals(listOf(hours(8), money(96f), hours(4), money(48f), hours(12), money(144f)),
            listOf(label(R.id.paidDurationLabel), label(R.id.paidEarningLabel),
                label(R.id.unpaidDurationLabel), label(R.id.unpaidEarningLabel),
                label(R.id.totalDurationLabel), label(R.id.totalEarningLabel)))
    }

    /** The one TextView in a group's title container of the details. */
    private fun CompactStatusTabFragment.title(container: Int): TextView =
        details().findViewById<View>(container).all().filterIsInstance<TextView>().single()

    @Test
    fun detailsShowEachGroupUnderItsTitle() {
        val status = openStatus()

        // mapOf keeps insertion order, so keys and values line up index by index in the comparison
        // below.
        val titles = mapOf(
            R.id.container_title_normal_hours to R.string.normal_hours_label,
            R.id.container_title_early_entry to R.string.early_entry_hours_label,
            R.id.container_title_overtime to R.string.overtime_hours_label,
            R.id.container_title_pause to R.string.pause,
            R.id.container_title_pause_unpaid to R.string.unpaid_pause,
            R.id.container_title_travel to R.string.travel_hours_label,
            R.id.container_title_bonus to R.string.label_bonus,
            R.id.container_title_expense to R.string.label_expenses,
            R.id.container_title_absences to R.string.label_absences,
            R.id.container_title_holidays to R.string.holidays,
            R.id.container_title_sick_leaves to R.string.sick_leave,
            R.id.container_title_work_bank to R.string.label_workBank,
            R.id.container_title_total to R.string.totalTitle
        )
        // title uses single, so each container must hold exactly one TextView for this to pass.
        assertEquals(titles.values.map { context.getString(it) }, titles.keys.map { status.title(it).text.toString() })
        // The total title is visible by default, the starting point that the options test changes.
        assertEquals(View.VISIBLE, status.details().findViewById<View>(R.id.container_title_total).visibility)
    }

    @Test
    fun detailsOptionsPickerHidesTheTotalAndKeepsTheChoice() {
        val status = openStatus()

        status.details().findViewById<View>(R.id.img_view_details_display_options).performClick()
        idle()
        val picker = status.parentFragmentManager
            .findFragmentByTag("Picker working intervals details options from status tab") as DetailsSpreadSheetDetailsOptionsPicker
        val dialog = picker.dialog as AlertDialog
        // This click unticks the total, which the stored options below read back as false.
        dialog.findViewById<View>(R.id.checkbox_total_ddwiop)!!.performClick()
        // A user takes a moment before confirming; the dialog ignores taps in its first seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(View.GONE, status.details().findViewById<View>(R.id.lbl_total_duration_value).visibility)
        // The group goes with its title.
        assertEquals(View.GONE, status.details().findViewById<View>(R.id.container_title_total).visibility)
        // A fresh preferences object reads the stored choice, so the check does not depend on the
        // picker's in-memory state.
        val stored = SpreadSheetDetailsOptionsPreferences(DetailsSpreadSheetDetailsOptionsPicker.TAG_DEFAULT_OPTIONS, context)
        assertEquals(false, stored.getSafeOptions().workingEvents.includeTotal)
    }

    @Test
    fun workBadgeOpensAndClosesAndIsRemembered() {
        val status = openStatus()
        val button = status.requireView().findViewById<View>(R.id.compactStatus_button_badgeClose)

        // The same button toggles the badge: the first tap opens it, the second closes it, and
        // each tap writes the state to StatusPreferences.
        button.performClick()
        idle()
        // The badge is found after the first tap, and the same view is then checked for GONE after
        // the second.
        val badge = status.requireView().all().filterIsInstance<WorkBadgeView>().single()
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals(true, StatusPreferences.workBadgeOpen.load(context))

        button.performClick()
        idle()
        assertEquals(View.GONE, badge.visibility)
        assertEquals(false, StatusPreferences.workBadgeOpen.load(context))
    }
}
