/*
 * An end-to-end Robolectric test of exporting search results. It saves two events on consecutive
 * days whose notes differ, opens MainActivity, and expands the toolbar search. It types a word
 * that only one note contains and waits until the results list shows exactly one item. It then
 * opens the export dialog from the results fragment, picks plain text, and confirms. The test
 * reads the written file to check that only the matching day's session appears.
 */
package solrilix.bsg.workinghours4b.gui.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.calendar.DateFormatters
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EventsResultExportTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Runs every task queued on the main looper; the test calls it after each step that posts
     * work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list that starts with the view itself and then holds every descendant.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Every fragment nested under this one at any depth, without the fragment itself.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    @Test
    fun exportOfTheSearchResultsHoldsOnlyTheFoundEvents() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("found@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Day 10 and day 11 exist in every month, so both events fall in the current month.
        val found = LocalDate.now().withDayOfMonth(10)
        val other = found.plusDays(1)
        for ((day, note) in listOf(found to "fixed the plumbing", other to "painted the hall")) {
            val start = day.toDateTimeAtStartOfDay()
            // Both events run from 8:00 to 16:00 at the rate 12; only the note tells them apart,
            // and the note is what the search matches.
            FirebaseDatabaseManager.saveEvent(WorkingEvent(
                WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
                BusinessEventExtras(5, note), paid = true
            ))
        }
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()

        val search = main.toolBar!!.menu.findItem(R.id.action_menu_search)
        search.expandActionView()
        idle()
        // single() fails unless the expanded search added exactly one EventsResultFragment.
        val results = main.supportFragmentManager.fragments.filterIsInstance<EventsResultFragment>().single()
        (search.actionView as SearchView).setQuery("plumbing", false)
        val list = results.requireView().all().filterIsInstance<RecyclerView>().first()
        // The result count can settle after work that runs outside the main looper. The loop
        // sleeps and idles while the count is not 1, up to 100 × 50 ms, about 5 s in all.
        repeat(100) {
            if (list.adapter!!.itemCount != 1) {
                Thread.sleep(50)
                idle()
            }
        }
        // If filtering has not settled on one item by now, the test fails here.
        assertEquals(1, list.adapter!!.itemCount)

        results.requireView().findViewById<View>(R.id.image_three).performClick()
        idle()
        // The export dialog can sit in a nested child fragment manager, so the search covers
        // top-level and nested fragments alike.
        val export = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }
            .filterIsInstance<ExportOnFileDialog>().single()
        // The plain text row selects that format; the positive button of the newest AlertDialog
        // then confirms the options.
        export.dialog!!.findViewById<View>(R.id.container_simpleTextExport).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // single() requires the export folder to hold exactly the one file this export wrote.
        val text = File(context.filesDir, ExportOnFileDialog.EXPORT_DIRECTORY).listFiles()!!.single().readText()
        val date = DateFormatters.fullDateFormatter
        val session = context.getString(R.string.session)
        // The text file holds a "session: date" line for each exported event, so the other day's
        // line must be missing.
        assertTrue(text.contains("$session: ${date.print(found)}"))
        assertFalse(text.contains("$session: ${date.print(other)}"))
    }
}
