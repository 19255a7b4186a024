/*
 * Base activity for the app's screens: at construction it registers the notification-permission
 * launcher, and onCreate creates a main-thread handler, applies the stored decimal-place setting,
 * loads premium feature state, initializes formats and attaches the consent manager. Consent
 * initialization and ad test-device configuration run three seconds later on a one-off scheduler
 * thread, and every post-resume schedules Mobile Ads initialization one second later in the same
 * way. Back presses go to the subclass's handleBack. Subclasses must call super.onCreate, because
 * handler is only assigned there.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.helpers.NotificationPermission
import app.billing.PremiumManager
import app.preferences2.AppPreferences
import numbers.NumberFormats
import solrilix.bsg.workinghours4b.gui.activities.RootApplication
import app.billing.ConsentManager
import org.joda.time.YearMonth
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

abstract class BaseActivity : AppCompatActivity() {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException. It
     * is bound to the main looper, so work posted to it runs on the UI thread.
     */
    protected lateinit var handler: Handler

    init {
        NotificationPermission.registerPermissionLauncher(this)
    }

    companion object {

        /**
         * Pushes the stored decimal-places preference into NumberFormats. On any exception the
         * stack trace is printed and the previous setting stays.
         */
        fun applyTheme(context: Context) {
            try {
                // number formats
                val decimalPlaces = AppPreferences.decimalPlaces.get(context)
                NumberFormats.setDecimalPlaces(decimalPlaces.toInt())
            } catch (e: Exception) { e.printStackTrace() }
        }
        /**
         * Runs on the scheduler thread from onPostResume, and any failure is printed and
         * swallowed.
         */
        private fun initAds(context: BaseActivity) {
            try {
                MobileAds.initialize(context)
            } catch (e: Exception) { e.printStackTrace() }
        }

    }

    private fun initServices() {
        try {
            val authenticated = FirebaseAuth.getInstance().currentUser != null
            // initialize consent manager
            ConsentManager.initialize(this, authenticated, supportFragmentManager)

            // set test devices
            val testDeviceIds: MutableList<String> = mutableListOf()
            testDeviceIds.add("YOUR_TEST_DEVICE_ID")
            val configuration: RequestConfiguration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)


        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun applyStoredTheme() {
        applyTheme(this)
    }


    open fun setPage(page: Int, month: YearMonth? = null, force: Boolean = false, extras: Map<*, *>? = null) {
        // nop
    }

    fun getRootApplication(): RootApplication {
        return applicationContext as RootApplication
    }


    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.handler = Handler(mainLooper)

        applyStoredTheme()
        PremiumManager.loadFeatureState(this)

        AppPreferences.initFormats(this)
        ConsentManager.attach(this)
        val ctx = this

        // Calling shutdown right after schedule still lets the pending delayed task run under the
        // executor's default policy, and the thread ends after that task. A new scheduler is
        // created on each onCreate.
        val scheduler = Executors.newSingleThreadScheduledExecutor()
        scheduler.schedule( {
            ctx.initServices()
        },3, TimeUnit.SECONDS)
        scheduler.shutdown()


    }

    @CallSuper
    override fun onPostResume() {
        super.onPostResume()
        try {
            val ctx = this
            val scheduler = Executors.newSingleThreadScheduledExecutor()
            scheduler.schedule( {
                initAds(ctx)
            }, 1, TimeUnit.SECONDS)
            scheduler.shutdown()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Final, so subclasses change back handling only through handleBack. super is not called, and
     * the Boolean that handleBack returns is discarded.
     */
    final override fun onBackPressed() {
        handleBack()
    }

    abstract fun handleBack(): Boolean



    /**
     * With resolveRefs true, references are followed to their final value. data stays 0 if the
     * attribute is not found.
     */
    fun resolveThemeAttr(@AttrRes attrRes: Int): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }





}
