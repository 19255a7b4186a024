/*
 * Checks the working profiles page end to end: creating a profile from the floating button,
 * starting a working event from its row, and deleting the profile through its context menu. The
 * SignedInMain helper starts a signed-in MainActivity and gives access to the shown dialog, the
 * saved events and the context. The profile's alarms are set with NotificationScheduler and
 * checked through Robolectric's shadow of AlarmManager.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.app.AlarmManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemListAdapter
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.model.WeekDay
import app.notifications.workinginterval.WorkingInterval
import com.android.internal.view.menu.ContextMenuBuilder
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.notifications.NotificationScheduler
import solrilix.bsg.workinghours4b.notifications.ProfileAlarms

@RunWith(RobolectricTestRunner::class)
class WorkingProfilesTabFragmentTest {

    @Test
    fun aCreatedProfileStartsAnEventAndDeletingItCancelsItsAlarms() {
        val main = SignedInMain.start("profiles@example.com")
        main.navigateTo(WorkingProfilesTabFragment.PAGE_NUMBER)
        SignedInMain.idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as WorkingProfilesTabFragment
        page.requireView().findViewById<View>(R.id.fab).performClick()
        SignedInMain.idle()
        // Confirming the dialog as it opens creates the profile with its defaults.
        main.shownDialog().clickPositive()

        val list = page.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Measures and lays out the list at a fixed size on each call, since a RecyclerView has no
        // view holder for a position until it has been laid out.
        fun row(): GenericItemTooledView<*> {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            return list.findViewHolderForAdapterPosition(0)!!.itemView as GenericItemTooledView<*>
        }
        // The profile is read back from the adapter, so the alarm copy below keeps its name,
        // interval and details.
        val profile = (list.adapter as ItemListAdapter).getItemAt(0) as WorkingProfile
        assertEquals(1, list.adapter!!.itemCount)

        // The row's add button opens the interval picker on today with the profile's hours.
        row().addButton.performClick()
        SignedInMain.idle()
        main.shownDialog().clickPositive()
        val today = LocalDate.now()
        // Only working events of the current month are kept, and exactly one must start today.
        val started = SignedInMain.savedEvents(YearMonth(today.year, today.monthOfYear)).filterIsInstance<WorkingEvent>()
        assertEquals(listOf(today), started.map { it.interval.start.toLocalDate() })

        // Its alarms, as the scheduler sets them, go with it.
        val begin = WorkingInterval(LocalTime(8, 0), WeekDay.values().toSet(), false, 0)
        NotificationScheduler.scheduleProfile(SignedInMain.context,
            WorkingProfile(profile.name, profile.interval, null, false, ProfileAlarms(begin, null, null, null, null, null), true, profile.details))
        val alarms = shadowOf(SignedInMain.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        assertTrue(alarms.scheduledAlarms.isNotEmpty())
        // A context menu built by hand, filled by the row and triggered for the delete item, as a
        // long press would do.
        val menu = ContextMenuBuilder(main)
        row().createContextMenu(menu)
        menu.performIdentifierAction(R.id.item_delete, 0)
        SignedInMain.idle()

        assertEquals(0, list.adapter!!.itemCount)
        // Deleting the profile must leave no alarm scheduled.
        assertEquals(emptyList<Any>(), alarms.scheduledAlarms)
    }
}
