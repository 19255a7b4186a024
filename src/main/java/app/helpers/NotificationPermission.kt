package app.helpers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.database.FirebaseDatabaseManager
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Handles Android 13+ runtime notification permission for FCM.
 * Call [registerPermissionLauncher] once in your Activity's onCreate,
 * then call [requestNotificationPermission].
 */
object NotificationPermission {

    /**
     * Null until registerPermissionLauncher runs. Each call replaces the launcher with one tied to
     * the latest activity.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Register the permission launcher. Must be called in Activity.onCreate.
     */
    fun registerPermissionLauncher(activity: ComponentActivity) {
        // AndroidX requires registration before the activity reaches STARTED, hence onCreate.
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            onPermissionResult(isGranted)
        }
    }

    /**
     * Request notification permission on Android 13+.
     * If already granted, token is requested directly.
     * If a rationale should be shown, nothing happens.
     */
    fun requestNotificationPermission(activity: Activity) {
        try {
            // Below API 33 nothing is requested here, not even the token.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    requestFcmToken()
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    // The dialog opens only when no rationale is due. If a rationale is due,
                    // neither the dialog nor the token request happens.
                    launchPermissionRequest()
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Launch the system permission dialog (Android 13+).
     */
    fun launchPermissionRequest() {
        try {
            // Throws if no launcher was registered; the catch below records that case instead of
            // crashing.
            permissionLauncher!!.launch(Manifest.permission.POST_NOTIFICATIONS)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Callback from the permission dialog result.
     */
    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            requestFcmToken()
        }
    }

    /**
     * Request the FCM token and pass it to [FirebaseDatabaseManager].
     */
    private fun requestFcmToken() {
        try {
            // The token arrives asynchronously; the listener runs when the task completes.
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task: Task<*>? ->
                    onTokenTaskComplete(
                        task!!
                    )
                }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Callback from token request.
     */
    private fun onTokenTaskComplete(task: Task<*>) {
        // A failed task is dropped without logging.
        if (!task.isSuccessful) return
        // A null result is passed on to setFcmToken as is.
        val token = task.getResult() as String?
        try {
            FirebaseDatabaseManager.setFcmToken(token)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
