package solrilix.bsg.workinghours4b.gui.views.recorders

import android.app.Application
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R

@RunWith(RobolectricTestRunner::class)
class DefaultRecorderWorkingIntervalViewTest {

    private val context get() = ApplicationProvider.getApplicationContext<Application>()
    private val monday = DateTime(2024, 3, 4, 8, 0)

    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    private fun DefaultRecorderWorkingIntervalView.tap(id: Int, at: DateTime) {
        DateTimeUtils.setCurrentMillisFixed(at.millis)
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stored() = WorkingIntervalRecorderView.recoverLastWorkingIntervalAutomatonFromPreferences(
        context, DefaultRecorderWorkingIntervalView.getStaticPreferenceTagFirstPart()
    )

    @Test
    fun aDayLongerThan47HoursIsDroppedInsteadOfRegistered() {
        val recorder = DefaultRecorderWorkingIntervalView(ContextThemeWrapper(context, R.style.AppTheme))

        recorder.tap(R.id.container_normal_vrcwi, monday)
        assertEquals(monday.millis, stored().normalStart.millis)
        recorder.tap(R.id.container_normal_vrcwi, monday.plusHours(48))

        assertNull(shadowOf(context).nextStartedActivity)
        assertEquals(0, stored().stateIndex)
        assertNull(stored().normalStart)
    }

    @Test
    fun resetTakesASecondTapWithinFourSeconds() {
        val recorder = DefaultRecorderWorkingIntervalView(ContextThemeWrapper(context, R.style.AppTheme))
        recorder.tap(R.id.container_normal_vrcwi, monday)

        recorder.findViewById<View>(R.id.imgBtn_reset_wrwi).performClick()
        assertEquals(1, stored().stateIndex)
        recorder.findViewById<View>(R.id.imgBtn_reset_wrwi).performClick()

        assertEquals(0, stored().stateIndex)
        assertNull(stored().normalStart)
    }
}
