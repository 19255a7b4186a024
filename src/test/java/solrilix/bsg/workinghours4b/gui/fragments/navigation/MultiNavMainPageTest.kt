/*
 * Robolectric tests that one saved working day appears on the calendar, month-list and status
 * tabs. Before each test a user is signed in and an 8-hour working event is saved on the 10th of
 * the current month. openTab builds MainActivity from its own intent, finds the MultiNavMainPage
 * in body_container and selects a tab on its bottom navigation. Each tab's fragment is then found
 * by searching child fragments recursively, and views are found by walking the view tree depth
 * first.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.helpers.IntervalUtils
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.Duration
import org.joda.time.LocalDate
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
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.CalendarModeFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.ListModeFragment

@RunWith(RobolectricTestRunner::class)
class MultiNavMainPageTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every month has a 10th, so the event always falls in the month the tabs open on.
     */
    private val day = LocalDate.now().withDayOfMonth(10)
    private lateinit var working: WorkingEvent

    /** A signed-in user with an 8-hour working day saved in the current month. */
    @Before
    fun saveWorkingDay() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        val start = day.toDateTimeAtStartOfDay()
        // 08:00 to 16:00 is 8 h, paid at 12.
        working = WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
            BusinessEventExtras(5, "site A"), paid = true
        )
        FirebaseDatabaseManager.saveEvent(working)
        idle()
    }

    private fun openTab(itemId: Int): MultiNavMainPage {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // Selecting the item on the first BottomNavigationView in the tree switches tabs the same
        // way a tap does.
        page.requireView().first<BottomNavigationView>().selectedItemId = itemId
        idle()
        return page
    }

    /**
     * The tab fragments are nested, so child fragment managers are searched at every level.
     */
    private fun Fragment.all(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.all() }

    /**
     * first throws when no fragment of the type exists, which fails the test.
     */
    private inline fun <reified T : Fragment> Fragment.find(): T = all().filterIsInstance<T>().first()

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    private inline fun <reified T : View> View.first(): T = all().filterIsInstance<T>().first()

    @Test
    fun calendarMonthHasTheSavedEvent() {
        val calendar = openTab(R.id.nav_calendar).find<CalendarModeFragment>()

        // The saved event is matched by id among the events the calendar would export.
        assertTrue(calendar.getEventsForSpreadSheet(false, true).any { it.id == working.id })
    }

    @Test
    fun monthListListsTheSavedEvent() {
        val list = openTab(R.id.nav_calendar_list).find<ListModeFragment>()

        val rows = list.requireView().first<RecyclerView>().adapter!!
        assertTrue(rows.itemCount > 0)
        assertTrue(list.getEventsForSpreadSheet(false, true).any { it.id == working.id })
    }

    @Test
    fun statusPageShowsTheMonthsWorkedHours() {
        val status = openTab(R.id.nav_status).find<CompactStatusTabFragment>()

        // The expected text comes from the app's own duration formatter, so the check follows its
        // format instead of a fixed string.
        val eightHours = IntervalUtils.formatDurationWithSeparator(Duration.standardHours(8), context, false)
        // Passes when any TextView on the page shows exactly that text.
        assertTrue(status.requireView().all().any { it is TextView && it.text.toString() == eightHours })
    }
}
