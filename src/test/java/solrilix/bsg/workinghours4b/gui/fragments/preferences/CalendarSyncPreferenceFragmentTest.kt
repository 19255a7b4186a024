/*
 * Robolectric tests for the calendar sync settings page: the paywall for users without a purchase,
 * a Google calendar sync into a fake device calendar, and a cancelled Microsoft sign-in.
 * DeviceCalendar stands in for the system calendar provider and records every inserted row. open
 * grants calendar permissions and starts the page in SettingsCompatActivity, and waitFor polls
 * while the sync's worker threads post results to the main looper. Tests grant the "ads_remove"
 * entitlement through Purchases and refresh PremiumManager before opening the page; revokeGrants
 * undoes that after each test so the next one starts without it.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.test.core.app.ApplicationProvider
import app.billing.PremiumManager
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.preferences2.AppPreferences
import app.preferences2.CalendarPreferences
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.auth.FirebaseAuth
import com.revenuecat.purchases.Purchases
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
import org.robolectric.shadows.ShadowToast
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.PaywallFragment

@RunWith(RobolectricTestRunner::class)
class CalendarSyncPreferenceFragmentTest {

    /** The device calendar: keeps the events it is given, has no calendars of its own. */
    class DeviceCalendar : ContentProvider() {
        /**
         * Copies of every inserted row, in insert order.
         */
        val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * Returns an empty cursor with only the requested columns, so any lookup finds nothing.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(projection ?: emptyArray())
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Stores a copy, so later changes to the caller's values cannot alter what the test
            // reads.
            events.add(ContentValues(values))
            // The id is the row count after adding, so the first insert yields the URI ending in
            // /1.
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }
        /**
         * Updates and deletes report zero rows touched and change nothing.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Both calendar permissions are granted to the application before the page starts.
     */
    private fun open(): CalendarSyncPreferenceFragment {
        shadowOf(ApplicationProvider.getApplicationContext<RootApplication>())
            .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val intent = Intent(context, SettingsCompatActivity::class.java)
            .putExtra("RequestedPage", CalendarSyncPreferenceFragment::class.java.name)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, intent).setup().get()
        idle()
        return settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as CalendarSyncPreferenceFragment
    }

    /** The sync runs on worker threads; their results reach the main looper. */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            if (done()) return
            idle()
            Thread.sleep(50)
        }
    }

    private fun CalendarSyncPreferenceFragment.google() =
        findPreference<SwitchPreferenceCompat>("pref_google_calendar_sync")!!

    @After
    fun revokeGrants() {
        // Removes entitlements granted for a test and refreshes premium state, so no later test
        // starts with a purchase.
        Purchases.revokeEntitlementsForTest()
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        idle()
    }

    @Test
    fun withoutThePurchaseTheSwitchShowsThePaywallAndStaysOff() {
        val page = open()

        page.google().performClick()
        idle()
        // Exactly one paywall must be among the page's child fragments.
        val paywall = page.childFragmentManager.fragments.filterIsInstance<PaywallFragment>().single()
        paywall.dialog!!.findViewById<View>(R.id.second_card_view).performClick()
        idle()

        // Clicking the second card gives the restore success toast, yet the paywall stays, the
        // switch stays off and the saved flag stays false.
        assertEquals(context.getString(R.string.restore_purchase_success), ShadowToast.getTextOfLatestToast())
        assertTrue(paywall.isAdded)
        assertFalse(page.google().isChecked)
        assertFalse(CalendarPreferences.googleCalendarSync.load(context))
    }

    @Test
    fun syncNowWritesTheSavedEventsIntoTheDeviceCalendar() {
        // Registered under the calendar authority, so the app's resolver calls on the calendar
        // reach this provider.
        val calendar = Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
        Purchases.grantEntitlementForTest("ads_remove")
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Day 10 of the current month, because the range picker offers the current month.
        val start = LocalDate.now().withDayOfMonth(10).toDateTimeAtStartOfDay()
        val working = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)))
        FirebaseDatabaseManager.saveEvent(working)
        val page = open()

        page.google().performClick()
        idle()
        assertTrue(CalendarPreferences.googleCalendarSync.load(context))
        page.findPreference<Preference>("pref_calendar_sync_now")!!.performClick()
        idle()
        // The range picker offers the current month; the user confirms it.
        val picker = page.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
        picker.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        waitFor { calendar.events.isNotEmpty() }

        val written = calendar.events.single()
        // The written row has the event's start and end in milliseconds and the business event
        // title.
        assertEquals(start.plusHours(8).millis, written.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(start.plusHours(16).millis, written.getAsLong(CalendarContract.Events.DTEND))
        assertEquals(context.getString(R.string.businessEvent), written.getAsString(CalendarContract.Events.TITLE))
        // The saved event keeps the calendar entry's id, so the next sync updates it.
        fun storedId(): String? {
            // A fresh cache that reloads the month, so the id is read from stored data.
            val cache = LocalCache(context)
            idle()
            cache.remoteCache.loadMonth(YearMonth(start), null)
            idle()
            return CalendarDataRepository.queryForMonth(YearMonth(start), null, cache, null, SortOrder.ASC)
                .single().let { (it as WorkingEvent).info?.googleId }
        }
        waitFor { storedId() != null }
        // The id stored on the event equals the value the sync put in the uid2445 column of the
        // written row.
        assertEquals(written.getAsString("uid2445"), storedId())
    }

    @Test
    fun outlookStaysOffWhenTheMicrosoftSignInIsCancelled() {
        Purchases.grantEntitlementForTest("ads_remove")
        PremiumManager.refreshCustomerInfo(context) { _, _ -> }
        val page = open()
        val outlook = page.findPreference<SwitchPreferenceCompat>("pref_microsoft_calendar_sync")!!

        outlook.performClick()
        // Waits up to about five seconds for the switch to be enabled.
        waitFor { outlook.isEnabled }

        // No paywall appears because the entitlement was granted.
        assertTrue(page.childFragmentManager.fragments.none { it is PaywallFragment })
        assertTrue(outlook.isEnabled)
        assertFalse(outlook.isChecked)
        // After the cancel the switch is off, the progress row is hidden and the saved flag is
        // false.
        assertFalse(page.findPreference<Preference>("pref_progress_settings_calendar")!!.isVisible)
        assertFalse(CalendarPreferences.microsoftCalendarSync.load(context))
    }
}
