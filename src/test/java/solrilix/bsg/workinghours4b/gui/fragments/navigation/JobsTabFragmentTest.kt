package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.helpers.IconColorInfo
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
import jobs.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.JobPickerDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class JobsTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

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
        FirebaseDatabaseManager.addJob(Job("Shop", null, null, IconColorInfo(0, Color.RED, 0), null))
        main.navigateTo(JobsTabFragment.PAGE_NUMBER)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container)!!.requireView()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btn_unlock).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.layout_unlocked_fjt).visibility)

        // The test's grant stands for the store. Nothing in this build loads product details, so
        // the unlock button starts no flow; the test calls what the billing listener calls.
        Purchases.grantEntitlementForTest("multiple_jobs")
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()

        assertEquals(View.GONE, (page.findViewById<View>(R.id.btn_unlock).parent as View).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layout_unlocked_fjt).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.listView_jobs_fjt).visibility)
    }

    private fun jobNames(): Map<String, Any?> =
        FirebaseDatabaseManager.getJobsRef()!!.get().result.children.associate { it.key!! to it.child("Name").value }

    private fun saveInPicker(main: MainActivity, name: String) {
        val picker = main.supportFragmentManager.findFragmentByTag(JobPickerDialog.TAG_JOB_PICKER_DIALOG) as JobPickerDialog
        val dialog = picker.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.txt_job_name_vjp)!!.setText(name)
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
        Purchases.grantEntitlementForTest("multiple_jobs")
        MainActivity::class.java.getDeclaredMethod("onPurchasesUpdated").apply { isAccessible = true }.invoke(main)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as JobsTabFragment

        page.requireView().findViewById<View>(R.id.btn_addNewJob).performClick()
        idle()
        saveInPicker(main, "Bakery")
        val key = jobNames().entries.single { it.value == "Bakery" }.key

        // The row's context menu: edit the only job.
        page.onContextItemSelected(RoboMenuItem(R.id.contextMenu_ViewJob_edit))
        idle()
        saveInPicker(main, "Bakery North")

        assertEquals(mapOf(key to "Bakery North"), jobNames())
    }
}
