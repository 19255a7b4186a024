/*
 * Passes events to AnalyticsLogger only when a once-computed flag is on and the name passes a
 * "gps" check; any other call does nothing.
 */
package app.analytics

import M8.c_2
import R8.n_2
import android.content.Context
import android.os.Bundle
import app.logging.AnalyticsLogger

class GpsEventTracker(context: Context) {

    private val logger = AnalyticsLogger(context)

    fun logEvent(eventName: String?, params: Bundle?) {
        if (!trackingEnabled) return

        if (!isGpsEvent(eventName)) return

        logger.logEvent(eventName, params)
    }

    private fun isGpsEvent(eventName: String?): Boolean {
        if (eventName == null) return false

        return n_2.S(eventName, "gps", false, 2, null)
    }

    companion object {
        /**
         * Evaluated once when the class loads, so the choice holds for the whole process.
         */
        private val trackingEnabled = (c_2.a.c() <= 0.0001)
    }

}
