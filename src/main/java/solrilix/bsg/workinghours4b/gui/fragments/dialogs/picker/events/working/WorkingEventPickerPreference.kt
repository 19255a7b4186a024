/*
 * Stores the working event picker's settings under a base tag. Alongside what
 * WorkingEventPreferences keeps, it holds two persistent interval preferences and five lists of
 * recently used hourly costs, each stored under a sub-key derived from the base tag.
 * putWorkingEventBase hands the event to the superclass, then records the hourly costs of each
 * present part of its interval and remembers two of those parts as persistent pauses. setBaseTag
 * re-keys every child, so all of them move together with the base tag.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working

import android.content.Context

import preferencelists.HourlyCostPreference

import adapters.HourlyCostAdapter

import app.interval.preferences.IntervalPreference
import app.interval.preferences.IntervalPreferenceContract
import app.interval.preferences.IntervalPreferenceReader

import app.event.prefs.WorkingEventPreferences
import app.event2.BaseEvent

class WorkingEventPickerPreference : WorkingEventPreferences {

    /**
     * Kept private with a writable type; outside callers see them only through the reader-typed
     * properties below, so only putWorkingEventBase and setBaseTag change them.
     */
    private val _persistentPause : IntervalPreferenceContract
    private val _persistentOvertimePause : IntervalPreferenceContract

    val earlyEntryHourlyCosts : HourlyCostPreference
    val normalHourlyCosts : HourlyCostPreference
    val pauseHourlyCosts : HourlyCostPreference
    val overtimePauseHourlyCosts : HourlyCostPreference
    val overtimeHourlyCosts : HourlyCostPreference

    constructor(tag : String?, context : Context) : super(tag, context) {
        // persistent pause and overtime pause
        _persistentPause = IntervalPreference(subTag(TAG_PERSISTENT_PAUSE), context)
        // Each child's key is subTag of a distinct constant, so the children share the base tag
        // without colliding.
        _persistentOvertimePause = IntervalPreference(subTag(TAG_PERSISTENT_OVERTIME_PAUSE), context)

        // All five cost lists share the same adapter and divider, are capped at
        // MAX_HOURLY_COSTS_TO_RECORD and have setDistinct(true).
        earlyEntryHourlyCosts = HourlyCostPreference(hourlyCostAdapter,
                HOURLY_COST_DIVIDER, subTag(TAG_EARLY_ENTRY_HOURLY_COSTS), context).apply {
            setMaxRecords(MAX_HOURLY_COSTS_TO_RECORD)
            setDistinct(true)
        }
        normalHourlyCosts = HourlyCostPreference(hourlyCostAdapter,
                HOURLY_COST_DIVIDER, subTag(TAG_NORMAL_HOURLY_COSTS), context).apply {
            setMaxRecords(MAX_HOURLY_COSTS_TO_RECORD)
            setDistinct(true)
        }
        pauseHourlyCosts = HourlyCostPreference(hourlyCostAdapter,
                HOURLY_COST_DIVIDER, subTag(TAG_PAUSE_HOURLY_COSTS), context).apply {
            setMaxRecords(MAX_HOURLY_COSTS_TO_RECORD)
            setDistinct(true)
        }
        overtimePauseHourlyCosts = HourlyCostPreference(hourlyCostAdapter,
                HOURLY_COST_DIVIDER, subTag(TAG_OVERTIME_PAUSE_HOURLY_COSTS), context).apply {
            setMaxRecords(MAX_HOURLY_COSTS_TO_RECORD)
            setDistinct(true)
        }
        overtimeHourlyCosts = HourlyCostPreference(hourlyCostAdapter,
                HOURLY_COST_DIVIDER, subTag(TAG_OVERTIME_HOURLY_COSTS), context).apply {
            setMaxRecords(MAX_HOURLY_COSTS_TO_RECORD)
            setDistinct(true)
        }
    }

    /**
     * Narrowed to IntervalPreferenceReader, so callers can read the remembered interval but not
     * set it.
     */
    val persistentOvertimePause: IntervalPreferenceReader
        get() = _persistentOvertimePause

    val persistentPause: IntervalPreferenceReader
        get() = _persistentPause

    /**
     * Returns the superclass value unchanged.
     */
    override fun getBaseTag() : String {
        return super.getBaseTag()
    }

    /**
     * The event is always passed to the superclass, including null; recording happens only for a
     * non-null event. For example, an interval with no start state and no entry point, but with an
     * overtime end and an end state, records into the normal, pause and overtime lists and updates
     * only the persistent pause.
     */
    fun putWorkingEventBase(workingEventBase : BaseEvent?) {
        super.workingEventBase = workingEventBase

        // if the working event is not null, record the values of its interval
        workingEventBase?.let {
            val workingInterval = it.interval

            // record the early entry hourly cost
            val earlyEntry = workingInterval.getStartState()
            // The early entry part is optional, so its cost is recorded only when present.
            if (earlyEntry != null) {
                this.earlyEntryHourlyCosts.record(earlyEntry.hourlyCost)
            }

            // record the normal hourly costs
            this.normalHourlyCosts.record(workingInterval.getOvertimeStart().hourlyCost)

            // set the pause
            val pause = workingInterval.getOvertimeEnd()
            // The overtime end part is what this class treats as the pause: its cost goes to
            // pauseHourlyCosts and the interval becomes the persistent pause.
            if (pause != null) {
                // record the hourly costs
                pauseHourlyCosts.record(pause.hourlyCost)

                // set the persistent pause
                _persistentPause.setInterval(pause)
            }

            // set the overtime pause
            val overtimePause = workingInterval.getEntryPoint()
            // The entry point part is treated as the overtime pause and feeds both the overtime
            // pause cost list and the persistent overtime pause.
            if (overtimePause != null) {
                // record the overtime pause's hourly costs
                overtimePauseHourlyCosts.record(overtimePause.hourlyCost)

                // set the persistent overtime pause
                _persistentOvertimePause.setInterval(overtimePause)
            }

            // record the overtime hourly costs
            val overtime = workingInterval.getEndState()
            // The end state part supplies the overtime cost, and only when it exists.
            if (overtime != null) {
                overtimeHourlyCosts.record(overtime.hourlyCost)
            }
        }
    }

    /**
     * Each child is retagged after the superclass call, using the same constant the constructor
     * used. A new child added to the constructor must also be added here, or it stays on its old
     * key.
     */
    override fun setBaseTag(baseTag: String) {
        super.setBaseTag(baseTag)

        _persistentPause.setBaseTag(subTag(TAG_PERSISTENT_PAUSE))
        _persistentOvertimePause.setBaseTag(subTag(TAG_PERSISTENT_OVERTIME_PAUSE))

        earlyEntryHourlyCosts.setBaseTag(subTag(TAG_EARLY_ENTRY_HOURLY_COSTS))
        normalHourlyCosts.setBaseTag(subTag(TAG_NORMAL_HOURLY_COSTS))
        pauseHourlyCosts.setBaseTag(subTag(TAG_PAUSE_HOURLY_COSTS))
        overtimePauseHourlyCosts.setBaseTag(subTag(TAG_OVERTIME_PAUSE_HOURLY_COSTS))
        overtimeHourlyCosts.setBaseTag(subTag(TAG_OVERTIME_HOURLY_COSTS))
    }

    companion object {

        /**
         * Upper bound passed to setMaxRecords for every cost list.
         */
        private const val MAX_HOURLY_COSTS_TO_RECORD = 5

        private const val TAG_PERSISTENT_PAUSE = "PERSISTENT_PAUSE"
        private const val TAG_PERSISTENT_OVERTIME_PAUSE = "PERSISTENT_OVERTIME_PAUSE"

        private const val TAG_EARLY_ENTRY_HOURLY_COSTS = "TAG_EARLY_ENTRY_HOURLY_COSTS"
        private const val TAG_NORMAL_HOURLY_COSTS = "TAG_NORMAL_HOURLY_COSTS"
        private const val TAG_PAUSE_HOURLY_COSTS = "TAG_PAUSE_HOURLY_COSTS"
        private const val TAG_OVERTIME_PAUSE_HOURLY_COSTS = "TAG_OVERTIME_PAUSE_HOURLY_COSTS"
        private const val TAG_OVERTIME_HOURLY_COSTS = "TAG_OVERTIME_HOURLY_COSTS"

        /**
         * Passed as the divider argument to every HourlyCostPreference built in the constructor.
         */
        private const val HOURLY_COST_DIVIDER = "@"

        /**
         * A single adapter held in the companion object and shared by every cost list of every
         * instance.
         */
        private val hourlyCostAdapter : HourlyCostAdapter = HourlyCostAdapter()
    }

}
