/*
 * Drives the floating badge end to end under Robolectric. The preference switch posts a
 * notification, and that notification's button starts the BadgeBubble service. Touches on the
 * service's overlay open a recorder, and two taps at fixed clock times record a day.
 * MainActivity's dialog then saves that day to the database. Every step uses the same application
 * context, main looper, window-manager overlay list and Joda clock, and each step only sees the
 * previous step's effects after the looper has been idled. Switching the setting off at the end
 * undoes the notification and the service.
 */
package solrilix.bsg.workinghours4b.gui.services

import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.data.events.WorkingEventMapper
import app.database.FirebaseDatabaseManager
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import app.preferences2.BubbleManager
import com.google.firebase.auth.FirebaseAuth
import com.takisoft.preferencex.SwitchPreferenceCompat
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.FloatingBadgeInterfacePreferenceFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BadgeBubbleTest {

    /**
     * A getter, so each use fetches the application context again; the notification, window and
     * service shadows are all reached through it.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Runs everything queued on the main looper; posted notifications, service starts and clicks
     * handled by post take effect only after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Restores Joda's system clock after each test, because the recording loop fixes it with
     * setCurrentMillisFixed and later tests in the same process would otherwise read that fixed
     * time.
     */
    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * The bubble and the recorder are added straight to the WindowManager rather than to an
     * activity, so the shadow's list of added views is the only place to find them.
     */
    private fun overlayViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java)).views

    @Test
    fun badgeRecordsADayThatMainActivitySaves() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // Makes Settings.canDrawOverlays report true for the rest of the test, as the bubble is
        // shown in overlay windows.
        ShadowSettings.setCanDrawOverlays(true)

        // The setting turns the badge on: its notification is posted.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Robolectric records started activities without running them, so the intent captured here
        // is used on the next line to build the real SettingsCompatActivity.
        SettingsCompatActivity.start(caller, null, FloatingBadgeInterfacePreferenceFragment::class)
        val settings = Robolectric.buildActivity(SettingsCompatActivity::class.java, shadowOf(caller).nextStartedActivity)
            .setup().get()
        val page = settings.supportFragmentManager.findFragmentById(R.id.fragment_container) as FloatingBadgeInterfacePreferenceFragment
        // The switch is looked up by its preference key string; the !! fails the test at once if
        // that key is not on the page.
        val switch = page.findPreference<SwitchPreferenceCompat>(context.getString(R.string.pref_working_interval_floating_badge))!!
        switch.performClick()
        idle()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // single() also asserts there is exactly one notification, so none or a second one fails
        // here.
        val posted = notifications.allNotifications.single()
        assertEquals("default_badge_bubble", posted.channelId)

        // Its show button starts the bubble service; the start intent puts the bubble on screen.
        posted.contentView.apply(context, FrameLayout(context)).findViewById<View>(R.id.fr_context_bubble_button).performClick()
        idle()
        // Pops the recorded start intent; Robolectric does not create the service itself, so it is
        // built from this intent next.
        val start = shadowOf(context).nextStartedService
        assertEquals(BadgeBubble::class.java.name, start.component?.className)
        // create() runs onCreate, then startCommand(0, 1) runs onStartCommand with flags 0 and
        // start id 1 on the captured intent.
        val service = Robolectric.buildService(BadgeBubble::class.java, start).create().startCommand(0, 1)
        idle()
        assertTrue(BubbleManager.isActive(context))
        // The recording text identifies the bubble among the overlay views; single with a
        // predicate fails if none or several match.
        val bubble = overlayViews().single { it.findViewById<View>(R.id.bubble_recording_text) != null }

        // A tap opens the recorder; IN at 08:00 and OUT at 16:00 finish the day.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle()
        val recorder = overlayViews().single { it.findViewById<View>(R.id.bubble_recorder_view) != null }
        // Midnight of 2024-03-04; plusHours(8) gives 08:00 and plusHours(16) gives 16:00 on that
        // day.
        val day = DateTime(2024, 3, 4, 0, 0)
        for (hour in listOf(8, 16)) {
            // The clock is fixed before each click, so the recorder reads 08:00 as the IN time and
            // 16:00 as the OUT time.
            DateTimeUtils.setCurrentMillisFixed(day.plusHours(hour).millis)
            recorder.findViewById<View>(R.id.container_normal_vrcwi).performClick()
            idle()
        }

        // The recorded event is handed to MainActivity, whose dialog saves it.
        val register = shadowOf(context).nextStartedActivity
        assertEquals("RegisterWorkingEventFloatingBadge", register.action)
        // MainActivity is built with the intent the recorder sent, so it receives the
        // "RegisterWorkingEventFloatingBadge" action.
        Robolectric.buildActivity(MainActivity::class.java, register).setup()
        // The dialog takes clicks a moment after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The ref for March 2024 matches the recorded day. get().result is read without waiting,
        // so this relies on the task having completed by this point.
        val saved = FirebaseDatabaseManager.workingRefFor(YearMonth(2024, 3)).get().result
            .children.mapNotNull { WorkingEventMapper.fromSnapshot(it) }.single().interval as WorkingInterval
        // Start and end are compared as epoch millis against 08:00 and 16:00 of the same day.
        assertEquals(listOf(day.plusHours(8).millis, day.plusHours(16).millis),
            listOf(saved.normalInterval.startMillis, saved.normalInterval.endMillis))

        // Turning the setting off removes the notification and stops the service, which takes its views away.
        switch.performClick()
        idle()
        assertTrue(notifications.allNotifications.isEmpty())
        // The stop is only recorded by the shadow and does not destroy the service, hence
        // destroy() is called on the next line.
        assertEquals(BadgeBubble::class.java.name, shadowOf(context).nextStoppedService.component?.className)
        assertFalse(BubbleManager.isActive(context))
        // onDestroy is what takes the overlay views away, so the check that follows only holds
        // after this call.
        service.destroy()
        assertTrue(overlayViews().none { it.findViewById<View>(R.id.bubble_recording_text) != null })
    }
}
