/*
 * Checks the two ways a job is removed. Deleting moves the job's holiday records to the default
 * job. Transferring first reassigns the records to the chosen job and then deletes the old one.
 * The main looper is idled between steps so queued database work finishes. The Job field of each
 * record is then read straight from the database under its month node.
 */
package app.database

import android.graphics.Color
import android.os.Looper
import app.absence.HolidayEvent
import app.data.events.HolidayCodec
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.IconColorInfo
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import durations.DurationCost
import jobs.Job
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeleteJobTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a one-day holiday on 12 March 2024 tagged with the given job key; 28_800_000 ms is 8
     * h, costed at 10.
     */
    private fun holidayIn(jobKey: String): HolidayEvent {
        val start = LocalDate(2024, 3, 12).toDateTimeAtStartOfDay()
        return HolidayEvent("Off", Interval(start, start.plusDays(1)), DurationCost(28_800_000L, 10f),
            HolidayEvent.HolidayType.Holiday, BusinessEventExtras(0, "", Color.BLUE), eventId = EventID(null, jobKey))
    }

    @Test
    fun deletingMovesRecordsToTheDefaultJobAndTransferringToTheChosenJob() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("boss@example.com", "secret123")
        FirebaseDatabaseManager.refresh(null)
        val deleted = holidayIn("jobA")
        val transferred = holidayIn("jobC")
        FirebaseDatabaseManager.saveEvent(deleted)
        FirebaseDatabaseManager.saveEvent(transferred)
        // Lets both saves complete before any job operation runs.
        idle()

        // Delete: the dialog's LEAVE_UNTOUCHED choice.
        FirebaseDatabaseManager.deleteJob(Job("A", null, null, IconColorInfo(0, Color.RED, 0), "jobA"), null)
        idle()
        // Transfer: the dialog's TRANSFER choice, as the jobs page runs it.
        FirebaseDatabaseManager.assignTagIfMissing("jobC", "jobB") { moved ->
            if (moved) FirebaseDatabaseManager.deleteJob(Job("C", null, null, IconColorInfo(0, Color.RED, 0), "jobC"), null)
        }
        idle()

        // The path is the codec's node path, then the user id, then the key of March 2024, the
        // month both holidays fall in.
        val month = "${HolidayCodec.nodePath}/${FirebaseDatabaseManager.getUserId()}/" +
            FirebaseDatabaseManager.monthKey(YearMonth(2024, 3))
        fun jobOf(event: HolidayEvent) =
            FirebaseDatabase.getInstance().getReference("$month/${event.id}/Job").get().result.value
        assertEquals(Job.JobDefaults.defaultKey(), jobOf(deleted))
        assertEquals("jobB", jobOf(transferred))
    }
}
