/*
 * Robolectric tests for the jobs page. They cover the lock behind the multiple_jobs purchase,
 * adding and renaming jobs through the picker, row colours, reordering, moving unassigned records,
 * and deleting a job while keeping or transferring its records. Most tests use openJobsPage, which
 * marks the device online, signs in and writes fixtures. It then builds MainActivity directly,
 * opens the jobs page and grants the purchase by invoking MainActivity's private
 * onPurchasesUpdated through reflection. Row actions go through chooseOnRow, which builds a row's
 * real context menu and hands the chosen item to the activity. Work that finishes off the main
 * thread is awaited with idleUntil.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.absence.HolidayEvent
import app.data.events.HolidayCodec
import app.database.FirebaseDatabaseManager
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.IconColorInfo
import app.preferences2.AppPreferences
import com.android.internal.view.menu.ContextMenuBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import durations.DurationCost
import com.revenuecat.purchases.Purchases
import jobs.Job
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DeleteJobDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobPickerDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JobsTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs after every test, so a purchase granted in one test never carries into the next; the
     * lock test depends on starting without it.
     */
    @After
    fun revokeGrants() = Purchases.revokeEntitlementsForTest()

    @Test
    fun theJobsPageIsLockedUntilMultipleJobsIsBought() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("jobs@example.com", "password1")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        idle()
        // Added before navigation, so the page has a job to list but still shows its locked state.
        FirebaseDatabaseManager.addJob(Job("Shop", null, null, IconColorInfo(0, Color.RED, 0), null))
        main.navigateTo(JobsTabFragment.PAGE_NUMBER)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container)!!.requireView()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btn_unlock).visibility)
        assertTrue(page.findViewById<Button>(R.id.btn_unlock).text.isNotBlank())
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_unlocked_fjt).visibility)
        // Adding a job belongs to the unlocked page.
        assertFalse(page.findViewById<View>(R.id.btn_addNewJob).isShown)

        // The test's grant stands for the store. Nothing in this build loads product details, so
        // the unlock button starts no flow; the test calls what the billing listener calls.
        Purchases.grantEntitlementForTest("multiple_jobs")
        // Reflection is needed because onPurchasesUpdated is not public. Invoking it makes the
        // activity re-read entitlements as it would after a store update.
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()

        // The whole parent of the unlock button is hidden, not just the button.
        assertEquals(View.GONE, (page.findViewById<View>(R.id.btn_unlock).parent as View).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_unlocked_fjt).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.listView_jobs_fjt).visibility)
        assertTrue(page.findViewById<View>(R.id.btn_addNewJob).isShown)
    }

    /**
     * Maps each job's database key to its Name field. The task's result is read at once, so the
     * read must already be complete.
     */
    private fun jobNames(): Map<String, Any?> =
        FirebaseDatabaseManager.getJobsRef()!!.get().result.children.associate { it.key!! to it.child("Name").value }

    private fun saveInPicker(main: MainActivity, name: String) {
        // The picker is found by its fragment tag; the cast fails if another fragment holds that
        // tag.
        val picker = main.supportFragmentManager.findFragmentByTag(JobPickerDialog.TAG_JOB_PICKER_DIALOG) as JobPickerDialog
        val dialog = picker.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_job_name_vjp)!!.setText(name)
        // The clock is moved on two seconds before the positive button is clicked, the same wait
        // the delete dialog needs before its buttons respond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun addingAndEditingAJobThroughThePickerSavesIt() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("picker@example.com", "password1")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        main.navigateTo(JobsTabFragment.PAGE_NUMBER)
        idle()
        // Here the purchase is granted after navigation, so the page must unlock while it is
        // already open.
        Purchases.grantEntitlementForTest("multiple_jobs")
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as JobsTabFragment

        page.requireView().findViewById<View>(R.id.btn_addNewJob).performClick()
        idle()
        saveInPicker(main, "Bakery")
        // single fails unless exactly one job is named Bakery; its key is kept so the rename can
        // be checked against the same entry.
        val key = jobNames().entries.single { it.value == "Bakery" }.key

        // The row's context menu: edit the only job.
        page.onContextItemSelected(RoboMenuItem(R.id.contextMenu_ViewJob_edit))
        idle()
        saveInPicker(main, "Bakery North")

        // Comparing the whole map shows that the edit renamed the existing key and added no second
        // job.
        assertEquals(mapOf(key to "Bakery North"), jobNames())
    }

    // Counts and tag moves finish on worker threads and post back to the main looper.
    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            if (!done()) {
                Thread.sleep(50)
                idle()
            }
        }
    }

    /**
     * The priority goes in as the third IconColorInfo argument. The new key is looked up by name,
     * so names must be unique within a test.
     */
    private fun addJob(name: String, priority: Int): String {
        FirebaseDatabaseManager.addJob(Job(name, null, null, IconColorInfo(0, Color.RED, priority), null))
        idle()
        return jobNames().entries.single { it.value == name }.key
    }

    /**
     * A one-day holiday starting 12 March 2024 at the start of the day, costing 28,800,000 ms (8
     * h) at 10, tied to the given job key through its EventID.
     */
    private fun holidayIn(jobKey: String): HolidayEvent {
        val start = LocalDate(2024, 3, 12).toDateTimeAtStartOfDay()
        return HolidayEvent("Off", Interval(start, start.plusDays(1)), DurationCost(28_800_000L, 10f),
            HolidayEvent.HolidayType.Holiday, BusinessEventExtras(0, "", Color.BLUE), eventId = EventID(null, jobKey))
    }

    /**
     * Reads the Job field of the stored record at node path, user id, March 2024 month key and
     * event id. The month is fixed to match holidayIn.
     */
    private fun jobOf(event: HolidayEvent): Any? = FirebaseDatabase.getInstance().getReference(
        "${HolidayCodec.nodePath}/${FirebaseDatabaseManager.getUserId()}/" +
            "${FirebaseDatabaseManager.monthKey(YearMonth(2024, 3))}/${event.id}/Job").get().result.value

    /** Signed in with records already saved, MainActivity on the jobs page, multiple jobs bought. */
    private fun openJobsPage(email: String, records: () -> Unit): Pair<MainActivity, JobsTabFragment> {
        AppPreferences.welcomeFinished.save(true, context)
        // A device on line: the page checks for that before it changes records.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the internet capability, so the page's online check passes.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1")
        FirebaseDatabaseManager.refresh(null)
        // Fixtures are written before the activity exists, so the page lists them on its first
        // load.
        records()
        idle()
        // Built straight from its own intent, skipping StartupActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java))
            .setup().get()
        main.navigateTo(JobsTabFragment.PAGE_NUMBER)
        idle()
        Purchases.grantEntitlementForTest("multiple_jobs")
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as JobsTabFragment
        // Waits until the list shows as many rows as the database holds jobs, because rows arrive
        // after the page opens.
        idleUntil { rows(page).adapter!!.itemCount == jobNames().size }
        return main to page
    }

    private fun rows(page: JobsTabFragment) = page.requireView().findViewById<RecyclerView>(R.id.listView_jobs_fjt)

    /**
     * Reads names from the adapter in position order, which is the order the page displays.
     */
    private fun rowNames(page: JobsTabFragment) = rows(page).let { list ->
        (0 until list.adapter!!.itemCount).map { (list.adapter as adapter.JobsAdapter2).getItemAt(it) as Job }.map { it.name }
    }

    /** Long-presses a row and picks the entry from its context menu, as the window does. */
    private fun chooseOnRow(main: MainActivity, page: JobsTabFragment, position: Int, title: Int) {
        // The unassigned-records entry shows once their count has come in.
        var item: MenuItem? = null
        // The menu is rebuilt on every round because its entries can change once background counts
        // arrive.
        idleUntil {
            val menu = ContextMenuBuilder(main)
            // Asks the row's own view to fill the menu, as a long-press would.
            rows(page).findViewHolderForAdapterPosition(position)!!.itemView.createContextMenu(menu)
            // Entries are matched by their displayed title, the resource string resolved in the
            // activity.
            item = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == main.getString(title) }
            item != null
        }
        // FEATURE_CONTEXT_MENU routes the item the way the window delivers a context-menu choice.
        // The !! fails the test if the entry never appeared.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item!!)
        idle()
    }

    @Test
    fun aJobsColourShowsInItsRow() {
        // The literal is a Long in Kotlin; toInt keeps its low 32 bits as the signed ARGB Int that
        // colours use.
        val green = 0xFF80FF00.toInt()
        val (_, page) = openJobsPage("colour@example.com") {
            FirebaseDatabaseManager.addJob(Job("Bakery", null, null, IconColorInfo(0, green, 0), null))
        }

        val colour = rows(page).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.label_text)
        assertTrue(colour.isShown && colour.width > 0 && colour.height > 0)
        // The row draws the job colour as the fill of a GradientDrawable on its label view, which
        // must be visible and have a size.
        assertEquals(green, (colour.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun movingAJobDownSavesTheNewOrder() {
        val (main, page) = openJobsPage("order@example.com") {
            addJob("Shop", 0)
            addJob("Bakery", 1)
            addJob("Garage", 2)
        }
        assertEquals(listOf("Shop", "Bakery", "Garage"), rowNames(page))

        // Moving row 0 down swaps the first two priorities: Shop goes from 0 to 1 and Bakery from
        // 1 to 0, while Garage keeps 2.
        chooseOnRow(main, page, 0, R.string.contextmenu_view_job_move_down)

        val priorities = FirebaseDatabaseManager.getJobsRef()!!.get().result.children
            .associate { it.child("Name").value to (it.child("Priority").value as Number).toInt() }
        assertEquals(mapOf("Bakery" to 0, "Shop" to 1, "Garage" to 2), priorities)
        assertEquals(listOf("Bakery", "Shop", "Garage"), rowNames(page))
    }

    @Test
    fun unassignedRecordsMoveToTheChosenJob() {
        // A record under the default job key counts as unassigned.
        val unassigned = holidayIn(Job.JobDefaults.defaultKey())
        lateinit var bakery: String
        val (main, page) = openJobsPage("unassigned@example.com") {
            addJob("Shop", 0)
            bakery = addJob("Bakery", 1)
            FirebaseDatabaseManager.saveEvent(unassigned)
        }

        // Row 1 is Bakery, because rows follow priority.
        chooseOnRow(main, page, 1, R.string.contextmenu_moveUnassignedIntervalsToThisJob)
        idleUntil { jobOf(unassigned) == bakery }

        assertEquals(bakery, jobOf(unassigned))
    }

    /**
     * Lists a view and every descendant, depth first, with the view itself first.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The row's delete entry, then the dialog's choice of what becomes of the job's records. */
    private fun deleteOnRow(main: MainActivity, page: JobsTabFragment, position: Int, choice: DeleteJobDialog.DeleteJobModality) {
        chooseOnRow(main, page, position, R.string.common_delete)
        // Waits until the delete dialog is actually showing, not just added as a fragment.
        idleUntil { main.supportFragmentManager.fragments.any { it is DeleteJobDialog && it.dialog?.isShowing == true } }
        val modality = (main.supportFragmentManager.fragments.single { it is DeleteJobDialog } as DeleteJobDialog)
            .dialog as AlertDialog
        // The item click picks the modality by its list position, taken from the enum's value; the
        // positive button then applies it.
        modality.listView.performItemClick(null, choice.value, 0)
        modality.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun deletingAJobWithRecordsKeepsThemOrTransfersThemThroughTheDialog() {
        lateinit var shopRecord: HolidayEvent
        lateinit var garageRecord: HolidayEvent
        lateinit var bakery: String
        val (main, page) = openJobsPage("transfer@example.com") {
            // Shop and Garage each get one record; Bakery has none and is the transfer target.
            shopRecord = holidayIn(addJob("Shop", 0))
            bakery = addJob("Bakery", 1)
            garageRecord = holidayIn(addJob("Garage", 2))
            FirebaseDatabaseManager.saveEvent(shopRecord)
            FirebaseDatabaseManager.saveEvent(garageRecord)
        }

        fun deleteDialogShown() = main.supportFragmentManager.fragments.any { it is DeleteJobDialog && it.dialog?.isShowing == true }
        // Ask to delete the shop, then think better of it.
        chooseOnRow(main, page, 0, R.string.common_delete)
        idleUntil { deleteDialogShown() }
        // Its buttons take a click only two seconds after the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        ((main.supportFragmentManager.fragments.single { it is DeleteJobDialog } as DeleteJobDialog).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()

        // Delete the garage and keep its records: they go back to no job, and no dialog comes back.
        deleteOnRow(main, page, 2, DeleteJobDialog.DeleteJobModality.LEAVE_UNTOUCHED)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { jobNames().size == 2 && rowNames(page).size == 2 }
        // A few extra rounds let late background results land, so the next assertion sees the
        // settled state.
        repeat(20) { Thread.sleep(50); idle() } // any late count has come in
        assertEquals(Job.JobDefaults.defaultKey(), jobOf(garageRecord))
        assertEquals(false, deleteDialogShown())

        // Delete the shop and move its records: the destination list offers the other job only,
        // and choosing it asks for confirmation.
        deleteOnRow(main, page, 0, DeleteJobDialog.DeleteJobModality.TRANSFER)
        // The destination list is the only ListView anywhere in the latest dialog's view tree.
        val destinations = ShadowDialog.getLatestDialog().window!!.decorView.all().filterIsInstance<ListView>().single()
        // Shop is being deleted and Garage is already gone, so Bakery is the only destination
        // left.
        assertEquals(listOf("Bakery"), (0 until destinations.adapter.count).map { (destinations.adapter.getItem(it) as Job).name })
        destinations.performItemClick(null, 0, 0)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { jobNames().keys == setOf(bakery) && rowNames(page).size == 1 }

        assertEquals(setOf(bakery), jobNames().keys)
        // The shop's record now belongs to Bakery.
        assertEquals(bakery, jobOf(shopRecord))
        assertEquals(listOf("Bakery"), rowNames(page))
    }
}
