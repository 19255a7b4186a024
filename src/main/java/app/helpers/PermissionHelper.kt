/*
 * Checks and requests runtime permissions, remembering in a process-wide set which ones were
 * already requested. The calendar, camera and single-permission helpers all feed into
 * requestPermissions. It returns true only when every permission is already granted. Otherwise it
 * starts a request, or it treats the permissions as refused and can send the user to the app
 * settings.
 */
package app.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import solrilix.bsg.workinghours4b.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

object PermissionHelper {

    /**
     * Results of requests started here come back to the activity with this code.
     */
    private const val REQUEST_CODE = 61251
    /**
     * Held only in memory, so it resets when the process restarts; entries are added and never
     * removed.
     */
    private val requestedPermissions = mutableSetOf<String>()

    fun requestCalendarPermissions(activity: Activity, openSettings: Boolean): Boolean {
        val permissions = arrayOf(
                android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR)
        return requestPermissions(activity, listOf(*permissions), R.string.calendar_permission_required, openSettings)
    }

    fun requestCameraPermission(activity: Activity): Boolean {
        return requestPermission(activity, android.Manifest.permission.CAMERA, R.string.camera_permission_required, false)
    }

    fun requestPermission(activity: Activity, permission: String, messageResId: Int, openSettings: Boolean): Boolean {
        return requestPermissions(activity, listOf(permission), messageResId, openSettings)
    }

    fun requestPermissions(activity: Activity, permissions: Collection<String>, messageResId: Int, openSettings: Boolean): Boolean {
        val granted = permissions.all { permission ->
            hasPermission(activity, permission)
        }
        return if (granted) {
            true
        } else {
            val showRationale = shouldShowRationale(activity, permissions)
            val alreadyRequested = requestedPermissions.containsAll(permissions)
            // showRationale is false as soon as one permission lacks a rationale, while
            // alreadyRequested needs every permission in the set. When both hold, no request is
            // made and the permissions count as refused.
            if (!showRationale && alreadyRequested) {
                if (openSettings) {
                    // A failure to open settings is recorded, and the toast below still shows.
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        intent.data = uri
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        println(e)
                    }
                    Toast.makeText(activity, messageResId, Toast.LENGTH_LONG).show()
                }
                false
            } else {
                // Recorded before asking, so a later call after a refusal without a rationale
                // takes the settings branch.
                requestedPermissions.addAll(permissions)
                ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), REQUEST_CODE)
                // Returns false now; the outcome arrives later in the activity's permission result
                // callback.
                false
            }
        }
    }

    fun hasCalendarPermissions(context: Context): Boolean {
        return when {
            !hasPermission(context, android.Manifest.permission.READ_CALENDAR) -> false
            !hasPermission(context, android.Manifest.permission.WRITE_CALENDAR) -> false
            else -> true
        }
    }

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun shouldShowRationale(activity: Activity, permissions: Collection<String>): Boolean {
        return permissions.all { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
        }
    }
}
