/*
 * Shows an advanced settings screen whose one switch reflects whether the app's storage permission
 * is granted. Tapping the switch disables it and opens this app's system details page through an
 * activity result launcher. When that page returns, the callback checks the permission again and
 * updates the switch. The preferences XML must be loaded before setup, because the switch is found
 * by its key.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.Preference
import com.takisoft.preferencex.SwitchPreferenceCompat
import solrilix.bsg.workinghours4b.R
import app.files2.PermissionChecks

class AdvancedPreferenceFragment : BasePreferenceFragment() {

    private lateinit var pref_read_write_disk_permission: SwitchPreferenceCompat

    private fun findComponents() {
        // Throws NullPointerException through !! if preferences_advanced has no preference with
        // this key.
        pref_read_write_disk_permission = findPreference(
            "pref_read_write_disk_permission")!!
    }

    private fun openStoragePermissionSettings() {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // A "package" URI naming this app makes the settings screen open on this app's own
            // details page.
            val uri: Uri = Uri.fromParts("package", requireActivity().packageName, null)
            intent.data = uri

            storageSettingsRequestLauncher.launch(intent)

            // The toast is shown right after launching, so it appears over the settings screen and
            // tells the user what to change there.
            Toast.makeText(activity, R.string.permission_advanced, Toast.LENGTH_LONG).show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupComponents() {
        findComponents()

        updatePermissionSwitch()

        pref_read_write_disk_permission.setOnPreferenceClickListener {
            // Disabling the switch blocks repeated taps while settings are open.
            // updatePermissionSwitch enables it again only if permission is still not granted.
            pref_read_write_disk_permission.isEnabled = false
            openStoragePermissionSettings()
            true
        }
    }

    // Refreshes the switch when returning from the system settings screen
    var storageSettingsRequestLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result code is ignored because the user's choice is only visible by checking the
            // permission again.
            updatePermissionSwitch()
        }

    private fun updatePermissionSwitch() {
        val isGranted = PermissionChecks.isStoragePermissionGranted(activity)
        pref_read_write_disk_permission.isChecked = isGranted
        // Once permission is granted, the switch stays checked and disabled, so it can't be tapped
        // again.
        pref_read_write_disk_permission.isEnabled = !isGranted
    }

    override fun getTitleID(): Int {
        return R.string.title_fragment_preferences_advanced
    }

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_advanced)
        // Must run after addPreferencesFromResource, or findPreference would find nothing.
        setupComponents()
    }
}
