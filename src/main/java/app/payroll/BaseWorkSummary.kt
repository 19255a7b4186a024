/*
 * Builds running payroll totals from a stream of events. Each handler takes one event kind and
 * adds its duration and earning to its own fields (work bank, bonus and expense categories,
 * holiday and sick leave, travel, work absence), and usually also to the shared
 * totalWorkDurationMills and totalWorkEarning. Working profiles and working events are not summed
 * here but passed to the abstract onWorkEvent. There a subclass splits the hours and writes the
 * shared totals back through the protected accumulated accessors. Values keep piling up across
 * calls until reset, so an instance must be reset before it is reused for another period.
 */
package app.payroll

import app.custom.countDays
import app.event2.BaseEvent
import app.event2.WorkingEvent
import app.event2.WorkingProfile
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.events4.FakeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.events4.BusinessEvent as WorkBankEvent
import app.events4.BusinessEvent.BusinessEventType as WorkBankType
import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent
import app.payroll.report.EntryHandler
import kotlin.math.abs

abstract class BaseWorkSummary(private val enabled: Boolean) : WorkSummary, LeaveSummary, EntryHandler, Cloneable {

    /**
     * Adds value to the running sum for key, starting from zero for a new key; for example,
     * bonuses of 5 and 7.5 under one subtype leave 12.5, with the Float widened to Double on
     * addition.
     */
    private fun addToCategory(map: MutableMap<String, Double>, key: String?, value: Float) {
        // An event without a subtype has no category to add to.
        if (key == null) return
        val exist = map[key] ?: 0.0
        map[key] = exist + value
    }

    final override var workAbsenceEarning: Float = 0F
        private set
    /**
     * Per-type sums for every BusinessEventType received, in first-seen order; unlike
     * totalWorkBankMills, these only ever add, whatever the type.
     */
    override val workBankMills: MutableMap<WorkBankType, Long> = LinkedHashMap()
    override val workBankEarnings: MutableMap<WorkBankType, Float> = LinkedHashMap()
    override fun onPaidPause(workBankEvent: WorkBankEvent) {
        // In this class only this handler checks enabled, so a disabled summary leaves its work
        // bank maps and totals untouched while still counting every other event kind.
        if (!enabled) return
        //skip break for disable summaries

        val workBankDurationMills = workBankEvent.paidDuration.duration.millis
        val workBankEarning = workBankEvent.paidDuration.earning
        val workBankType = workBankEvent.type

        //set value by type
        val exist = workBankMills[workBankType] ?: 0L
        workBankMills[workBankType] = exist + workBankDurationMills

        val existEarning = workBankEarnings[workBankType] ?: 0F
        workBankEarnings[workBankType] = existEarning + workBankEarning

        /*
          reduce to summary work bank
          add to AccountBank means subtract to summary
          and vice versa
        */

        when (workBankType) {
            // SubFromBank raises the bank totals and AddToBank lowers them: an hour taken from the
            // bank (3,600,000 ms) followed by half an hour added (1,800,000 ms) leaves
            // totalWorkBankMills at 1,800,000, while any other type leaves both totals as they
            // are.
            WorkBankType.SubFromBank -> {
                totalWorkBankMills += workBankDurationMills
                totalWorkBankEarnings += workBankEarning
            }

            WorkBankType.AddToBank -> {
                totalWorkBankMills -= workBankDurationMills
                totalWorkBankEarnings -= workBankEarning
            }

            else -> {}
        }
        //include to work duration
        totalWorkDurationMills += workBankDurationMills
        // Whatever the type, the duration and earning also count as work, so in the example above
        // totalWorkDurationMills grows by the full 5,400,000 ms.
        totalWorkEarning += workBankEarning
    }

    /**
     * Handlers in this class add to these directly; subclasses can reach them only through the
     * protected accumulated accessors, because the setters are private.
     */
    final override var totalWorkDurationMills: Long = 0
        private set
    final override var totalWorkEarning: Float = 0F
        private set

    override val bonusCategories: MutableMap<String, Double> = LinkedHashMap()
    override val expenseCategories: MutableMap<String, Double> = LinkedHashMap()


    /**
     * A bonus adds its contribute to totalWorkEarning, while an expense lowers it by the absolute
     * value and only while not yet paid, so a paid expense changes nothing here.
     */
    override fun onPause(contributeEvent: ContributeEvent) {
        when (contributeEvent.type) {

            ContributeType.bonus -> {
                totalWorkEarning += contributeEvent.contribute

                addToCategory(bonusCategories, contributeEvent.subtype, contributeEvent.contribute)

            }

            ContributeType.expense -> {
                if (!contributeEvent.isPaid) {
                    totalWorkEarning -= abs(contributeEvent.contribute)

                    // The category gets the signed contribute rather than its absolute value, so
                    // the category sum keeps the sign the event carried.
                    addToCategory(expenseCategories, contributeEvent.subtype, contributeEvent.contribute)
                }
            }
        }
    }

