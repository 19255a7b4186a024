/*
 * Tests the alarms of a working profile. @Before saves a "Day shift" profile, 08:00 to 16:00 at 12
 * per hour, with begin and end alarms on every WeekDay. Opening MainActivity schedules both
 * alarms. Firing the begin alarm posts a "workingProfiles" notification, and tapping it leads to a
 * dialog that saves today's 08:00 to 16:00 interval. Turning the switch off on the profiles tab
 * cancels both alarms. A direct broadcast whose weekdays leave out today posts nothing. AlarmTime
 * is an import alias that keeps the notifications WorkingInterval apart from
 * app.interval2.WorkingInterval.
 */
package solrilix.bsg.workinghours4b.notifications

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.data.events.WorkingEventMapper
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.model.WeekDay
import app.notifications.workinginterval.WorkingInterval as AlarmTime
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import java.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime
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
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.navigation.WorkingProfilesTabFragment

@RunWith(RobolectricTestRunner::class)
class NotificationSchedulerTest {

    /**
     * The application context, fetched again on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Runs everything queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A signed-in user with a profile 08:00-16:00 at 12/h whose begin and end alarms ring every day. */
    @Before
    fun saveProfile() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        // The profile's event is built on 2024-03-04, yet the saved event is checked on today's
        // date, so only its times of day carry over.
        val start = LocalDate(2024, 3, 4).toDateTimeAtStartOfDay()
        val event = WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
            BusinessEventExtras(5, "site A")
        )
        // Every WeekDay value, so both alarms cover each day of the week.
        val everyDay = WeekDay.values().toSet()
        // Begin alarm at 08:00 first and end alarm at 16:00 fourth; the other four slots are null.
        val alarms = ProfileAlarms(
            AlarmTime(LocalTime(8, 0), everyDay, false, 0), null, null,
            AlarmTime(LocalTime(16, 0), everyDay, false, 0), null, null
        )
        // The profile is stored, and idling lets the write go through before each test starts.
        FirebaseDatabaseManager.addProfile(WorkingProfile("Day shift", event, alarms))
        idle()
    }

    @Test
    fun beginAlarmPostsANotificationWhoseTapRegistersTheProfilesDay() {
        // Opening the app sets the alarms of the loaded profiles.
        Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
        // Idling lets MainActivity load the profiles and set their alarms.
        idle()
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // One alarm for the begin time and one for the end time.
        assertEquals(2, alarms.size)
        // The begin alarm is the one whose intent has TAG_WORKING_PROFILE_IS_START set to true;
        // single fails unless exactly one alarm has it.
        val begin = alarms.single { shadowOf(it.operation).savedIntent.getBooleanExtra("TAG_WORKING_PROFILE_IS_START", false) }
        // RTC_WAKEUP, unlike the RTC reminder alarms set on boot.
        assertEquals(AlarmManager.RTC_WAKEUP, begin.type)
        // Repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, begin.interval)
        // triggerAtTime is read as a local time of day in the default zone and must be 08:00.
        assertEquals(listOf(8, 0), LocalTime(begin.triggerAtTime).let { listOf(it.hourOfDay, it.minuteOfHour) })

        // The alarm fires: its receiver posts the profile's notification.
        begin.operation!!.send()
        idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("workingProfiles", posted.channelId)
        // The text gives the alarm's time of day, e.g. "starts 08:00 AM".
        assertTrue(shadowOf(posted).contentText.toString(), shadowOf(posted).contentText.matches(Regex(".+ 08:00( AM)?")))
        // The intent a tap on the notification would deliver, used to build the next MainActivity.
        val tapped = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tapped.component?.className)

        // Tapping it opens MainActivity, which offers the profile's interval for today; OK saves it.
        Robolectric.buildActivity(MainActivity::class.java, tapped).setup()
        // The dialog takes clicks a moment after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // The real current date, since this test does not fix the clock; the saved event is looked
        // up in the month that contains today.
        val today = LocalDate.now()
        val saved = FirebaseDatabaseManager.workingRefFor(YearMonth(today.year, today.monthOfYear)).get().result
            .children.mapNotNull { WorkingEventMapper.fromSnapshot(it) }.single()
        val normal = (saved.interval as WorkingInterval).normalInterval
        // Start and end are today at 08:00 and 16:00 in millis, and the hourly cost 12 comes from
        // the profile.
        assertEquals(
            listOf(today.toDateTime(LocalTime(8, 0)).millis, today.toDateTime(LocalTime(16, 0)).millis, 12f),
            listOf(normal.startMillis, normal.endMillis, normal.hourlyCost)
        )
    }

    @Test
    fun switchingTheProfilesNotificationsOffCancelsItsAlarms() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup().get()
        idle()
        val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
        assertEquals(2, alarmManager.scheduledAlarms.size)

        // The switch is on the working profiles tab, so that tab is opened first.
        main.navigateTo(WorkingProfilesTabFragment.PAGE_NUMBER)
        idle()
        main.findViewById<View>(R.id.fragAlarmNotifications_switch_enable).performClick()
        idle()

        // Both alarms are gone once notifications are switched off.
        assertEquals(0, alarmManager.scheduledAlarms.size)
    }

    @Test
    fun anAlarmOnADayTheProfileDoesNotCoverPostsNothing() {
        // All WeekDays whose code differs from today's Joda day of week, so the set never includes
        // today.
        val otherDays = WeekDay.values().filter { it.code != LocalDate.now().dayOfWeek }.toSet()
        // Explicit broadcast straight to the receiver with a profile key, the time "0800" and the
        // weekdays encoded by ProfileAlarms.WeekdayCodec.
        context.sendBroadcast(
            Intent(context, NotificationsBroadcastReceiver::class.java)
                .putExtra("TAG_WORKING_PROFILE_KEY", "p1")
                .putExtra("TAG_NOTIFICATION_TIME", "0800")
                .putExtra("TAG_NOTIFICATION_WEEKDAYS", ProfileAlarms.WeekdayCodec.formatWeekdays(otherDays))
        )
        idle()

        // Today is not among the weekdays given, so no notification is posted.
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
