/*
 * Robolectric tests that save working events, start MainActivity and drive its search and tag
 * filter through the real menus and dialogs. Each test marks the welcome flow as finished, creates
 * a user, refreshes the database manager and saves its events. It then drains the main looper
 * before building the activity. idle advances the queued work after each action, all flattens a
 * view tree for finding views by type, and workingDay builds a shift from 8:00 to 16:00 carrying a
 * note and optional tags.
 */
package app.base

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.EventsResultFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.CalendarTabFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.ListModeFragment
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TagsFilterActivityTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth first: the view itself, then each child's subtree in child order.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * details is set only when tags are given, so an untagged event carries no EventID.
     */
    private fun workingDay(day: LocalDate, note: String, tags: List<String>? = null): WorkingEvent {
        val start = day.toDateTimeAtStartOfDay()
        return WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
            BusinessEventExtras(5, note), paid = true, details = tags?.let { EventID(null, tags = it) }
        )
    }

    @Test
    fun searchFindsASavedEventByItsNoteAndOpensItsMonth() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("search@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Day 10 of the month two months back. The second event on day 11 falls in the same month.
        val day = LocalDate.now().minusMonths(2).withDayOfMonth(10)
        FirebaseDatabaseManager.saveEvent(workingDay(day, "fixed the plumbing"))
        FirebaseDatabaseManager.saveEvent(workingDay(day.plusDays(1), "painted the hall"))
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()

        val search = main.toolBar!!.menu.findItem(R.id.action_menu_search)
        search.expandActionView()
        idle()
        // single() fails unless expanding the search shows exactly one results fragment.
        val results = main.supportFragmentManager.fragments.filterIsInstance<EventsResultFragment>().single()
        (search.actionView as SearchView).setQuery("plumbing", false)
        val list = results.requireView().all().filterIsInstance<RecyclerView>().first()
        // Polls at most 100 times with 50 ms sleeps, about five seconds in all. Each pass runs the
        // looper until the list holds one result.
        repeat(100) {
            if (list.adapter!!.itemCount != 1) {
                Thread.sleep(50)
                idle()
            }
        }
        // Only "fixed the plumbing" contains the query, and "painted the hall" does not.
        assertEquals(1, list.adapter!!.itemCount)

        // The result's context menu: open its month.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Builds the row's context menu directly and looks up the open-month item by its title
        // string.
        val menu = ContextMenuBuilder(main)
        row.createContextMenu(menu)
        val openMonth = (0 until menu.size()).map { menu.getItem(it) }
            .first { it.title == main.getString(R.string.open_month) }
        menu.performItemAction(openMonth, 0)
        idle()

        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        val calendar = page.childFragmentManager.fragments.filterIsInstance<CalendarTabFragment>().single()
        // Opening the month should move the calendar tab to the month of the saved day, two months
        // back.
        assertEquals(YearMonth(day.year, day.monthOfYear), calendar.currentPageMonth)
    }

    @Test
    fun theTagFilterNarrowsTheMonthListToTheChosenTag() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("filter@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Day 10 and day 11 of the current month, so the list shows both before any filter is
        // applied.
        val day = LocalDate.now().withDayOfMonth(10)
        val tagged = workingDay(day, "kitchen", listOf("site-a"))
        FirebaseDatabaseManager.saveEvent(tagged)
        FirebaseDatabaseManager.saveEvent(workingDay(day.plusDays(1), "garden"))
        // Gives site-a a stored tag config so the tag picker can offer it as a chip.
        FirebaseDatabaseManager.saveTagConfigs(listOf(TagConfig("site-a", Color.GREEN)))
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // Selecting the list item in the bottom navigation creates the ListModeFragment queried by
        // listed.
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_calendar_list
        idle()
        // Returns the ids of the events the list would export, read fresh on each call so the
        // result before and after filtering can be compared.
        fun listed() = page.childFragmentManager.fragments.filterIsInstance<ListModeFragment>().single()
            .getEventsForSpreadSheet(false, true).map { it.id }
        assertEquals(2, listed().size)

        main.toolBar!!.menu.performIdentifierAction(R.id.action_filter, 0)
        idle()
        val field = main.findViewById<TagsFieldView>(R.id.tags)
        // Clicking the first chip in the tags field opens the picker dialog found below by its
        // tag.
        field.all().filterIsInstance<Chip>().first().performClick()
        idle()
        val picker = main.supportFragmentManager.findFragmentByTag("pick tags from field") as DebouncedDialog
        val dialog = picker.dialog as AlertDialog
        dialog.window!!.decorView.all().filterIsInstance<Chip>().first { it.text.contains("site-a") }.performClick()
        // Advances the main looper clock by two seconds, so tasks posted with a delay up to that
        // run before the positive button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Filtering on site-a leaves only the kitchen event, and the untagged garden event is
        // dropped.
        assertEquals(listOf(tagged.id), listed())
    }
}
