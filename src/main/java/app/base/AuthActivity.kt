/*
 * Gates the screen behind a welcome flow and a Firebase-based login, then wires the local cache's
 * event data into subclass hooks. onCreate creates the LocalCache and, based on a stored welcome
 * flag, either launches the welcome screen or calls checkLoginState. Both routes end in one of two
 * places: launching the login activity, or completeLogin. completeLogin starts auth-state
 * listening and loads the remote cache. Once the events provider arrives, it is forwarded to
 * onProviderConnected, and later source changes go to onSourceChanged, both through the main
 * handler.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.database.FirebaseDatabaseManager
import app.events2.OneArgListener
import app.helpers.GoogleSignInHelper
import app.localcache.EntryCache
import app.localcache.EventsProvider
import app.localcache.EventsCacheLoadListener
import app.localcache.EventsCacheLoadListener as EventsProviderListener
import app.localcache.ItemCache
import app.localcache.LocalCache
import app.localcache.MonthLoader
import app.localcache.PaymentCache
import app.localcache.SettingsCache
import app.preferences2.AppPreferences
import app.preferences2.FirebaseLoginPreferences
import app.ui.dialogs2.LoginState
import calendar.events.map.AbstractEventsMap
import calendar.events.map.EventRepository
import com.google.android.gms.auth.api.Auth
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.LogInCallback
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.gui.activities.welcome.WelcomeActivity
import java.util.concurrent.Executors

abstract class AuthActivity : BaseActivity(), FirebaseAuth.AuthStateListener, LocalCache.Owner {

    /**
     * Assigned in onCreate before super.onCreate, so code reached from the base class's onCreate
     * can already use it. Every accessor below throws if it is read before that assignment.
     */
    final override lateinit var localCache: LocalCache
        private set
    private var signedIn = false
    /**
     * Set when the login activity is launched and cleared only in onFirebaseLoginActivityResult
     * after a RESULT_OK. Until then, further launch requests are ignored.
     */
    private var loginInProgress = false
    /**
     * While true, the source listener drops change notifications; receiving a provider sets it
     * back to false.
     */
    private var ignoreSourceChanges = false
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var cacheListener: EventsCacheLoadListener? = null
    private var sourceListener: OneArgListener<AbstractEventsMap>? = null
    private var providerListener: EventsProviderListener? = null

    val monthLoader: MonthLoader get() = localCache.remoteCache

    val settings: EntryCache get() = localCache.entryCache

    val paymentCache: PaymentCache get() = localCache.paymentCache

    val itemCache: ItemCache get() = localCache.itemCache

    val settingsCache: SettingsCache get() = localCache.settingsCache

    val isLoginComplete: kotlin.Boolean get() = signedIn

    /**
     * Checks the lateinit without reading it, so it is safe to call before onCreate.
     */
    val isCacheReady: kotlin.Boolean get() = ::localCache.isInitialized

    /**
     * Launches the login activity through loginLauncher with the options from createLoginOptions.
     * Exceptions while building or launching are recorded to Crashlytics instead of propagating.
     */
    private fun launchFirebaseLogin() {
        try {
            if (!loginInProgress) {
                loginInProgress = true
                val options = createLoginOptions(this)
                val intent = FirebaseLoginActivity.createIntent(this, options)
                loginLauncher?.launch(intent)
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }
    /**
     * Runs once an account is available. It listens for auth changes, refreshes the database
     * manager, builds the two listeners, starts the remote cache load, then logs the Firebase uid
     * into the shared Purchases instance.
     */
    open fun completeLogin() {
        val firebaseAuth = FirebaseAuth.getInstance()
        firebaseAuth.addAuthStateListener(this)
        FirebaseDatabaseManager.refresh(null)

        // sourceListener is only attached inside connectProvider, so it must exist before the load
        // below can deliver a provider.
        sourceListener = OneArgListener { source: AbstractEventsMap ->
            if (!ignoreSourceChanges) {
                // Delivery is posted through handler rather than run inline, so onSourceChanged
                // runs from the handler's queue.
                handler.post {
                    notifySourceChanged(source)
                }
            }
        }

        providerListener = EventsProviderListener { provider ->
            ignoreSourceChanges = false
            handler.post {
                connectProvider(provider)
            }
        }
        // With no months asked for, the loader hands the events cache on at once.
        localCache.remoteCache.load(null, providerListener)
        // Requires a signed-in Firebase user at this point; a null uid throws here.
        val user = FirebaseAuth.getInstance().uid!!
        // The Purchases app user id is the Firebase uid; both callbacks only print what they
        // receive.
        Purchases.sharedInstance.logIn(
            user,
            object : LogInCallback {
                override fun onError(error: PurchasesError) {
                    print(error)
                }

                override fun onReceived(customerInfo: CustomerInfo, created: Boolean) {
                    print(customerInfo)
                }
            },
        )
    }

    /**
     * Wraps the subclass hook so an exception from it is printed and recorded instead of escaping
     * the posted runnable.
     */
    private fun notifySourceChanged(source: EventRepository) {
        try {
            onSourceChanged(source)
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * Hands the provider to the subclass first, then subscribes sourceListener to the remote
     * cache's observable. Any failure, including a null sourceListener, is recorded rather than
     * thrown.
     */
    private fun connectProvider(provider: EventsProvider) {
        try {
            onProviderConnected(provider)
            val listeners = localCache.remoteCache.cache.getObservable()
            listeners.addListener(sourceListener!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    open fun onSourceChanged(source: EventRepository) {}

    open fun onProviderConnected(provider: EventsProvider?) {}

    /**
     * Without accounts for the current FirebaseAuth the login activity is started; otherwise login
     * completes directly.
     */
    fun checkLoginState() {
        if (!FirebaseDatabaseManager.hasAccounts(FirebaseAuth.getInstance())) {
            launchFirebaseLogin()
            return
        }
        completeLogin()
    }

    /**
     * With no current user, it signs out the database manager, resets the caches, stops listening
     * and re-prompts login only if the user logged in before. With a user, a Google sign-in
     * request through signInLauncher is posted to run 5000 ms later.
     */
    override fun onAuthStateChanged(firebaseAuth: FirebaseAuth) {
        val user = firebaseAuth.currentUser
        if (user == null) {
            FirebaseDatabaseManager.signOut()
            if (::localCache.isInitialized) {
                localCache.resetCaches()
            }
            // After removal, auth changes are only observed again once completeLogin re-adds the
            // listener.
            FirebaseAuth.getInstance().removeAuthStateListener(this)
            val shouldPrompt = AppPreferences.loggedInBefore.getValue(this)
            if(shouldPrompt){
                launchFirebaseLogin()
            }
            return
        }
        handler.postDelayed({
            FirebaseDatabaseManager.requestSignIn(
                user,
                this,
                this.signInLauncher
            )
        }, 5000)
    }

    /**
     * registerForActivityResult must be called before the activity is STARTED. Both the launcher
     * and localCache are therefore set up before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        loginLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ::onFirebaseLoginActivityResult
            )
        localCache = LocalCache(this)
        super.onCreate(savedInstanceState)
        // shouldWelcome holds welcomeFinished. When it is false, the welcome screen opens and its
        // result later calls checkLoginState; when it is true, checkLoginState runs now.
        val shouldWelcome = AppPreferences.welcomeFinished.getValue(this)
        if(!shouldWelcome){
            launchWelcome()
        }
        else{
            checkLoginState()
        }

    }

    private fun launchWelcome() {
        val intent = Intent(this, WelcomeActivity::class.java)

        welcomeLauncher.launch(intent)
    }

    /**
     * Stops auth listening and cancels cacheListener on the remote cache when one is set; failures
     * are printed and recorded.
     */
    override fun onDestroy() {
        super.onDestroy()
        FirebaseAuth.getInstance().removeAuthStateListener(this)
        try {
            if (cacheListener != null) {
                localCache.remoteCache.cancel(cacheListener!!)
            }
        } catch (ex: Exception) {
            println(ex)
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    /**
     * The check runs on a fresh single-thread executor, off the main thread. shutdown still lets
     * the queued task run before the thread ends.
     */
    override fun onResume() {
        super.onResume()
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.execute {
            onAuthResumeCheck()
        }
        executor.shutdown()
    }

    /**
     * Refreshes only when a user is signed in and needsRefresh reports true.
     */
    private fun onAuthResumeCheck() {
        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null && FirebaseDatabaseManager.needsRefresh()
        ) {
            FirebaseDatabaseManager.refresh(null)
        }
    }

    /**
     * A non-OK result returns at once with loginInProgress still set. On OK, data is handled as
     * follows: a success with accounts stores the provider and completes login, a success without
     * accounts relaunches login, and missing data rechecks login state.
     */
    private fun onFirebaseLoginActivityResult(
        activityResult: ActivityResult,
    ) {
        val resultCode = activityResult.resultCode
        if (resultCode != RESULT_OK) {
            return
        }
        val preferences = AppPreferences
        preferences.loggedInBefore.setValue(true, this)
        loginInProgress = false
        val data = activityResult.data
        if (data != null) {
            val response = FirebaseLoginActivity.parseResult(data)
            if (response.success) {
                val hasAccounts = FirebaseDatabaseManager.hasAccounts(FirebaseAuth.getInstance())
                if (!hasAccounts) {
                    launchFirebaseLogin()
                    return
                }
                val loginPreference = FirebaseLoginPreferences.loginProviderPreference
                // The !! requires a service on every successful response.
                loginPreference.setValue(response.service!!, this)
                FirebaseDatabaseManager.markLoggedIn()
                completeLogin()
            } else {
                // An OK result whose parsed response is not successful throws here.
                throw java.lang.UnsupportedOperationException("Should not be here")
            }
        } else {

            checkLoginState()
        }
    }
    /**
     * Registered in a property initializer, which runs during construction, before the activity
     * starts.
     */
    private var welcomeLauncher
            : ActivityResultLauncher<Intent>
            = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onWelcomeResult(result)
    }
    /**
     * Only RESULT_OK is handled: the result Intent is parsed with the Google Sign-In API and
     * passed to GoogleSignInHelper.
     */
    private val signInLauncher
            : ActivityResultLauncher<Intent>
            = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if(result.resultCode == RESULT_OK) {
            val task = Auth.GoogleSignInApi.getSignInResultFromIntent(result.data!!)
            GoogleSignInHelper.handleSignInResult(task)
        }
    }

    /**
     * Any welcome result, whatever its code, continues to checkLoginState.
     */
    private fun onWelcomeResult(result: ActivityResult) {
        checkLoginState()
    }

    companion object {
        /**
         * The login screen built from these options cannot be cancelled and shows the developed_by
         * string as its footer.
         */
        fun createLoginOptions(context: Context): LoginState {
            val state = LoginState()
            state.setCancelable(false)
            state.setFooterText(context.getString(R.string.developed_by))
            return state
        }
    }
}
