/*
 * Exercises the statistics tab of MainActivity under Robolectric on two saved working days at 12
 * an hour: 8 paid hours on the 10th of the current month and 4 unpaid hours on the 10th of another
 * month of the same year. openStatistics builds the activity and navigates to the tab's page. The
 * fragment and view walkers then find the total or jobs fragment and its charts and labels by
 * type. Expected texts are built with the app's own formatters through money and duration, so they
 * match the locale and currency symbol. Any entitlement granted in a test is revoked after each
 * test.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.billing.PremiumManager
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.absence.HolidayEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.IconColorInfo
import com.revenuecat.purchases.Purchases
import jobs.Job
import durations.DurationCost
import org.joda.time.Interval
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import com.kyleduo.switchbutton.SwitchButton
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.PieChart
import com.google.firebase.auth.FirebaseAuth
import numbers.NumberFormats
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.total.TotalStatisticsFragment

@RunWith(RobolectricTestRunner::class)
class StatisticsTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val month = YearMonth.now()
    /**
     * Picks the next month in January and the previous one otherwise, so the second month never
     * falls in another year and the year chart holds both: in January other is February, in July
     * it is June.
     */
    private val other = if (month.monthOfYear == 1) month.plusMonths(1) else month.minusMonths(1)
    private lateinit var main: MainActivity

    /**
     * Starts at 08:00 of day and lasts the given hours at 12 an hour, so 8 hours earn 96 and 4
     * earn 48. paid sets whether the event counts as paid.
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
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        FirebaseDatabaseManager.saveEvent(working(month.toLocalDate(10), 8, paid = true))
        // This day is unpaid, yet its 48 still appears in the year bars and totals below.
        FirebaseDatabaseManager.saveEvent(working(other.toLocalDate(10), 4, paid = false))
        idle()
    }

    /**
     * Revokes any entitlement granted in a test, so later tests start without the multiple_jobs
     * grant.
     */
    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()

    /**
     * Uses two idles: one for the activity's setup and one for the page switch. The fragment in
     * body_container is then the statistics tab, and main keeps the activity for menu clicks.
     */
    private fun openStatistics(): StatisticsTabFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        main.navigateTo(StatisticsTabFragment.PAGE_NUMBER)
        idle()
        return main.supportFragmentManager.findFragmentById(R.id.body_container) as StatisticsTabFragment
    }

    /**
     * Depth-first through each childFragmentManager, with the parent before its children.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Pre-order walk: the view itself, then each child's subtree in index order.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Every view under the fragment, starting with its root.
     */
    private fun Fragment.views() = requireView().all()

    /** The bar heights the chart was given, by index. */
    private fun TotalStatisticsFragment.bars(): List<Float> {
        // Requires the first bar chart to hold data with exactly one data set; single throws
        // otherwise.
        val set = views().filterIsInstance<BarChart>().first().data!!.dataSets.single()
        // Reads each entry's y in index order, so the list index equals the bar index.
        return (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    /** The total row of the details view shown on the given tab of the results. */
    private fun TotalStatisticsFragment.detailsTotal(tab: Int): List<String> {
        // Setting currentItem switches the results pager to the tab. The idle lets the new page
        // attach before it is read.
        views().filterIsInstance<ViewPager2>().first().currentItem = tab
        idle()
        // The pager may keep other pages alive in the same manager, so the page read is the one
        // that is resumed and shown on screen.
        val page = childFragmentManager.fragments.first { it.isResumed && it.view?.isShown == true }
        // Returns the duration text and then the earning text, the order the expectations are
        // written in.
        return listOf(R.id.lbl_total_duration_value, R.id.lbl_total_earning_value)
            .map { page.requireView().findViewById<TextView>(it).text.toString() }
    }

    /**
     * Amount, a space, then the currency symbol, as the details views write it.
     */
    private fun money(amount: Double) =
        NumberFormats.decimalFormat().format(amount) + " " + AppPreferences.getCurrencySymbol2(context)

    /**
     * Uses false as the last flag, as the details labels do; the jobs tab is checked with true.
     */
    private fun duration(hours: Long) =
        IntervalUtils.formatDurationWithSeparator(Duration.standardHours(hours), context, false)

    @Test
    fun yearTotalsChartRecordsAndAverage() {
        // single requires exactly one total-statistics fragment in the tab's tree.
        val total = openStatistics().allFragments().filterIsInstance<TotalStatisticsFragment>().single()

        // One bar a month, paid and unpaid earnings together.
        val bars = total.bars()
        // There are twelve bars, one per month of the year, so a month's index is monthOfYear - 1.
        assertEquals(12, bars.size)
        // 8 h × 12 = 96 in this month. The other month's 4 unpaid hours give 48, and 96 + 48 = 144
        // shows that no other bar holds anything.
        assertEquals(96f, bars[month.monthOfYear - 1])
        assertEquals(48f, bars[other.monthOfYear - 1])
        assertEquals(144f, bars.sum())

        // Tab 1 holds the totals: 8 + 4 = 12 hours and 144.
        assertEquals(listOf(duration(12), money(144.0)), total.detailsTotal(1))
        // The average spreads the year over the two months that have work.
        assertEquals(listOf(duration(6), money(72.0)), total.detailsTotal(2))
    }

    @Test
    fun leavingOutPaidSickLeaveKeepsThePaidHolidayInTheDetails() {
        // A one-day paid holiday from midnight on the 20th. 28,800,000 ms is 8 hours, paired with
        // 10 in the DurationCost.
        val start = month.toLocalDate(20).toDateTimeAtStartOfDay()
        FirebaseDatabaseManager.saveEvent(HolidayEvent("Summer", Interval(start, start.plusDays(1)),
            DurationCost(28_800_000L, 10f), HolidayEvent.HolidayType.Holiday, BusinessEventExtras(3, "beach"), paid = true))
        idle()
        val total = openStatistics().allFragments().filterIsInstance<TotalStatisticsFragment>().single()
        // Opens tab 1 of the results first, so that page is the one visible when the options
        // change.
        total.detailsTotal(1)

        // The components picker: one switch a component, paid sick leave is the ninth.
        total.requireView().findViewById<View>(R.id.optionsPicker).performClick()
        idle()
        val options = ShadowDialog.getLatestDialog() as AlertDialog
        // In tree order, index 8 among the switches in container_options is the ninth one, and
        // clicking it toggles that component.
        options.findViewById<ViewGroup>(R.id.container_options)!!.all().filterIsInstance<SwitchButton>()[8].performClick()
        // Confirming with the positive button applies the new choice.
        options.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // Reads the details page now on screen, found the same way as in detailsTotal.
        val details = total.childFragmentManager.fragments.first { it.isResumed && it.view?.isShown == true }.requireView()
        // The holiday rows must stay visible even though paid sick leave is left out.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.lbl_holidays_earning_value).visibility)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.lbl_holidays_duration_value).visibility)
    }

    @Test
    fun monthRecordHasADayPerBar() {
        val total = openStatistics().allFragments().filterIsInstance<TotalStatisticsFragment>().single()

        // Opens the display-period picker from the options menu. It is expected under its tag in
        // the total fragment's parent manager.
        shadowOf(main).clickMenuItem(R.id.action_pickerDisplayPeriod)
        idle()
        val picker = total.parentFragmentManager
            .findFragmentByTag("Picker period from statistics tab") as DisplayPeriodPickerDialog
        // Tapping the month label switches the period to the current month.
        picker.dialog!!.findViewById<View>(R.id.lblMonth).performClick()
        idle()

        // Bar 0 is padding, so bar n is day n.
        val bars = total.bars()
        // month.toLocalDate(1).dayOfMonth().maximumValue is the month's day count. With the
        // padding bar, a 31-day month gives 32 bars.
        assertEquals(month.toLocalDate(1).dayOfMonth().maximumValue + 1, bars.size)
        // The 8 paid hours on the 10th, at 12, land on bar 10. The sum shows that the other
        // month's work is left out.
        assertEquals(96f, bars[10])
        assertEquals(96f, bars.sum())
    }

    @Test
    fun jobsTabChartsThisMonthsWork() {
        val statistics = openStatistics()

        // Tapping the jobs selection brings in the jobs statistics fragment, which single then
        // requires to be unique.
        statistics.requireView().findViewById<View>(R.id.tab_statistics_selection_jobs_layout).performClick()
        idle()
        val jobs = statistics.allFragments().filterIsInstance<JobsStatisticsFragment>().single()

        val earning = jobs.requireView().findViewById<PieChart>(R.id.jobsStatisticsFragment_pieChart_earning)
        // The earning pie has one slice of 96, the current month's 8 hours at 12. Pie entry values
        // are read by index.
        assertEquals(listOf(96f), earning.data!!.dataSets.single().let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).value } })
        // This page writes the symbol straight after the amount.
        assertEquals(NumberFormats.decimalFormat().format(96.0) + AppPreferences.getCurrencySymbol2(context),
            jobs.requireView().findViewById<TextView>(R.id.jobsStatisticsFragment_lbl_value_earning).text.toString())
        // The duration label is formatted with true as the last flag, unlike the details views.
        assertEquals(IntervalUtils.formatDurationWithSeparator(Duration.standardHours(8), context, true),
            jobs.requireView().findViewById<TextView>(R.id.jobsStatisticsFragment_lbl_value_duration).text.toString())
    }

    @Test
    fun eachJobsSliceTakesItsJobsColour() {
        // Grants the multiple_jobs entitlement and refreshes customer info before any job is
        // added; the refresh callback's result is ignored.
        Purchases.grantEntitlementForTest("multiple_jobs")
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        // Two jobs whose icon colours are red and blue. The slice colours are checked against
        // these.
        FirebaseDatabaseManager.addJob(Job("Bar", null, null, IconColorInfo(0, Color.RED, 1), null))
        FirebaseDatabaseManager.addJob(Job("Farm", null, null, IconColorInfo(0, Color.BLUE, 2), null))
        idle()
        // Reads the saved jobs back and maps each Name field to the key the database gave it.
        // Events refer to jobs by this key.
        val keys = FirebaseDatabaseManager.getJobsRef()!!.get().result.children
            .associate { it.child("Name").value as String to it.key!! }
        // A 2-hour event at 12, earning 24, on the 11th for Bar and on the 12th for Farm, each
        // linked to its job through EventID.
        for ((name, day) in listOf("Bar" to 11, "Farm" to 12)) {
            val start = month.toLocalDate(day).toDateTimeAtStartOfDay().plusHours(8)
            FirebaseDatabaseManager.saveEvent(WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(2), 12f)),
                paid = true, details = EventID(null, keys[name])))
        }
        // Both job keys are saved as the selection before the statistics open.
        AppPreferences.selectedJobs.save(keys.values.toList(), context)
        idle()
        val statistics = openStatistics()

        statistics.requireView().findViewById<View>(R.id.tab_statistics_selection_jobs_layout).performClick()
        idle()
        val jobs = statistics.allFragments().filterIsInstance<JobsStatisticsFragment>().single()
        // The same label-to-colour mapping must hold in both the earning and the duration pie.
        for (chart in listOf(R.id.jobsStatisticsFragment_pieChart_earning, R.id.jobsStatisticsFragment_pieChart_duration)) {
            val slices = jobs.requireView().findViewById<PieChart>(chart).data!!.dataSets.single()
            // Maps each slice's label to the colour at the same index.
            assertEquals(mapOf("Bar" to Color.RED, "Farm" to Color.BLUE),
                (0 until slices.entryCount).associate { slices.getEntryForIndex(it).label to slices.getColor(it) })
        }
    }
}
