/*
 * Checks pushing a saved working event to the calendar. The first push returns true and stores an
 * Outlook id in the event's calendar details. A second push returns false and keeps that same id,
 * and the event sync manager holds the same id for the event.
 */
package app.calendar2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cloud.sync.EventSyncManager
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarAuthHelperTest {

    @Test
    fun aPushedSavedEventIsKeptAndThenUpdatedInPlace() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val start = LocalDate(2024, 3, 12).toDateTimeAtStartOfDay()
        val working = WorkingEvent(WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)))
        // The user is created before refresh sets the manager up for them. The event is saved
        // before the push, so a stored record exists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1")
        FirebaseDatabaseManager.refresh(null)
        FirebaseDatabaseManager.saveEvent(working)

        assertTrue(CalendarAuthHelper.pushEvent(working, context))
        // Read after the first push. The details, the calendar link and the id are all expected to
        // be present by then.
        val id = working.details!!.calendar!!.outlookId!!
        // Pushed again, the same Outlook event is patched instead of a new one made.
        assertFalse(CalendarAuthHelper.pushEvent(working, context))

        assertEquals(id, working.details!!.calendar!!.outlookId)
        // The sync manager's record carries the same id, so both sides point at one Outlook event.
        assertEquals(id, EventSyncManager.getInstance().getEvent(working)!!.id)
    }
}
