/*
 * Checks the automatic jobs selection switch on the Jobs settings page through its effect on the
 * main screen. A job and two profiles linked to it are saved. One event is recorded from a profile
 * with the switch off and one with it on. With the switch off, the main screen's job filter stays
 * empty and the last job stays the default. With it on, both become the profile's job. The
 * SignedInMain helper supplies the signed-in main screen, the context, idling and dialog access.
 * The multiple_jobs grant made before the main screen starts is revoked after each test.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.database.FirebaseDatabaseManager
import app.event2.WorkingProfile
import app.helpers.IconColorInfo
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import com.revenuecat.purchases.Purchases
import app.billing.PremiumManager
import com.takisoft.preferencex.SwitchPreferenceCompat
import jobs.Job
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.WorkingProfilesTabFragment
import solrilix.bsg.workinghours4b.gui.views.GenericItemTooledView

@RunWith(RobolectricTestRunner::class)
class JobsInterfacePreferenceFragmentTest {

    @After
    fun revokeGrants() {
        Purchases.revokeEntitlementsForTest()
        PremiumManager.refreshCustomerInfo(SignedInMain.context) { _, _ -> }
    }

    /** Turns the switch on the Jobs page, opened as the program opens it, to [on]. */
    private fun setAutomaticSelection(main: MainActivity, on: Boolean) {
        // Settings are started the way the program starts them. The test then builds the activity
        // from the intent the main screen started, so the same extras reach the page.
        SettingsCompatActivity.start(main, null, JobsInterfacePreferenceFragment::class)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val page = settings.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as JobsInterfacePreferenceFragment
        val switch = page.findPreference<SwitchPreferenceCompat>("pref_automatic_jobs_selection")!!
        // Clicks only when the state differs, so calling this twice with the same value changes
        // nothing.
        if (switch.isChecked != on) switch.performClick()
        SignedInMain.idle()
        // The page is closed completely before the stored value is checked against on.
        settings.pause().stop().destroy()
        assertEquals(on, AppPreferences.automaticJobsSelection.load(SignedInMain.context))
    }

    /** Records today's event from the profile at [row] on the profiles page. */
    private fun recordFromProfile(main: MainActivity, row: Int) {
        // Switches the main screen to the profiles page, and the idle lets the page's list fill.
        main.navigateTo(WorkingProfilesTabFragment.PAGE_NUMBER)
        SignedInMain.idle()
        val list = main.supportFragmentManager.findFragmentById(R.id.body_container)!!
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Gives the list a measured size and layout so it binds its rows. Without layout,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        (list.findViewHolderForAdapterPosition(row)!!.itemView as GenericItemTooledView<*>).addButton.performClick()
        SignedInMain.idle()
        // The add button opens a dialog for today's event, and its positive button records it.
        main.shownDialog().clickPositive()
    }

    @Test
    fun automaticSelectionPutsARecordedEventsJobInTheMainScreensFilter() {
        // A user who bought multiple jobs before this start.
        Purchases.grantEntitlementForTest("multiple_jobs")
        // The refresh lets PremiumManager see the grant before the main screen starts.
        PremiumManager.refreshCustomerInfo(SignedInMain.context) { _, _ -> }
        val main = SignedInMain.start("auto-jobs@example.com")
        FirebaseDatabaseManager.addJob(Job("Farm", null, null, IconColorInfo(0, Color.BLUE, 1), null))
        SignedInMain.idle()
        // The key the database gave the new job is read back. single() fails if the jobs list
        // holds anything but this one job.
        val farm = FirebaseDatabaseManager.getJobsRef()!!.get().result.children.single().key!!
        val today = LocalDate.now().toDateTimeAtStartOfDay()
        for (hour in listOf(6, 14)) {
            // Two 4-hour intervals today, 06:00 to 10:00 and 14:00 to 18:00, at 12 an hour. They
            // make the profiles "Farm 6" and "Farm 14", both linked to the farm key.
            val interval = WorkingInterval(normalInterval = PaidInterval(today.plusHours(hour), today.plusHours(hour + 4), 12f))
            FirebaseDatabaseManager.addProfile(WorkingProfile("Farm $hour", interval, null, false, null, false, null).apply { jobKey = farm })
        }
        SignedInMain.idle()

        setAutomaticSelection(main, false)
        // Row 0 is recorded with the switch off.
        recordFromProfile(main, 0)
        // The main screen's job filter stays as it was, and so the next event gets the default job.
        assertEquals(emptyList<String>(), AppPreferences.selectedJobs.read(SignedInMain.context).toList())
        // With the filter unchanged, the last job stays the default job key.
        assertEquals(Job.JobDefaults.defaultJobKey(), AppPreferences.getLastJob(SignedInMain.context))

        setAutomaticSelection(main, true)
        // Row 1 is recorded with the switch on.
        recordFromProfile(main, 1)
        assertEquals(listOf(farm), AppPreferences.selectedJobs.read(SignedInMain.context).toList())
        assertEquals(farm, AppPreferences.getLastJob(SignedInMain.context))
        // Both saved events carry the farm job, including the one recorded with the switch off.
        // The profile's job goes on the event either way, and the switch changes only the filter
        // and the last job.
        assertEquals(listOf(farm, farm), SignedInMain.savedEvents(YearMonth.now()).map { it.jobId })
    }
}
