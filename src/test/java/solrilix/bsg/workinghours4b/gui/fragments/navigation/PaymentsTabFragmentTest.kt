/*
 * Drives the payments page of the main activity under Robolectric and checks what each action
 * leaves in the database. Each test signs up a fresh user. openPage then launches the startup
 * activity, follows the activity it starts into MainActivity and moves to the payments page.
 * Pickers are confirmed by their tag through confirmPicker, and results are read back
 * synchronously with payments(). The main looper must be idled after every click, before anything
 * is read.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.calendar.dialogs.DatesIntervalDialog
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.helpers.IntervalUtils
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import payments.Payment
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DialogWorkDetails
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.payment.PaymentPickerDialog
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView
import solrilix.bsg.workinghours4b.gui.views.payments.ShadowGifInfoHandle
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGifInfoHandle::class])
class PaymentsTabFragmentTest {

    /**
     * Read on each use rather than once, so it is always the application context of the running
     * test.
     */
    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Runs every task already queued on the main looper; clicks and database callbacks post work
     * there, so assertions come after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun signIn() {
        // Marks the welcome as done before launch, so the startup activity goes on to
        // MainActivity.
        AppPreferences.welcomeFinished.save(true, context)
        // The nanosecond suffix gives each test its own address, so no test signs up a user that
        // another test already created.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("pay${System.nanoTime()}@example.com", "password1")
    }

    private fun openPage(): Pair<MainActivity, PaymentsTabFragment> {
        // A launcher intent, as the home screen would send it.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        // MainActivity is built from the intent that the startup activity asked to start, so it
        // gets the same extras a real launch would.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        main.navigateTo(PaymentsTabFragment.PAGE_NUMBER)
        idle()
        // The page is the fragment held in the body container after navigation; the cast fails if
        // navigation put another page there.
        return main to main.supportFragmentManager.findFragmentById(R.id.body_container) as PaymentsTabFragment
    }

    /**
     * Lists the view and every descendant depth-first, with the view itself first.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Reads the payments node once and returns its children; the double bang throws if
     * getPaymentsRef gives null.
     */
    private fun payments() = FirebaseDatabaseManager.getPaymentsRef()!!.get().result.children.toList()

    private fun PaymentsTabFragment.shownCount() =
        requireView().findViewById<RecyclerView>(R.id.recyclerView_payments_fpt).adapter!!.itemCount

    /**
     * Finds the picker by the tag it was shown with, types the hourly cost and presses OK.
     */
    private fun confirmPicker(main: MainActivity, tag: String, hourlyCost: String) {
        val picker = main.supportFragmentManager.findFragmentByTag(tag) as PaymentPickerDialog
        val dialog = picker.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_hourly_cost_value_vpp)!!.setText(hourlyCost)
        // Advances the looper clock two seconds, so delayed work posted after typing runs before
        // OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aNewPaymentAskedForADayCoversThatDaysMonth() {
        val (main, _) = openPage()

        // Asks for a new payment on 10 March 2025; the stored start is then expected to be 1
        // March, the first day of that month.
        PaymentPickerDialog().pickNew(LocalDate(2025, 3, 10), main.supportFragmentManager, "new payment for a day")
        idle()
        confirmPicker(main, "new payment for a day", "12")

        val start = payments().single().child("Start").value as Long
        // Start is stored as epoch milliseconds, turned back into a local date in the default
        // zone.
        assertEquals(LocalDate(2025, 3, 1), LocalDate(start))
    }

    @Test
    fun addEditAndDeleteAPayment() {
        val (main, page) = openPage()

        // Adding goes through the page's button, while editing and deleting go through its context
        // menu handler, each picker under its own tag.
        page.requireView().findViewById<View>(R.id.btn_addNewPayment).performClick()
        idle()
        confirmPicker(main, "Pick new payment from tab", "12")
        val added = payments().single()
        assertEquals(12.0, (added.child("HourlyCost").value as Number).toDouble(), 0.001)
        assertEquals(1, page.shownCount())

        page.onContextItemSelected(RoboMenuItem(R.id.payment_edit))
        idle()
        confirmPicker(main, "pick payment from tab on context menu item selected", "15")
        val edited = payments().single()
        // The same key after editing shows that the edit overwrote the payment rather than adding
        // a second one.
        assertEquals(added.key, edited.key)
        assertEquals(15.0, (edited.child("HourlyCost").value as Number).toDouble(), 0.001)

        page.onContextItemSelected(RoboMenuItem(R.id.payment_delete))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<Any>(), payments())
    }

    @Test
    fun theDateFilterKeepsPaymentsThatOverlapTheChosenDaysEndInclusive() {
        val (_, page) = openPage()
        fun pay(from: LocalDate, to: LocalDate) = FirebaseDatabaseManager.addPayment(
            Payment(Interval(from.toDateTimeAtStartOfDay(), to.toDateTimeAtStartOfDay()), 10f))
        pay(LocalDate(2024, 1, 1), LocalDate(2024, 2, 1))
        pay(LocalDate(2024, 3, 31), LocalDate(2024, 4, 30))
        pay(LocalDate(2024, 5, 1), LocalDate(2024, 6, 1))
        idle()
        assertEquals(3, page.shownCount())

        page.onOptionsItemSelected(RoboMenuItem(R.id.action_filterShiftsByDateTab))
        val dialog = ShadowDialog.getLatestDialog() as DatesIntervalDialog
        // The filter covers 1 to 31 March. The January payment ends on 1 February and the May one
        // starts on 1 May, so neither overlaps. The middle one starts on 31 March, the last chosen
        // day, and is the only one kept, which shows that the end day counts.
        dialog.picker.setStartDate(LocalDate(2024, 3, 1))
        dialog.picker.setEndDate(LocalDate(2024, 3, 31))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, page.shownCount())

        page.onOptionsItemSelected(RoboMenuItem(R.id.action_clearPaymentsFilter))
        // There is no idle before this check, so clearing the filter must update the list at once.
        assertEquals(3, page.shownCount())
    }

    @Test
    fun aPaymentsDetailsSumTheEventsInsideItsInterval() {
        fun workingDay(day: LocalDate) = day.toDateTimeAtStartOfDay().let { start ->
            WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
                BusinessEventExtras(5, "shift"), paid = true)
        }
        FirebaseDatabaseManager.refresh(null)
        // Last month, so the payment and the shift inside it lie wholly in the past.
        val month = YearMonth.now().minusMonths(1)
        // One 8-hour shift (8:00 to 16:00) falls on the 10th, inside the month; the other, three
        // days before the month's first day, falls outside it.
        FirebaseDatabaseManager.saveEvent(workingDay(month.toLocalDate(10)))
        FirebaseDatabaseManager.saveEvent(workingDay(month.toLocalDate(1).minusDays(3)))
        // The payment spans the whole month at 12 an hour.
        FirebaseDatabaseManager.addPayment(Payment(month.toInterval(), 12f))
        idle()
        val (main, page) = openPage()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView_payments_fpt)

        // Two seconds of looper time let the list bind its rows before the first row's details
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        (list.findViewHolderForAdapterPosition(0)!!.itemView as GenericItemTooledView<*>).detailsButton.performClick()
        idle()

        val details = main.supportFragmentManager.findFragmentByTag(DialogWorkDetails.TAG_DIALOG_WORK_DETAILS_TABLE) as DialogWorkDetails
        val eightHours = IntervalUtils.formatDurationWithSeparator(org.joda.time.Duration.standardHours(8), context, false)
        val texts = details.dialog!!.window!!.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }
        // The details dialog must show 8 hours; had the shift outside the interval been counted
        // too, the sum would be 16.
        assertEquals(true, eightHours in texts)
    }
}
