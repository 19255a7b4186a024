/*
 * Runs the custom-interval tool end to end under Robolectric. Three working days are saved for a
 * signed-in user, and the tool is opened from the more-tools page. The range 1 to 10 March 2024 is
 * set on its date picker, and the action button computes the totals. The shown duration and day
 * count must cover only the events inside the range, and the CSV export of the same result must
 * carry the same total duration.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomIntervalToolFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Saves a paid event on the given March 2024 day, from hour from to hour to, at 12 an hour.
     */
    private fun save(day: Int, from: Int, to: Int) {
        val start = LocalDate(2024, 3, day).toDateTimeAtStartOfDay()
        FirebaseDatabaseManager.saveEvent(WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(from), start.plusHours(to), 12f)),
            BusinessEventExtras(5, ""), paid = true
        ))
    }

    @Test
    fun totalsOfTheChosenRangeAreThoseOfItsSavedEvents() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // 8 h on 4 March and 4 h on 5 March fall in 1-10 March; 1 h on 20 March does not.
        save(4, 8, 16)
        save(5, 8, 12)
        save(20, 9, 10)
        // The saves must settle before the activity opens and reads them.
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        // Switches to the more-tools page; the idle lets its rows attach.
        main.navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
        idle()
        // Tapping the custom-interval row puts the tool into container_to_replace_fmtt in the
        // activity's manager.
        main.findViewById<View>(R.id.container_customInterval_fmtt).performClick()
        idle()
        val tool = main.supportFragmentManager.findFragmentById(R.id.container_to_replace_fmtt) as CustomIntervalToolFragment
        val view = tool.requireView()

        // Both ends are set directly on the picker, and the range includes both 1 and 10 March.
        view.findViewById<DatesIntervalPickerView>(R.id.dates_picker).apply {
            setStartDate(LocalDate(2024, 3, 1))
            setEndDate(LocalDate(2024, 3, 10))
        }
        // The action button computes the totals for the chosen range; the idle lets the labels
        // update.
        view.findViewById<View>(R.id.action_button).performClick()
        idle()

        fun label(id: Int) = view.findViewById<TextView>(id).text.toString()
        assertEquals(IntervalUtils.formatDurationWithSeparator(Duration.standardHours(12), context, false),
            label(R.id.lbl_total_duration_value))
        // Two days: the 4th and the 5th.
        assertEquals(IntervalUtils.formatCount(2, context), label(R.id.lbl_total_days_value))

        // The export icon exports the same events.
        view.findViewById<View>(R.id.icon_view).performClick()
        idle()
        // Exactly one ExportOnFileDialog is expected in the activity's manager.
        val export = main.supportFragmentManager.fragments.filterIsInstance<ExportOnFileDialog>().single()
        // Picks CSV. The alert that follows is confirmed with its positive button.
        export.dialog!!.findViewById<View>(R.id.container_csvExport).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Exactly one file must be written into EXPORT_DIRECTORY under filesDir, and its lines are
        // read.
        val csv = File(context.filesDir, ExportOnFileDialog.EXPORT_DIRECTORY).listFiles()!!.single().readLines()
        // The total-duration row starts with the localised total and duration labels joined by " -
        // ", then a comma. The value is everything after the first comma.
        val total = "${context.getString(R.string.total)} - ${context.getString(R.string.duration)},"
        // The file formats the duration with true as the last flag, unlike the on-screen label.
        assertEquals(IntervalUtils.formatDurationWithSeparator(Duration.standardHours(12), context, true),
            csv.single { it.startsWith(total) }.substringAfter(","))
    }
}
