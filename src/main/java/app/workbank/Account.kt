package app.workbank

import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.events4.BusinessEvent as WorkBankEvent
import org.joda.time.Duration

/**
 * The work bank: its balance and its settings. When autoAddHours is on, recorded work is added to
 * the bank (only the extra hours when extraOnly is on); autoInsertMillis is the time inserted by
 * default. The balance is worth hourlyCost per hour.
 */
class Account(
    var millis: Long = 0L,
    var hourlyCost: Float = 0f,
    var enabled: Boolean = false,
    var extraOnly: Boolean = false,
    var autoAddHours: Boolean = false,
    var autoInsertMillis: Long = 0L
) {
    val duration: Duration
        get() = Duration(millis)

    val autoInsertDuration: Duration
        get() = Duration(autoInsertMillis)

    val time: Long
        get() = millis

    val isEnabled: Boolean
        get() = enabled

    val isActivityEnabled: Boolean
        get() = enabled

    val isAutoUpdateEnabled: Boolean
        get() = autoAddHours

    fun balanceMillis(): Long = millis

    fun setBalanceMillis(balance: Long) {
        millis = balance
    }

    /**
     * The time an event moves into the bank: a bank event's own amount, a working event's worked
     * time (only its overtime when [automatic] and extraOnly is on); other events move none.
     */
    fun computeMillis(event: BusinessEvent, automatic: Boolean): Long = when (event) {
        is WorkBankEvent -> event.paidDuration.duration.millis
        is WorkingEvent -> if (automatic && extraOnly) event.interval.overtimeMills else event.interval.totalWorkMills
        else -> 0L
    }
}
