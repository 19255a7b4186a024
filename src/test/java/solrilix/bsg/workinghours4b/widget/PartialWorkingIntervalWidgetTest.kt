package solrilix.bsg.workinghours4b.widget

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.widget.BaseWidget
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.gui.activities.MainActivity

@RunWith(RobolectricTestRunner::class)
class PartialWorkingIntervalWidgetTest {

    private val context get() = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun releaseClock() = DateTimeUtils.setCurrentMillisSystem()

    /** Presses the widget's IN/OUT button at the given time, as its click broadcast does. */
    private fun pressPeriodButton(at: DateTime) {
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
        assertNull(shadowOf(context).nextStartedActivity)
        pressPeriodButton(end)

        val started = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("RegisterWorkingIntervalWidget", started.action)
        val prefix = started.getStringExtra("TAG_RegisterWorkingIntervalWidget_PREF_TAG")
        assertEquals(PartialWorkingIntervalWidget().prefix, prefix)
        val interval = BaseWidget.registrableInterval(prefix, context).interval!!
        assertEquals(start.millis, interval.start.millis)
        assertEquals(end.millis, interval.end.millis)
    }
}
