package app.workbank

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

    fun balanceMillis(): Long = millis

    fun setBalanceMillis(balance: Long) {
        millis = balance
    }
}
