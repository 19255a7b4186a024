/*
 * Drives the month list's row context menu end to end under Robolectric. The @Before step stores
 * preferences, signs up a user and saves one unpaid working day, and only then opens MainActivity
 * and switches it to the calendar list. Each test runs contextMenu (lay out the list, find a row,
 * build its menu), then click (run one item by title), then fills in or confirms the dialog that
 * appears, and finally reads the month back through savedEvents. Each step that posts work is
 * followed by idle(), because later steps look for views, dialogs and saved data that only exist
 * once the main looper has run.
 */
package app.workdate

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.adapter.ItemListAdapter
import app.calendar.Intervals
import app.event.BusinessEvent
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.events4.EventID
import app.workbank.Account
import app.events4.BusinessEventExtras
import app.events4.NoteEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.preferences2.AppPreferences
import app.text.Base64Codec
import calendar.events.map.AbstractEventsMap.SortOrder
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import app.database.FirebaseDatabaseManager
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import solrilix.bsg.calendar.gui.views.pickers.DatePickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.ListModeFragment

/** The day actions of the month list's context menu, on a working day saved before MainActivity opens. */
@RunWith(RobolectricTestRunner::class)
class WorkDateEventHandlerTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()
    /**
     * Runs the tasks already due on the main looper without advancing the clock, so delayed tasks
     * stay queued; positive handles those.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The 10th keeps every day these tests use, from day to day.plusDays(3) (the 10th to the
     * 13th), inside one month, so savedEvents' default month finds them all.
     */
    private val day = LocalDate.now().withDayOfMonth(10)
    private lateinit var working: WorkingEvent
    private lateinit var main: MainActivity

    @Before
    fun openMonthListWithAWorkingDay() {
        AppPreferences.welcomeFinished.save(true, context)
        AppPreferences.paidUnpaidIndicator.save(true, context)
        // Creating a Firebase account also signs it in, so a user is signed in before anything is
        // saved.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("day@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        val start = day.toDateTimeAtStartOfDay()
        // Runs 8:00 to 16:00 on day at rate 12. It is unpaid so that the mark-as-paid test has a
        // flag to change.
        working = WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
            BusinessEventExtras(5, "site A"), paid = false
        )
        FirebaseDatabaseManager.saveEvent(working)
        // Lets the save finish before MainActivity is created and loads the month.
        idle()
        main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().get()
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        // Setting selectedItemId runs the navigation listener as a tap would, which brings up the
        // list page that contextMenu searches.
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_calendar_list
        idle()
    }

    /**
     * Returns every nested child fragment depth-first, each followed by its own children. The
     * receiver itself is not included.
     */
    private fun Fragment.allFragments(): List<Fragment> =
        childFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }

    /**
     * Returns the view followed by all its descendants in pre-order; a view that is not a
     * ViewGroup gives just itself.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** Long-presses the row of the first listed event [which] picks: the context menu its list builds. */
    private fun contextMenu(which: (BusinessEvent) -> Boolean = { it.id == working.id }): ContextMenuBuilder {
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container)!!
        val list = page.allFragments().filterIsInstance<ListModeFragment>().first()
        val recycler = list.requireView().all().filterIsInstance<RecyclerView>().first()
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind holders. Only rows
        // inside that height get one, so the !! below fails for a row further down.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 1920)
        val adapter = recycler.adapter as ItemListAdapter
        // Items that are not a BusinessEvent give null, which == true skips. first throws
        // NoSuchElementException if no row matches.
        val position = (0 until adapter.itemCount).first { (adapter.getItemAt(it) as? BusinessEvent)?.let(which) == true }
        val row = recycler.findViewHolderForAdapterPosition(position)!!.itemView
        // createContextMenu has the row fill a fresh builder through its context-menu listener, as
        // a long press would, without showing a popup.
        return ContextMenuBuilder(row.context).also { row.createContextMenu(it) }
    }

    private fun ContextMenuBuilder.click(title: String) {
        // Titles must match exactly; first throws if none does.
        val item = (0 until size()).map { getItem(it) }.first { it.title.toString() == title }
        performItemAction(item, 0)
        idle()
    }

    private fun positive(dialog: DialogFragment) {
        // Advances the test clock 3 s and runs everything due by then, including delayed tasks
        // that idle() would leave waiting, before the positive button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        (dialog.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Searches the activity's fragments and all nested ones, and returns the last DialogFragment
     * whose dialog is showing. last throws when none is showing.
     */
    private fun openDialog(): DialogFragment =
        main.supportFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }
            .filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }

    private fun savedEvents(month: YearMonth = YearMonth(day.year, day.monthOfYear)): List<BusinessEvent> {
        // Reads back through a new LocalCache rather than from the list on screen, so the result
        // comes from what was saved.
        val localCache = LocalCache(context)
        idle()
        // Each idle lets the work posted by the cache set-up and loadMonth finish before the query
        // runs.
        localCache.remoteCache.loadMonth(month, null)
        idle()
        return CalendarDataRepository.queryForMonth(month, null, localCache, null, SortOrder.ASC).toList()
    }

    @Test
    fun editMovesTheEventToThePickedDay() {
        contextMenu().click(context.getString(R.string.edit))
        val dialog = openDialog()
        // Setting the picker's date to the 11th stands in for the user's pick.
        dialog.dialog!!.window!!.decorView.all().filterIsInstance<DatePickerView>().first().date = day.plusDays(1)
        positive(dialog)

        val saved = savedEvents().filter { it.id == working.id }
        // Filtering by id and expecting a one-element list checks that the event moved to the 11th
        // and left no second copy on the 10th.
        assertEquals(listOf(day.plusDays(1)), saved.map { it.interval.start.toLocalDate() })
    }

    @Test
    fun deleteAfterConfirmingRemovesTheEvent() {
        // Delete first asks for confirmation; the latest dialog is that question.
        contextMenu().click(context.getString(R.string.common_delete))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(savedEvents().none { it.id == working.id })
    }

    @Test
    fun aBankWithdrawalDeletedWithYesIsGoneWhileTheBankAddsNoHoursItself() {
        // Enables the bank and saves a SubFromBank entry of 3_600_000 ms (one hour) at 15 on the
        // 13th.
        FirebaseDatabaseManager.saveWorkBank(Account(enabled = true))
        FirebaseDatabaseManager.saveEvent(WorkBankEvent(day.plusDays(3), WorkBankEvent.BusinessEventType.SubFromBank, 3_600_000L, 15f, EventID(null)))
        idle()

        // The row is picked by type, since the test keeps no reference to the entry's id.
        contextMenu { (it as? WorkBankEvent)?.type == WorkBankEvent.BusinessEventType.SubFromBank }.click(context.getString(R.string.common_delete))
        // Deleting this entry shows two confirmations in turn; each pass presses positive on the
        // newest dialog.
        repeat(2) {
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }

        // Checks for any SubFromBank entry, so one added again after the deletion would also fail
        // the test.
        assertTrue(savedEvents().none { (it as? WorkBankEvent)?.type == WorkBankEvent.BusinessEventType.SubFromBank })
    }

    @Test
    fun duplicateSavesASecondEventWithTheSameHours() {
        contextMenu().click(context.getString(R.string.duplicate))
        positive(openDialog())

        val copies = savedEvents().filterIsInstance<WorkingEvent>()
        // Two working events (the original and the copy) with only one distinct start/end pair
        // between them means the copy kept 8:00 to 16:00.
        assertEquals(2, copies.size)
        assertEquals(1, copies.map { it.interval.start.millis to it.interval.end.millis }.distinct().size)
    }

    @Test
    fun markPaidSavesThePaidFlag() {
        // Marking as paid saves at once, with no dialog to confirm.
        contextMenu().click(context.getString(R.string.mark_as_paid))

        // single also fails if the id appears twice.
        assertTrue(savedEvents().single { it.id == working.id }.isPaid)
    }

    @Test
    fun shareShowsAQrCodeThatDecodesBackToTheEvent() {
        contextMenu().click(context.getString(R.string.share) + " QRCode")
        val image = openDialog().dialog!!.findViewById<ImageView>(R.id.img_QRCode_container_dqc)
        val bitmap: Bitmap = (image.drawable as BitmapDrawable).bitmap
        // RGBLuminanceSource takes the ARGB pixels row by row. QRCodeReader.decode throws if it
        // finds no code in the image.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text

        // The QR text is Base64 of the serialized event. Decoding and deserializing it must give
        // back the same start and end.
        val shared = BaseEvent.deserialize(Base64Codec.decodeBase64(text)!!)!!
        assertEquals(working.interval.start, shared.interval.start)
        assertEquals(working.interval.end, shared.interval.end)
    }

    @Test
    fun aNoteDuplicatedUnderANewTitleLeavesTheOriginalToDelete() {
        FirebaseDatabaseManager.saveEvent(NoteEvent("call the client", Intervals.dayInterval(day.plusDays(2)),
            BusinessEventExtras(5, "about the invoice"), null, null))
        idle()

        contextMenu { it is NoteEvent }.click(context.getString(R.string.duplicate))
        val copy = openDialog()
        // The copy gets a new title before it is saved, so the two notes can be told apart.
        copy.dialog!!.findViewById<EditText>(R.id.txt_title_new_note_evt_dialog).setText("call the client again")
        positive(copy)
        // The original is found by its exact title, which the copy's longer title does not equal.
        contextMenu { (it as? NoteEvent)?.title == "call the client" }.click(context.getString(R.string.common_delete))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(listOf("call the client again"), savedEvents().filterIsInstance<NoteEvent>().map { it.title })
    }
}
