/*
 * Checks entries of the more-tools page in MainActivity: scanning a shared event, opening the
 * floating badge settings, and an open tool shielding the rows beneath it. The scan helper taps
 * the scan row, takes the activity's started-for-result request and checks its scan action. It
 * then answers with a Base64 string of a serialized event as the SCAN_RESULT extra, and the page
 * must show a picker dialog for that kind of event, filled from it. Each test signs in first and
 * builds a fresh activity through openTools.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.event.extras.EventExtras
import app.events4.TravelEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import app.text.Base64Codec
import com.google.firebase.auth.FirebaseAuth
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
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel.TravelEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.FloatingBadgeInterfacePreferenceFragment
import solrilix.bsg.workinghours4b.gui.views.pickers.TravelPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.working.WorkingEventPickerView

@RunWith(RobolectricTestRunner::class)
class MoreToolsTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A fixed day, 12 March 2024. Event times in the tests are set from its midnight.
     */
    private val day = LocalDate(2024, 3, 12)
    private val start = day.toDateTimeAtStartOfDay()

    @Before
    fun signIn() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
    }

    private lateinit var main: MainActivity

    /**
     * Idles after setup and after the page switch, then returns the fragment in body_container.
     * main keeps the activity for shadow access.
     */
    private fun openTools(): MoreToolsTabFragment {
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        idle()
        main.navigateTo(MoreToolsTabFragment.PAGE_NUMBER)
        idle()
        return main.supportFragmentManager.findFragmentById(R.id.body_container) as MoreToolsTabFragment
    }

    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Taps the scan entry and answers the scanner's request with [code]; returns the picker it opened. */
    private fun scan(code: String): DialogFragment {
        openTools().requireView().findViewById<View>(R.id.container_qr_workingInterval_scan_fmtt).performClick()
        // The tap must have started an activity for a result, and the shadow hands back that
        // request.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.action)
        // Delivers the result with RESULT_OK and the code in SCAN_RESULT, as a scanner would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        idle()
        // Whatever picker the result opens is looked up by this tag, and the tests check its
        // class.
        return main.supportFragmentManager.findFragmentByTag("Pick new from more tools fragment") as DialogFragment
    }

    @Test
    fun scannedWorkingEventOpensInTheWorkingPicker() {
        val normal = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)
        val shared = WorkingEvent(WorkingInterval(normalInterval = normal), BusinessEventExtras(5, ""), paid = true)

        // The scanned payload is the event serialized through BaseEvent, then Base64-encoded.
        val picker = scan(Base64Codec.encodeBase64(BaseEvent.serialize(shared)))

        assertEquals(WorkingEventPickerDialog::class.java, picker.javaClass)
        // The picker view is found in the dialog window's view tree, and exactly one must exist.
        val view = picker.dialog!!.window!!.decorView.all().filterIsInstance<WorkingEventPickerView>().single()
        assertEquals(normal, view.getEvent()!!.interval.overtimeStart)
    }

    @Test
    fun scannedTravelEventOpensInTheTravelPicker() {
        val interval = PaidInterval(start.plusHours(7), start.plusHours(9), 10f)
        // A 2-hour trip from 07:00 to 09:00 at 10 an hour, with no items.
        val shared = TravelEvent(interval, EventExtras(5, ""), hours = 2f, rate = 10f, paid = true, items = emptyList())

        // Travel events go through TravelEvent's own serializer.
        val picker = scan(Base64Codec.encodeBase64(TravelEvent.serialize(shared)))

        assertEquals(TravelEventPickerDialog::class.java, picker.javaClass)
        val view = picker.dialog!!.window!!.decorView.all().filterIsInstance<TravelPickerView>().single()
        // getTravel takes the day to build the event for. Only the start and end millis are
        // compared, not the whole object.
        val travel = view.getTravel(day)
        assertEquals(listOf(interval.startMillis, interval.endMillis), listOf(travel.interval.startMillis, travel.interval.endMillis))
    }

    @Test
    fun floatingBadgeEntryOpensItsSettingsPage() {
        openTools().requireView().findViewById<View>(R.id.container_badge).performClick()

        // The tap must start an activity, and its component names the settings activity.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsCompatActivity::class.java.name, intent.component!!.className)
        // Building the settings activity from the captured intent shows which preference page that
        // intent opens.
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        assertEquals(FloatingBadgeInterfacePreferenceFragment::class.java,
            settings.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.javaClass)
    }

    @Test
    fun anOpenToolTakesTheTapsSoTheToolsRowsUnderneathGetNone() {
        val tools = openTools()
        // Opens the custom-interval tool over the page.
        tools.requireView().findViewById<View>(R.id.container_customInterval_fmtt).performClick()
        idle()

        // A tap where the help row lies, under the open tool.
        val help = tools.requireView().findViewById<View>(R.id.container_helpManual)
        // Window coordinates of the help row; the tap goes to its centre.
        val at = IntArray(2).also { help.getLocationInWindow(it) }
        // A down then an up at the same point form a tap. Each event is dispatched to the window's
        // decor view, so it reaches whatever lies on top.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(0, 0, action, at[0] + help.width / 2f, at[1] + help.height / 2f, 0)
            main.window.decorView.dispatchTouchEvent(event)
            // Each obtained event is returned to the pool once dispatched.
            event.recycle()
        }
        idle()

        // The help row must have a size; otherwise the tap point would fall on its corner and
        // prove nothing.
        assertTrue(help.height > 0)
        // The only ToolsFragment present is the custom-interval tool, so the tap added no other
        // tool.
        assertEquals(listOf(CustomIntervalToolFragment::class.java),
            main.supportFragmentManager.fragments.filterIsInstance<ToolsFragment>().map { it.javaClass })
    }
}
