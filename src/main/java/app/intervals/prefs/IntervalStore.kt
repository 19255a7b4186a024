/*
 * Persists one in-progress work interval as a TimeStateMachine in the inherited SharedPreferences.
 * Each phase timestamp, the state index and a finished flag live under keys derived from the
 * store's tag. loadInterval rebuilds the machine from those keys, saveInterval writes them back or
 * clears them, and updateInterval chains the two around a single event. Saving also sets the
 * inherited isInserted flag.
 */
package app.intervals.prefs

import android.content.Context
import androidx.core.content.edit
import app.interval2.TimeStateMachine
import app.text.DateTimeCodec
import org.joda.time.DateTime

/**
 * A null context throws here, at the !!, before the parent is set up.
 */
class IntervalStore internal constructor(
    tag: String?,
    context: Context?
) : RegistrableIntervalStore(tag, context!!) {

    /**
     * Any missing or unparseable value comes back as null rather than an exception.
     */
    private fun readDateTime(key: String): DateTime? = try {
        DateTime.parse(sharedPreferences.getString(key, null))
    } catch (e: Exception) {
        null
    }

    val normalStart: DateTime?
        get() = readDateTime(subTag(NORMAL_START))

    val isFinished: Boolean
        get() = sharedPreferences.getBoolean(subTag(FINISHED), false)

    /**
     * Absent timestamps load as null and an absent state as 0. If the constructor throws, the
     * trace is printed and a default TimeStateMachine is returned instead.
     */
    fun loadInterval(): TimeStateMachine = try {
        val tsm = TimeStateMachine(
            readDateTime(subTag(EARLY_ENTRY)),
            normalStart,
            readDateTime(subTag(NORMAL_END)),
            readDateTime(subTag(PAUSE_START)),
            readDateTime(subTag(PAUSE_END)),
            readDateTime(subTag(OVERTIME_END)),
            sharedPreferences.getInt(subTag(INTERVAL_STATE), 0),
            isFinished,
        )
        tsm
    }
    catch(e: Exception){
        e.printStackTrace()
        TimeStateMachine()
    }


    fun saveInterval(interval: TimeStateMachine?) {
        if (interval != null) {
            sharedPreferences.edit {
                putString(subTag(EARLY_ENTRY), DateTimeCodec.encode(interval.earlyEntry))
                putString(subTag(NORMAL_START), DateTimeCodec.encode(interval.normalStart))
                putString(subTag(NORMAL_END), DateTimeCodec.encode(interval.normalEnd))
                putString(subTag(PAUSE_START), DateTimeCodec.encode(interval.pauseStart))
                putString(subTag(PAUSE_END), DateTimeCodec.encode(interval.pauseEnd))
                putString(subTag(OVERTIME_END), DateTimeCodec.encode(interval.overtimeEnd))
                putInt(subTag(INTERVAL_STATE), interval.stateIndex)
                // The stored finished flag comes from isReady() at save time.
                putBoolean(subTag(FINISHED), interval.isReady())
            }
        } else
            clearInterval()
        // A null interval clears the stored fields and also marks the store as not inserted.
        isInserted = interval != null
    }


    /**
     * Reads the stored interval, applies the event, and writes the result back. A null event
     * throws at the !! before anything is saved.
     */
    fun updateInterval(event: TimeStateMachine.Event?) {
        val interval = loadInterval()
        interval.onEvent(event!!)
        saveInterval(interval)
    }


    /**
     * Leaves isInserted unchanged; only saveInterval sets it.
     */
    fun clearInterval() {
        sharedPreferences.edit {
            remove(subTag(EARLY_ENTRY))
            remove(subTag(NORMAL_START))
            remove(subTag(NORMAL_END))
            remove(subTag(PAUSE_START))
            remove(subTag(PAUSE_END))
            remove(subTag(OVERTIME_END))
            remove(subTag(INTERVAL_STATE))
            remove(subTag(FINISHED))
        }
    }

}

/**
 * These keys are private to this file, so the same-named constants in RegistrableIntervalStore,
 * which hold different strings, do not clash.
 */
private const val EARLY_ENTRY = "START_EARLY_ENTRY"
private const val NORMAL_START = "START_NORMAL_INTERVAL"
private const val NORMAL_END = "END_NORMAL_INTERVAL"
private const val PAUSE_START = "START_PAUSE_INTERVAL"
private const val PAUSE_END = "END_PAUSE_INTERVAL"
private const val OVERTIME_END = "END_OVERTIME_INTERVAL"
private const val INTERVAL_STATE = "ACTUAL_STATE"
private const val FINISHED = "FINISHED"
