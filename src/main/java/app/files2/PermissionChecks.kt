package app.files2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Access to the shared storage: all-files access from Android 11 on (granted in the system
 * settings), the storage permissions before.
 */
object PermissionChecks {

    private const val REQUEST_STORAGE = 1

    @JvmStatic
    fun isStoragePermissionGranted(context: Context?): Boolean {
        if (context == null) return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /** Asks for the storage permissions where they can still be asked for at run time. */
    @JvmStatic
    fun requestPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !isStoragePermissionGranted(activity)) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE
            )
        }
    }

    /** True when access is granted; otherwise asks for it and returns false. */
    @JvmStatic
    fun checkStoragePermission(activity: Activity): Boolean {
        if (isStoragePermissionGranted(activity)) return true
        requestPermissions(activity)
        return false
    }
}
