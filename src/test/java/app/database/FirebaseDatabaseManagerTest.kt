/*
 * Round-trips one event of each kind through the database for a new user: a working day, a
 * holiday, a bonus and a work-bank entry. After saving, the month is loaded through the remote
 * cache, and each event queried back from the repository must match field by field. The test then
 * signs out, starts a new FirebaseApp with persistence on, and reads the holiday record directly
 * to check that it outlived the restart. The main looper is idled after building the cache and
 * after the month load, so queued work has run before each read.
 */
package app.database

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.absence.HolidayEvent
import app.data.events.HolidayCodec
import app.event2.WorkingEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.EventID
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.workbank.Account
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import durations.DurationCost
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.gui.activities.RootApplication

@RunWith(RobolectricTestRunner::class)
class FirebaseDatabaseManagerTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun savedEventsComeBackForTheirMonthAndSurviveARestart() {
        // LocalCache is built from this application instance.
        val app = ApplicationProvider.getApplicationContext<RootApplication>()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("worker@example.com", "secret123")
        FirebaseDatabaseManager.refresh(null)
        // Refresh after sign-up must leave the manager ready before anything is saved.
        assertTrue(FirebaseDatabaseManager.isReady())

        val month = YearMonth(2024, 3)
        val day = LocalDate(2024, 3, 12)
        val start = day.toDateTimeAtStartOfDay()
        // Paid working day on 12 March, 8:00 to 16:00 at 12 an hour, with image 5 and a note.
        val working = WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f)),
            BusinessEventExtras(5, "site A"), paid = true
        )
        // Holiday from the 14th to the 16th, 28_800_000 ms (8 h) at 10, in blue.
        val holiday = HolidayEvent(
            "Summer", Interval(start.plusDays(2), start.plusDays(4)), DurationCost(28_800_000L, 10f),
            HolidayEvent.HolidayType.Holiday, BusinessEventExtras(3, "beach", Color.BLUE)
        )
        // A bonus of 25, from 9:00 to 10:00 on the 12th.
        val bonus = ContributeEvent(
            Interval(start.plusHours(9), start.plusHours(10)), 25f, ContributeEvent.ContributeType.bonus,
            "refund", BusinessEventExtras(7, "tip", Color.GREEN), false, null, null
        )
        // Puts 1 h (3_600_000 ms) at 15 into the bank on the 12th.
        val bank = WorkBankEvent(day, WorkBankEvent.BusinessEventType.AddToBank, 3_600_000L, 15f, EventID(null))
        // The work bank is enabled before the bank event is saved.
        FirebaseDatabaseManager.saveWorkBank(Account(enabled = true))
        listOf(working, holiday, bonus, bank).forEach { FirebaseDatabaseManager.saveEvent(it) }

        val localCache = LocalCache(app)
        idle()
        localCache.remoteCache.loadMonth(month, null)
        idle()
        // Keyed by id, so each saved event is found again by its own id; getValue throws if one
        // did not come back.
        val loaded = CalendarDataRepository.queryForMonth(month, null, localCache, null, SortOrder.ASC)
            .associateBy { it.id }

        val workingBack = loaded.getValue(working.id) as WorkingEvent
        val normal = (workingBack.interval as WorkingInterval).normalInterval
        // Compared as lists so a single failure shows every field; times are compared as epoch
        // millis.
        assertEquals(listOf(start.plusHours(8).millis, start.plusHours(16).millis, 12f),
            listOf(normal.startMillis, normal.endMillis, normal.hourlyCost))
        assertEquals(listOf(true, 5, "site A"),
            listOf(workingBack.isPaid, workingBack.extras.imageId, workingBack.extras.note))

        val holidayBack = loaded.getValue(holiday.id) as HolidayEvent
        assertEquals(listOf("Summer", holiday.interval.startMillis, holiday.interval.endMillis, holiday.durationCost,
            HolidayEvent.HolidayType.Holiday, 3, "beach", Color.BLUE),
            listOf(holidayBack.name, holidayBack.interval.startMillis, holidayBack.interval.endMillis,
                holidayBack.durationCost, holidayBack.type, holidayBack.eventExtras.imageId,
                holidayBack.eventExtras.note, holidayBack.eventExtras.color))

        val bonusBack = loaded.getValue(bonus.id) as ContributeEvent
        assertEquals(listOf(25f, ContributeEvent.ContributeType.bonus, "refund", bonus.interval.startMillis, "tip", Color.GREEN),
            listOf(bonusBack.contribute, bonusBack.type, bonusBack.subtype, bonusBack.interval.startMillis,
                bonusBack.eventExtras.note, bonusBack.eventExtras.color))

        val bankBack = loaded.getValue(bank.id) as WorkBankEvent
        assertEquals(listOf(bank.paidDuration, WorkBankEvent.BusinessEventType.AddToBank, bank.interval.startMillis),
            listOf(bankBack.paidDuration, bankBack.type, bankBack.interval.startMillis))

        // A new FirebaseApp is a new process for the stand-in database: it reads its saved file again.
        val uid = FirebaseDatabaseManager.getUserId()
        // The uid is taken before sign-out, because the record path below still needs it.
        FirebaseDatabaseManager.signOut()
        // The wrapper returns itself as its application context, so initializeApp gets a context
        // object other than the running app.
        FirebaseApp.initializeApp(object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
        })
        // Persistence is turned on before any reference is taken from this instance.
        val restarted = FirebaseDatabase.getInstance().apply { setPersistenceEnabled(true) }
        val record = restarted.getReference("${HolidayCodec.nodePath}/$uid/${FirebaseDatabaseManager.monthKey(month)}/${holiday.id}")
            .get().result
        // After the restart only the holiday's end is checked, parsed from the snapshot by the
        // codec.
        assertEquals(holiday.interval.endMillis, HolidayCodec.fromSnapshot(record)!!.interval.endMillis)
    }
}
