/*
 * Feeds punch events into a TimeStateMachine and records its state index after each one. It also
 * checks whether the machine is ready and what interval buildResult makes with the pay rates. A
 * result can be built only once the machine is back at index 0. An event the current state does
 * not accept throws IllegalArgumentException and leaves the state as it was.
 */
package app.interval2

import app.interval2.TimeStateMachine.Event
import app.interval2.TimeStateMachine.Event.EventType.EARLY_ENTRY
import app.interval2.TimeStateMachine.Event.EventType.NORMAL_INTERVAL
import app.interval2.TimeStateMachine.Event.EventType.OVERTIME_INTERVAL
import app.interval2.TimeStateMachine.Event.EventType.PAUSE_INTERVAL
import app.payment.PayRates
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class TimeStateMachineTest {

    private val day = DateTime(2024, 3, 4, 0, 0)
    /**
     * The assertions below show these rates used as 20 for early entry, 10 for normal time and 15
     * for overtime.
     */
    private val rates = PayRates(20f, 10f, 0f, 15f)

    /** Feeds the events in order and returns the state index after each. */
    private fun TimeStateMachine.feed(vararg events: Pair<Event.EventType, Int>): List<Int> =
        events.map { (type, hour) ->
            onEvent(Event(type, day.plusHours(hour)))
            // Read after every event, so the list traces the path through the states.
            stateIndex
        }

    @Test
    fun inPauseResumeOutGivesTheNormalIntervalAndThePause() {
        val machine = TimeStateMachine()

        // Start gives 1, pause 3, resume 4, and stopping returns to 0.
        assertEquals(
            listOf(1, 3, 4, 0),
            machine.feed(NORMAL_INTERVAL to 8, PAUSE_INTERVAL to 12, PAUSE_INTERVAL to 13, NORMAL_INTERVAL to 17)
        )
        assertTrue(machine.isReady)

        val result = machine.buildResult(rates)
        assertEquals(listOf(day.plusHours(8), day.plusHours(17), 10f),
            listOf(result.normalInterval.start, result.normalInterval.end, result.normalInterval.hourlyCost))
        assertEquals(listOf(day.plusHours(12), day.plusHours(13)), listOf(result.pause!!.start, result.pause!!.end))
        assertNull(result.earlyEntry)
        assertNull(result.overtime)
    }

    @Test
    fun earlyEntryAndOvertimeAreKeptWithTheirRates() {
        val machine = TimeStateMachine()

        // Early entry gives 2, normal start 1, overtime start 5, and overtime end 0.
        assertEquals(
            listOf(2, 1, 5, 0),
            machine.feed(EARLY_ENTRY to 6, NORMAL_INTERVAL to 8, OVERTIME_INTERVAL to 16, OVERTIME_INTERVAL to 18)
        )

        val result = machine.buildResult(rates)
        assertEquals(listOf(day.plusHours(6), 20f), listOf(result.earlyEntry!!.dateTime, result.earlyEntry!!.hourlyCost))
        // Starting overtime closes the normal interval.
        assertEquals(day.plusHours(16), result.normalInterval.end)
        assertEquals(listOf(day.plusHours(18), 15f), listOf(result.overtime!!.dateTime, result.overtime!!.hourlyCost))
        assertNull(result.pause)
    }

    @Test
    fun anEventTheStateDoesNotTakeThrowsAndChangesNothing() {
        val machine = TimeStateMachine()

        // Idle: no pause or overtime before work starts.
        assertThrows(IllegalArgumentException::class.java) { machine.feed(PAUSE_INTERVAL to 8) }
        assertThrows(IllegalArgumentException::class.java) { machine.feed(OVERTIME_INTERVAL to 8) }
        // Both refused events left the machine at index 0.
        assertEquals(0, machine.stateIndex)

        // In a pause only the pause's end is taken.
        machine.feed(NORMAL_INTERVAL to 8, PAUSE_INTERVAL to 12)
        // NORMAL_INTERVAL at 14 is refused during the pause; the state stays 3 and the normal end
        // stays unset.
        assertThrows(IllegalArgumentException::class.java) { machine.feed(NORMAL_INTERVAL to 14) }
        assertEquals(3, machine.stateIndex)
        assertNull(machine.normalEnd)

        // An unfinished day gives no result.
        assertFalse(machine.isReady)
        // buildResult throws IllegalStateException while isReady is false.
        assertThrows(IllegalStateException::class.java) { machine.buildResult(rates) }
    }
}
