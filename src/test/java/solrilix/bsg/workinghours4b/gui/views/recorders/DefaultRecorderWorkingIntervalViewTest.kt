/*
 * Drives DefaultRecorderWorkingIntervalView with clicks at fixed Joda clock times. Each time, it
 * reads back the automaton that the view stores in preferences through
 * recoverLastWorkingIntervalAutomatonFromPreferences. The tests check three things: a stop 48
 * hours after the start clears the record and starts nothing; reset acts only on a second click; a
 * touch on the early entry icon reaches its row and records the early entry. releaseClock restores
 * the system clock after each test.
 */
package solrilix.bsg.workinghours4b.gui.views.recorders

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
class DefaultRecorderWorkingIntervalViewTest {

    /**
     * The application context, fetched again on each use.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Monday 2024-03-04 at 08:00, the start time used by all three tests.
     */
    private val monday = DateTime(2024, 3, 4, 8, 0)

    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * The clock is fixed before the click so the view records that exact time, and the looper is
     * idled so posted work finishes before the caller checks the result.
     */
    private fun DefaultRecorderWorkingIntervalView.tap(id: Int, at: DateTime) {
        DateTimeUtils.setCurrentMillisFixed(at.millis)
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the stored automaton again on each call, using the same preference tag prefix the view
     * writes under.
     */
    private fun stored() = WorkingIntervalRecorderView.recoverLastWorkingIntervalAutomatonFromPreferences(
        context, DefaultRecorderWorkingIntervalView.getStaticPreferenceTagFirstPart()
    )

    @Test
    fun aDayLongerThan47HoursIsDroppedInsteadOfRegistered() {
        val recorder = DefaultRecorderWorkingIntervalView(ContextThemeWrapper(context, R.style.AppTheme))

        recorder.tap(R.id.container_normal_vrcwi, monday)
        assertEquals(monday.millis, stored().normalStart.millis)
        // 48 hours after the start, one hour beyond the 47 the test name gives as the limit.
        recorder.tap(R.id.container_normal_vrcwi, monday.plusHours(48))

        // No activity was started: the day was not handed on to be registered.
        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(0, stored().stateIndex)
        assertNull(stored().normalStart)
    }

    @Test
    fun resetTakesASecondTapWithinFourSeconds() {
        val recorder = DefaultRecorderWorkingIntervalView(ContextThemeWrapper(context, R.style.AppTheme))
        recorder.tap(R.id.container_normal_vrcwi, monday)

        // After the first reset click the automaton is still in state 1, the state after one tap.
        recorder.findViewById<View>(R.id.imgBtn_reset_wrwi).performClick()
        assertEquals(1, stored().stateIndex)
        // The clock is still fixed at monday from the earlier tap, so this second click comes at
        // no elapsed time.
        recorder.findViewById<View>(R.id.imgBtn_reset_wrwi).performClick()

        assertEquals(0, stored().stateIndex)
        assertNull(stored().normalStart)
    }

    @Test
    fun aTapOnTheEarlyEntryIconStartsTheEarlyEntry() {
        // commit writes synchronously, so the recorder created next already sees early entry among
        // the included options.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(
            context.getString(R.string.pref_interval_include_opts_key),
            setOf(context.getString(R.string.pref_interval_include_opts_value_early_entry))
        ).commit()
        // An activity hosts the view so it is laid out in a window and has real positions for the
        // touch below.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val recorder = DefaultRecorderWorkingIntervalView(ContextThemeWrapper(activity, R.style.AppTheme))
        activity.setContentView(recorder)
        shadowOf(Looper.getMainLooper()).idle()

        // The icon sits inside the row that takes the tap; a tap on it reaches the row.
        val icon = recorder.findViewById<View>(R.id.imgBtn_early_entry_vrcwi)
        // Window coordinates of the icon plus half its size give the icon's centre.
        val at = IntArray(2).also { icon.getLocationInWindow(it) }
        val x = at[0] + icon.width / 2f
        val y = at[1] + icon.height / 2f
        DateTimeUtils.setCurrentMillisFixed(monday.millis)
        // DOWN then UP are sent through the decor view, so normal touch dispatch decides which
        // view takes the tap.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(monday.millis, stored().earlyEntry?.millis)
    }
}
