/*
 * Checks the month and year statistics records directly, without any UI, against events saved for
 * a signed-in user: working days at 12 an hour, a bonus and an expense in March 2024, and a short
 * day in June 2024. Setup saves the events, builds a LocalCache, loads March and June into its
 * remote cache and idles. Each record is then built from that loaded cache. The tests read per-day
 * or per-month earnings, durations, paid and unpaid splits, and averages over the days or months
 * that hold work.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.records

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.database.FirebaseDatabaseManager
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.EventID
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import app.localcache.LocalCache
import app.model.DayRepeatMode
import com.google.firebase.auth.FirebaseAuth
import org.joda.time.Duration
import org.joda.time.Interval
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics.StatisticsOptions

@RunWith(RobolectricTestRunner::class)
class StatisticsRecordsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A fixed month, so the day numbers and the 31-day length stay stable.
     */
    private val march = YearMonth(2024, 3)
    private lateinit var cache: LocalCache

    /**
     * Starts at 08:00 and lasts the given hours at 12 an hour: 8 hours earn 96, 4 earn 48, 2 earn
     * 24.
     */
    private fun working(day: LocalDate, hours: Int, paid: Boolean): WorkingEvent {
        val start = day.toDateTimeAtStartOfDay().plusHours(8)
        return WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(hours), 12f)),
            BusinessEventExtras(5, "site A"), paid = paid
        )
    }

    /**
     * A one-hour contribution at 09:00 carrying the amount and type. paid sets whether it is
     * already settled.
     */
    private fun contribution(day: LocalDate, amount: Float, type: ContributeEvent.ContributeType, paid: Boolean): ContributeEvent {
        val start = day.toDateTimeAtStartOfDay().plusHours(9)
        return ContributeEvent(Interval(start, start.plusHours(1)), amount, type, null,
            BusinessEventExtras(7, "extra"), paid, null, null)
    }

    /**
     * At 12 an hour in March 2024: 8 paid hours with a bonus of 25 and an expense of 10 still to be
     * refunded (unpaid) on the 5th, 4 unpaid hours on the 20th; 2 paid hours on 1 June.
     */
    @Before
    fun saveEvents() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("worker@example.com", "secret123")
        FirebaseDatabaseManager.refresh(null)
        listOf(
            working(LocalDate(2024, 3, 5), 8, paid = true),
            contribution(LocalDate(2024, 3, 5), 25f, ContributeEvent.ContributeType.bonus, paid = true),
            contribution(LocalDate(2024, 3, 5), 10f, ContributeEvent.ContributeType.expense, paid = false),
            working(LocalDate(2024, 3, 20), 4, paid = false),
            working(LocalDate(2024, 6, 1), 2, paid = true)
        ).forEach { FirebaseDatabaseManager.saveEvent(it) }
        // The cache is given the application context typed as RootApplication.
        cache = LocalCache(ApplicationProvider.getApplicationContext<RootApplication>())
        idle()
        // Both March and June are loaded, so the June event is also in the cache for the year
        // record. The idle that follows lets the load finish.
        cache.remoteCache.load(listOf(march, YearMonth(2024, 6)), null)
        idle()
    }

    /**
     * A record for March built from the loaded cache, using the EVERY_DAY_TOUCHED repeat mode.
     */
    private fun monthRecord() = MonthStatisticsRecord(cache.remoteCache.cache, march, null, null, cache,
        DayRepeatMode.EVERY_DAY_TOUCHED, null, false)

    private fun yearRecord(year: Int) = YearStatisticsRecord(cache.remoteCache.cache, year, null, null, cache,
        DayRepeatMode.EVERY_DAY_TOUCHED, null, false)

    @Test
    fun monthRecordSumsEachDayAndAveragesTheWorkedDays() {
        val record = monthRecord()
        val all = StatisticsOptions()

        // March's 31 days plus one, so day n sits at index n.
        assertEquals(32, record.amountEvaluated)
        // Only the 5th and the 20th hold events.
        assertEquals(2, record.amountEvaluatedOnNonEmptyData)
        // Day 5: 96 + 25 bonus - 10 expense; day 20: 48 unpaid.
        assertEquals(111f, record.earnings(all)[5])
        // 4 unpaid hours × 12 = 48.
        assertEquals(48f, record.earnings(all)[20])
        // All durations summed give 8 + 4 = 12 hours, so the contributions add no time.
        assertEquals(Duration.standardHours(12), Duration(record.durations(all).sumOf { it.millis }))

        val payable = record.payableEarnings(all)
        // Paid: 96 + 25 = 121. Unpaid: the 48 of the 20th less the 10 expense still owed, giving
        // 38.
        assertEquals(listOf(121f, 38f), listOf(payable.paid.sum(), payable.unpaid.sum()))
        assertEquals(record.earnings(all), payable.paid.plus(payable.unpaid))

        // Without bonus and expense only the hours count.
        assertEquals(144f, record.earnings(StatisticsOptions(includeBonus = false, includeExpense = false)).sum())

        // Not null, because two days hold work.
        val average = record.averageNotEmptyData()!!
        // 12 hours over the two worked days gives 6.
        assertEquals(Duration.standardHours(6).millis, average.normalHoursDurationMills)
    }

    @Test
    fun aMonthRecordForATagCountsOnlyThatTagsDays() {
        // A 2-hour event at 08:00 on 12 March with the tag night, beside the untagged events from
        // setup.
        val start = LocalDate(2024, 3, 12).toDateTimeAtStartOfDay().plusHours(8)
        FirebaseDatabaseManager.saveEvent(WorkingEvent(
            WorkingInterval(normalInterval = PaidInterval(start, start.plusHours(2), 12f)),
            BusinessEventExtras(5, "night shift"), paid = true, details = EventID(null, tags = listOf("night"))
        ))
        idle()

        // The fourth argument lists the tags to keep.
        val record = MonthStatisticsRecord(cache.remoteCache.cache, march, null, listOf("night"), cache,
            DayRepeatMode.EVERY_DAY_TOUCHED, null, false)

        // 2 h × 12 = 24 on day 12. The month sum is the same 24, so the untagged 111 and 48 are
        // left out.
        assertEquals(24f, record.earnings(StatisticsOptions())[12])
        assertEquals(24f, record.earnings(StatisticsOptions()).sum())
    }

    @Test
    fun yearRecordHasAMonthPerEntryAndNoAverageWithoutWork() {
        val record = yearRecord(2024)
        val all = StatisticsOptions()

        // One entry per month, with January at index 0.
        assertEquals(12, record.earnings(all).size)
        // March is at index 2: 111 on the 5th plus 48 on the 20th gives 159.
        assertEquals(159f, record.earnings(all)[2])
        // June is at index 5: 2 h × 12 = 24.
        assertEquals(24f, record.earnings(all)[5])
        // 8 + 4 + 2 = 14 hours over the year.
        assertEquals(Duration.standardHours(14), Duration(record.durations(all).sumOf { it.millis }))
        // March and June are the only months with work.
        assertEquals(2, record.amountEvaluatedOnNonEmptyData)

        // 2023 has no events, so there is no average at all rather than a zero one.
        assertNull(yearRecord(2023).averageNotEmptyData())
    }
}
