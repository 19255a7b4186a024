/*
 * Stores a completed working interval as a set of child preferences, each keyed under this store's
 * tag: early entry, normal interval, pause, overtime, overtime pause, bonus and expense. The
 * interval property assembles a WorkingInterval from those children when the inserted flag is set,
 * and writes the parts back on assignment. setBaseTag moves every child to keys under a new tag.
 */
package app.intervals.prefs

import android.content.Context
import app.bonus.preferences.BonusPreference
import app.bonus.preferences.BonusPreferenceContract
import app.interval.preferences.IntervalPreference
import app.interval.preferences.IntervalPreferenceContract
import app.interval2.TimeInterval
import app.interval2.WorkingInterval
import app.paid.preferences.EarlyEntryPreferenceContract
import app.paid.preferences.PaidPartialIntervalPreference
import solrilix.bsg.essence.preferences.base.TaggedPreference

open class RegistrableIntervalStore internal constructor(
    tag: String?,
    context: Context
) : TaggedPreference(tag, context),
    WorkingIntervalPreference {

    /**
     * Each child gets its own subTag of this store's tag at construction, so these keys follow the
     * base tag that is current at that moment.
     */
    private val earlyEntry: EarlyEntryPreferenceContract =
        PaidPartialIntervalPreference(subTag(EARLY_ENTRY), context)
    private val normalInterval: IntervalPreferenceContract =
        IntervalPreference(subTag(NORMAL_INTERVAL), context)
    private val pause: IntervalPreferenceContract =
        IntervalPreference(subTag(PAUSE), context)
    private val overtime: EarlyEntryPreferenceContract =
        PaidPartialIntervalPreference(subTag(OVERTIME), context)
    private val overtimePause: IntervalPreferenceContract =
        IntervalPreference(subTag(OVERTIME_PAUSE), context)
    private val bonus: BonusPreferenceContract =
        BonusPreference(subTag(BONUS), context)
    private val expense: BonusPreferenceContract =
        BonusPreference(subTag(EXPENSE), context)

    override var interval: TimeInterval?
        get() = if (isInserted) {
            try {
                WorkingInterval(
                    earlyEntry.paidPartialInterval,
                    normalInterval.interval!!,
                    pause.interval,
                    overtime.paidPartialInterval,
                    overtimePause.interval,
                    bonus.amount,
                    expense.amount,
                )
            } catch (e: Exception) {
                e.printStackTrace()
                isInserted = false
                null
            }
        }
        else
            null
        set(value) {
            if (value != null) {
                earlyEntry.paidPartialInterval = value.startState
                normalInterval.setInterval(value.overtimeStart)
                pause.setInterval(value.overtimeEnd)
                overtime.paidPartialInterval = value.endState
                overtimePause.setInterval(value.entryPoint)
                bonus.amount = value.bonus
                expense.amount = value.expense
                isInserted = true
            }
            else
                isInserted = false
        }



    /**
     * Secondary tag reported to TaggedPreference for this store type.
     */
    override fun getSecondaryTag(): String =
        WORKING_INTERVAL

    /**
     * The children's keys were derived from the old tag. Each is re-derived after the base tag
     * changes, or the children would keep reading and writing under the previous tag.
     */
    override fun setBaseTag(tag: String) {
        super.setBaseTag(tag)
        earlyEntry.baseTag = subTag(EARLY_ENTRY)
        normalInterval.baseTag = subTag(NORMAL_INTERVAL)
        pause.baseTag = subTag(PAUSE)
        overtime.baseTag = subTag(OVERTIME)
        overtimePause.baseTag = subTag(OVERTIME_PAUSE)
        bonus.baseTag = subTag(BONUS)
        expense.baseTag = subTag(EXPENSE)
    }

}

/**
 * These strings are file-private, separate from the same-named constants in IntervalStore.
 */
private const val EARLY_ENTRY = "EARLY_ENTRY"
private const val NORMAL_INTERVAL = "NORMAL_INTERVAL"
private const val OVERTIME = "OVERTIME"
private const val PAUSE = "PAUSE"
private const val OVERTIME_PAUSE = "OVERTIME_PAUSE"
private const val BONUS = "BONUS"
private const val EXPENSE = "EXPENSE"
private const val WORKING_INTERVAL = "WORKING_INTERVAL"
