/*
 * Drives the calendar's list mode inside a Robolectric-built MainActivity, against one saved
 * working day of 8 hours at 12 an hour on the 10th of the current month. Each test reaches the
 * list through openList, which builds the activity, finds the page in body_container and selects
 * the list entry of its bottom navigation bar. The view and fragment walkers then find widgets by
 * type. Every action is followed by idle, so work posted to the main looper lands before any
 * assertion. The tests cover month swiping, the navigator staying on screen with a full month, and
 * the totals in the details dialog.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import numbers.NumberFormats
import org.joda.time.Duration
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage

@RunWith(RobolectricTestRunner::class)
class ListModeFragmentTest {

    /**
     * A getter, so each use fetches the application context from ApplicationProvider rather than
     * holding one.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Runs every task queued on the paused main looper. Without it, fragment transactions and
     * other work the code posts to the main thread would still be pending when the asserts read
     * the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Read from the clock once per test instance, so every date and expected month inside one test
     * refers to the same month.
     */
    private val month = YearMonth.now()
    private lateinit var main: MainActivity

    /** A signed-in user with an 8-hour working day at 12 an hour on the 10th of this month. */
    @Before
    fun saveWorkingDay() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // 08:00 on the 10th. Ending at 16:00 at 12 an hour, this gives the 96 the details test
        // expects.
        val start = month.toLocalDate(10).toDateTimeAtStartOfDay().plusHours(8)
        FirebaseDatabaseManager.saveEvent(WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(8), 12f)),
            BusinessEventExtras(5, "site A"), paid = true
        ))
        // Lets the save settle before any test opens the activity.
        idle()
    }

    /**
     * Returns the list fragment only after two idles: the first lets setup attach the page to
     * body_container, the second lets the navigation selection swap in the list. It also stores
     * the activity in main for the menu and window checks.
     */
    private fun openList(): ListModeFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        // The cast throws if anything but a MultiNavMainPage sits in body_container.
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // The bottom bar is found by type in the page's view tree. Setting selectedItemId acts
        // like a tap on the calendar-list entry.
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_calendar_list
        idle()
        // The list fragment may be nested at any depth under the page, so the search runs over the
        // whole child-fragment tree.
        return page.allFragments().filterIsInstance<ListModeFragment>().first()
    }

    /**
     * Depth-first through each childFragmentManager, with the parent before its children; an empty
     * manager ends that branch.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Pre-order walk of the view tree: the view itself, then each child's subtree in index order.
     * A plain View yields just itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * The first RecyclerView in the list's tree is taken as the rows, and its adapter's itemCount
     * serves as the number of shown entries.
     */
    private fun ListModeFragment.rows() = requireView().all().filterIsInstance<RecyclerView>().first()

    /** A quick horizontal fling across the list, from x1 to x2. */
    private fun swipe(list: View, x1: Float, x2: Float) {
        // All three events share the down time t and are 10 ms apart, so the 800-pixel travel
        // happens in 20 ms.
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 200f, 0))
        // A midway move at the same y of 200 gives the gesture a horizontal path between the down
        // and the up.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 200f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 200f, 0))
        // Idles so the month change the gesture triggers is applied before the caller asserts.
        idle()
    }

    @Test
    fun swipingMovesBetweenMonths() {
        val list = openList()
        // Row count for the current month, kept to compare with after swiping back.
        val rowsThisMonth = list.rows().adapter!!.itemCount

        // A right-to-left swipe is expected to go to the next month. That month holds no events,
        // hence zero rows.
        swipe(list.rows(), 900f, 100f)
        assertEquals(month.plusMonths(1), list.currentMonth)
        assertEquals(0, list.rows().adapter!!.itemCount)

        // A left-to-right swipe returns to this month. The count must match the first reading,
        // showing that the rows follow currentMonth in both directions.
        swipe(list.rows(), 100f, 900f)
        assertEquals(month, list.currentMonth)
        assertEquals(rowsThisMonth, list.rows().adapter!!.itemCount)
    }

    @Test
    fun aFullMonthKeepsTheNavigatorOnScreen() {
        // Fills days 1 to 28, which every month has, skipping the 10th that setup already saved.
        // The 27 new days plus setup's day make the 28 rows asserted below.
        for (day in 1..28) if (day != 10) {
            val start = month.toLocalDate(day).toDateTimeAtStartOfDay().plusHours(8)
            FirebaseDatabaseManager.saveEvent(WorkingEvent(
                WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(4), 10f)), null, paid = true
            ))
        }
        // The saves must settle before the activity opens and reads them.
        idle()
        val list = openList()
        val page = list.requireView()
        val navigator = page.findViewById<View>(R.id.navigator)

        assertEquals(28, list.rows().adapter!!.itemCount)
        // A zero height would pass the next check trivially, so the navigator must first be laid
        // out.
        assertTrue(navigator.height > 0)
        // The bottom edge in window coordinates is the y of the top-left corner plus the height.
        // It must not pass the decor view's height, so a long list does not push the navigator off
        // screen.
        val onScreen = IntArray(2).also { navigator.getLocationInWindow(it) }[1] + navigator.height
        assertTrue(onScreen <= main.window.decorView.height)

        // The navigator still works with a full list: its next-month button moves currentMonth
        // forward by one.
        navigator.findViewById<View>(R.id.goToNextMonthButton).performClick()
        idle()
        assertEquals(month.plusMonths(1), list.currentMonth)
    }

    @Test
    fun detailsDialogShowsTheMonthsTotals() {
        val list = openList()

        // Taps the options-menu item through the activity shadow, as if it were chosen from the
        // menu.
        shadowOf(main).clickMenuItem(R.id.action_opt_details)
        idle()

        // The dialog is expected under its tag in the list's parent fragment manager.
        val dialog = list.parentFragmentManager
            .findFragmentByTag(DialogWorkDetails.TAG_DIALOG_WORK_DETAILS_TABLE) as DialogWorkDetails
        val view = dialog.dialog!!.findViewById<View>(R.id.eventsDetailsView)
        // 8 hours, formatted by the same helper with false as its last argument, must match the
        // duration label.
        assertEquals(
            IntervalUtils.formatDurationWithSeparator(Duration.standardHours(8), context, false),
            view.findViewById<TextView>(R.id.lbl_total_duration_value).text.toString()
        )
        // 96 is 8 hours at 12. The label writes the amount, a space and the currency symbol.
        assertEquals(
            NumberFormats.decimalFormat().format(96.0) + " " + AppPreferences.getCurrencySymbol2(context),
            view.findViewById<TextView>(R.id.lbl_total_earning_value).text.toString()
        )
    }
}