    /**
     * Net balance that moves in opposite directions for SubFromBank and AddToBank and ignores
     * every other type.
     */
    final override var totalWorkBankMills: Long = 0
        private set
    final override var totalWorkBankEarnings: Float = 0F
        private set


    // leave summaries
    final override var holidayDaysCount: Int = 0
        private set
    final override var holidayPaidDuration: Long = 0
        private set
    final override var holidayPaidEarning: Float = 0F
        private set
    final override var sickLeaveDaysCount: Int = 0
        private set
    final override var sickLeavePaidDuration: Long = 0
        private set
    final override var sickLeavePaidEarning: Float = 0F
        private set

    // leaves
    override fun onPauseRecord(holiday: HolidayEvent) {
        val durationMills = holiday.durationMills
        val earning = holiday.earning
        // The day count is one more than countDays returns for the interval, so if countDays gives
        // 2 the leave adds 3 days.
        val dayCount = countDays(holiday.interval) + 1

        when (holiday.type) {
            HolidayEvent.HolidayType.Holiday -> {
                holidayDaysCount += dayCount
                holidayPaidDuration += durationMills
                holidayPaidEarning += earning
            }

            HolidayEvent.HolidayType.SickLeave -> {
                sickLeaveDaysCount += dayCount
                sickLeavePaidDuration += durationMills
                sickLeavePaidEarning += earning
            }
        }
        // Both leave types add their earning to totalWorkEarning, but their duration goes only to
        // the leave fields and never to totalWorkDurationMills.
        totalWorkEarning += earning
    }

    final override var travelDurationMills: Long = 0
        private set

    final override var travelEarning: Float = 0F
        private set
    final override var travelDistance: Float = 0F
        private set


    /**
     * Object.clone copies fields shallowly, so the clone shares the work bank and category maps
     * with this summary.
     */
    public override fun clone(): Any {
        return super.clone()

    }

    /**
     * Working profiles here and working events through onAbsence both end in the subclass's
     * onWorkEvent, which splits the hours.
     */
    override fun onWork(workingProfile: WorkingProfile) {
        //call abstract
        onWorkEvent(workingProfile)
    }

    abstract fun onWorkEvent(event: BaseEvent)

    /**
     * Zeroes every counter and clears every map declared in this class; WorkSummary2 overrides
     * this and calls it first before clearing its own state.
     */
    open fun reset() {
        totalWorkDurationMills = 0L
        totalWorkEarning = 0F

        travelDurationMills = 0
        travelEarning = 0F
        travelDistance = 0F

        holidayDaysCount = 0
        sickLeaveDaysCount = 0

        //reset leave values
        holidayPaidDuration = 0
        sickLeavePaidDuration = 0

        holidayPaidEarning = 0F
        sickLeavePaidEarning = 0F


        /*
           reset add to subtract from bank
         */
        workBankMills.clear()
        workBankEarnings.clear()
        bonusCategories.clear()
        expenseCategories.clear()
        totalWorkBankMills = 0L
        totalWorkBankEarnings = 0F
        workAbsenceDuration = 0L
        workAbsenceEarning = 0F
    }

    final override var workAbsenceDuration: Long = 0
        private set
    /**
     * Unlike leave, a work absence adds its interval length to totalWorkDurationMills as well as
     * its amount to totalWorkEarning.
     */
    override fun onDay(workAbsence: WorkAbsenceEvent) {
        val durationMills = workAbsence.interval.toDurationMillis()
        val earning = workAbsence.amount

        workAbsenceDuration += durationMills
        workAbsenceEarning += earning

        totalWorkDurationMills += durationMills
        totalWorkEarning += earning
    }

    override fun onAbsence(workingEvent: WorkingEvent) {
        onWorkEvent(workingEvent)
    }

    override fun onTotals(noteEvent: NoteEvent) {
        // notes do not change the summary
    }

    /**
     * These four accessors give subclasses read and write access to the shared totals;
     * WorkSummary2 uses them to add an interval's length and then take its excluded pause back
     * out.
     */
    protected fun accumulatedDurationMills(): Long {
        return totalWorkDurationMills
    }

    protected fun accumulatedEarning(): Float {
        return totalWorkEarning
    }

    protected fun setAccumulatedDurationMills(value: Long) {
        totalWorkDurationMills = value
    }

    protected fun setAccumulatedEarning(value: Float) {
        totalWorkEarning = value
    }

    /**
     * Travel adds the interval length to travelDurationMills and to totalWorkDurationMills, the
     * event's duration field as earning, and its hours field as distance.
     */
    override fun onPaidWork(travelEvent: TravelEvent) {
        val durationMills = travelEvent.interval.toDurationMillis()
        val earning = travelEvent.duration

        travelDurationMills += durationMills
        travelEarning += earning
        travelDistance += travelEvent.hours

        totalWorkDurationMills += durationMills
        totalWorkEarning += earning
    }

    /**
     * A FakeEvent is never counted; passing one here ends the visit with an exception.
     */
    override fun onExpense(fakeEvent: FakeEvent) {
        throw Exception("Unsupported event type FakeEvent")
    }

}
