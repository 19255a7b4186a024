package helpers

import android.os.SystemClock

/**
 * Lets a click through only when enough time has passed since the last click it let through, so a
 * quick double tap opens one dialog, not two.
 */
class ClickTimePilot(private val minIntervalMillis: Long = 1000L) {

    private var lastAllowed: Long? = null

    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastAllowed
        if (last != null && now - last < minIntervalMillis) {
            return false
        }
        lastAllowed = now
        return true
    }
}
