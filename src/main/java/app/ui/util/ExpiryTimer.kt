/*
 * Measures the time since construction or the last reset against a timeout in milliseconds.
 */
package app.ui.util

import java.util.Date

class ExpiryTimer (private val timeoutMillis: Long = DEFAULT_TIMEOUT) {
    private var lastResetTime: Date = Date()
    /**
     * Reading this property past the timeout returns true once and restarts the clock, so the next
     * read returns false. Elapsed time exactly equal to the timeout does not count as expired.
     */
    val isExpired: Boolean
        get() {
            try {
                val diffTime = Date().time - lastResetTime.time
                return if (diffTime > timeoutMillis) {
                    reset()
                    true
                } else {
                    false
                }
            } catch (ex: Exception) {
                return true
            }
        }

    fun reset() {
        lastResetTime = Date()
    }

    companion object {

        const val DEFAULT_TIMEOUT = 2000L
    }
}
