/*
 * Hosts one settings page chosen by the launching intent. start puts the fragment class name and
 * an optional preference key into the extras, and onCreate rebuilds that fragment by reflection,
 * hands it the key to scroll to and swaps it into the container. Pages ask for runtime permissions
 * through requestPermission, which stores one callback and answers it from a launcher registered
 * at construction.
 */
package solrilix.bsg.workinghours4b.gui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import callbacks.BooleanCallback
import app.ui.util.DeviceInfo
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.preferences.BasePreferenceFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.SettingsRootFragment
import app.helpers.LocaleUtils
import app.helpers.NotificationPermission
import kotlin.reflect.KClass

class SettingsCompatActivity : AppCompatActivity() {
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Only one request is tracked; calling requestPermission again before the result arrives
     * replaces the earlier callback, which is then never invoked.
     */
    private var pendingCallback: BooleanCallback? = null

    init {
        val activity = this
        // Registered during construction because activity result launchers must be registered
        // before the activity reaches the started state.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            val cb = activity.pendingCallback
            cb?.invoke(isGranted)
            // Cleared after use so a later result can't reach a stale callback.
            activity.pendingCallback = null
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(LocaleUtils.wrapContext(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NotificationPermission.registerPermissionLauncher(this)
        super.onCreate(savedInstanceState)
        if (DeviceInfo.isNightMode) {
            setTheme(R.style.Theme_Settings_Dark)
        } else {
            setTheme(R.style.Theme_Settings_Light)
        }
        setContentView(R.layout.activity_settings_compat)

        val requestedPageFragment = createRequestedFragment() as BasePreferenceFragment
        requestedPageFragment.scrollToPrefKey = intent.getStringExtra("RequestedPageScrollPref")
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, requestedPageFragment)
                .commit()
    }

    /**
     * The named class needs a public no-argument constructor; a missing extra or any reflection
     * failure falls back to the root settings page.
     */
    private fun createRequestedFragment(): Fragment {
        try {
            val requestedPageClassName = intent.getStringExtra("RequestedPage")
            if (requestedPageClassName != null) {
                return Class.forName(requestedPageClassName)
                        .getConstructor().newInstance() as Fragment
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return SettingsRootFragment()
    }

    fun requestPermission(permission: String, callback: BooleanCallback) {
        pendingCallback = callback
        permissionLauncher?.launch(permission)
    }

    companion object {
        fun start(
            context: Context,
            launcher: ActivityResultLauncher<Intent?>?,
            prefFragmentClass: KClass<out BasePreferenceFragment>,
            preferenceKeyToScrollTo: String? = null
        ) {
            val intent = Intent(context, SettingsCompatActivity::class.java)
            intent.putExtra("RequestedPage", prefFragmentClass.java.name)
            intent.putExtra("RequestedPageScrollPref", preferenceKeyToScrollTo)
            // With a launcher the caller receives the activity result; otherwise the activity is
            // started without one.
            if (launcher != null) {
                launcher.launch(intent)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
