package app.util2

import android.app.Activity
import android.net.ConnectivityManager

object PendingIntentFlags {

    /**
     * True while the device has a network: a database that reports itself disconnected then
     * points at a sign-in that needs renewing, not at a missing connection.
     */
    fun needsPermission(activity: Activity): Boolean {
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        return connectivity?.activeNetwork != null
    }
}
