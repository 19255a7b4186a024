/*
 * Drives the partial working interval widget through its button broadcasts, with Joda's clock
 * fixed at each press, and checks what comes out. Pressing IN/OUT twice records a day and starts
 * MainActivity with the widget's prefix, from which BaseWidget.registrableInterval rebuilds the
 * start and end. With two pause presses in between, confirming MainActivity's dialog saves one
 * interval with its pause to the database. An update more than 24 hours after IN clears the stored
 * start. The clock goes back to system time after each test, so a fixed time never carries into
 * the next.
 */
package solrilix.bsg.workinghours4b.widget

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.data.events.WorkingEventMapper
import app.database.FirebaseDatabaseManager
import app.interval2.WorkingInterval
import app.preferences2.AppPreferences
import app.widget.BaseWidget
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class PartialWorkingIntervalWidgetTest {

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    /** Presses the widget's IN/OUT button at the given time, as its click broadcast does. */
    private fun pressPeriodButton(at: DateTime) {
        // The widget reads the time through Joda, so fixing it here stamps the press with exactly
        // this instant and lets the assertions compare millis.
        DateTimeUtils.setCurrentMillisFixed(at.millis)
        PartialWorkingIntervalWidget().onReceive(
            context,
            Intent(context, PartialWorkingIntervalWidget::class.java).setAction(BaseWidget.ACTION_BTN_PERIOD_PRESSED)
        )
    }

    @Test
    fun inThenOutRegistersTheDayInMainActivity() {
        val start = DateTime(2024, 3, 4, 8, 0)
        val end = DateTime(2024, 3, 4, 16, 0)

        pressPeriodButton(start)
        // The first press only opens the day, so no activity may have started yet.
        assertNull(shadowOf(context).nextStartedActivity)
        pressPeriodButton(end)

        val started = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("RegisterWorkingIntervalWidget", started.action)
        // This extra names the widget's storage prefix; registrableInterval reads the stored start
        // and end back through it.
        val prefix = started.getStringExtra("TAG_RegisterWorkingIntervalWidget_PREF_TAG")
        assertEquals(PartialWorkingIntervalWidget().prefix, prefix)
        val interval = BaseWidget.registrableInterval(prefix, context).interval!!
        assertEquals(start.millis, interval.start.millis)
        assertEquals(end.millis, interval.end.millis)
    }

    @Test
    fun inPauseResumeOutIsSavedFromMainActivity() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        val day = DateTime(2024, 3, 4, 0, 0)

        // Each button's click broadcast, as the home screen sends it.
        for ((action, hour) in listOf(
            BaseWidget.ACTION_BTN_PERIOD_PRESSED to 8.0, BaseWidget.ACTION_BTN_PAUSE_PRESSED to 12.0,
            BaseWidget.ACTION_BTN_PAUSE_PRESSED to 12.5, BaseWidget.ACTION_BTN_PERIOD_PRESSED to 16.0
        )) {
            // hour * 60 is cut to whole minutes: 8.0 gives 480 and 12.5 gives 750, so the pause
            // ends at 12:30.
            DateTimeUtils.setCurrentMillisFixed(day.plusMinutes((hour * 60).toInt()).millis)
            context.sendBroadcast(Intent(context, PartialWorkingIntervalWidget::class.java).setAction(action))
            // sendBroadcast only queues delivery; idling the main looper runs onReceive now,
            // before the clock moves to the next press.
            shadowOf(Looper.getMainLooper()).idle()
        }

        val started = shadowOf(context).nextStartedActivity
        assertEquals("RegisterWorkingIntervalWidget", started.action)
        Robolectric.buildActivity(MainActivity::class.java, started).setup()
        // The dialog takes clicks a moment after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() requires exactly one mapped entry for March 2024, so a missing save and a
        // doubled save both fail.
        val saved = FirebaseDatabaseManager.workingRefFor(YearMonth(2024, 3)).get().result
            .children.mapNotNull { WorkingEventMapper.fromSnapshot(it) }.single().interval as WorkingInterval
        assertEquals(listOf(day.plusHours(8).millis, day.plusHours(16).millis),
            listOf(saved.normalInterval.startMillis, saved.normalInterval.endMillis))
        assertEquals(listOf(day.plusHours(12).millis, day.plusMinutes(750).millis),
            listOf(saved.pause!!.startMillis, saved.pause!!.endMillis))
    }

    @Test
    fun anUpdateDropsADayStartedMoreThan24HoursAgo() {
        pressPeriodButton(DateTime(2024, 3, 4, 8, 0))
        val widget = PartialWorkingIntervalWidget()
        assertEquals(DateTime(2024, 3, 4, 8, 0).millis, widget.getStore(context).normalStart?.millis)

        // 25 hours after the stored 08:00 start.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2024, 3, 5, 9, 0).millis)
        PartialWorkingIntervalWidget.requestUpdate(context)
        // Runs whatever the update queued on the main looper before the store is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(widget.getStore(context).normalStart)
    }
}
