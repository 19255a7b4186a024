/*
 * Builds the account settings screen: it shows which sign-in provider and user are active, and
 * offers logout, linking another account, deleting all data, deleting the account and, for email
 * sign-ins only, changing the password or email. The login provider type stored in
 * FirebaseLoginPreferences drives most decisions: which icon is shown, how the user line is built,
 * whether the connect preference stays, what the logout dialog warns about, and whether the email
 * controls are visible. Preferences are looked up once in findComponents, which setupComponents
 * calls before any listener or update touches the lateinit fields. Logout, account deletion, the
 * anonymous data wipe and a successful email change all end in logOut, which signs out of Firebase
 * and Google, resets the push token and the auto-login flag, then restarts the app.
 */
package solrilix.bsg.workinghours4b.gui.fragments.preferences

import push.PushTokenManager

import dialogs.ConfirmDialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.preference.Preference

import app.cloud.sync.MsalAccountManager
import app.helpers.AuthProviders
import app.preferences2.FirebaseLoginPreferences
import app.text.EmailValidator
import app.database.FirebaseDatabaseManager
import app.ui.dialogs2.LoginState
import app.ui.dialogs2.PasswordDialogFragment
import app.util2.BitmapSampler
import app.util2.PendingIntentFlags

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity.LoginType

import app.ui.util.DeviceInfo
import app.ui.util.DialogHelper
import app.ui.util.DialogHelper.DialogInputType

import org.joda.time.DateTime

class AccountPreferenceFragment : BasePreferenceFragment() {

    companion object {
        /**
         * Used where only an Activity is at hand: the login screen is started with startActivity,
         * so no result comes back to this fragment. A failure while resetting night mode is
         * recorded but does not stop the launch.
         */
        fun connectOtherAccount(activity: Activity) {
            try {
                DeviceInfo.saveNightMode(false, activity)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            val intent = createConnectAccountIntent(activity)
            activity.startActivity(intent)
        }

        /**
         * Shared by both connectOtherAccount variants. The LoginState asks the login activity to
         * link the new sign-in to the current user, and not to offer anonymous login, with a note
         * shown to the user.
         */
        fun createConnectAccountIntent(context: Context): Intent {
            val loginState = LoginState().apply {
                setLinkToCurrentUser(true)
                setAnonymousLoginEnabled(false)
                setMessage(context.getString(R.string.note_all_data_not_shared_with_others))
            }
            return FirebaseLoginActivity.createIntent(context, loginState)
        }
    }

    /**
     * Bound in findComponents. Reading any of them before onCreatePreferencesFix has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pref_logOut: Preference
    private lateinit var pref_account_loggedIn: Preference
    private lateinit var pref_connect_account: Preference
    private lateinit var pref_deleteAllData: Preference
    private lateinit var pref_deleteAccount: Preference
    private lateinit var space_account_email_change: Preference
    private lateinit var pref_change_password: Preference
    private lateinit var pref_change_email: Preference

    /**
     * Set only in setupEmailComponents, from the current user's email when the provider is Email;
     * otherwise it stays null.
     */
    private var initialEmail: String? = null

    /**
     * Becomes true at the start of logOut and is never reset in this class.
     */
    private var logoutManualCalled: Boolean = false

    override fun getTitleID(): Int {
        return R.string.settings_account_item
    }

    /**
     * The XML must be inflated before setupComponents, because findComponents asserts each key
     * with !! and a missing preference throws NullPointerException.
     */
    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_account)

        setupComponents()
    }

    private fun findComponents() {
        // Each key must exist in R.xml.pref_account, or this line throws.
        pref_logOut = findPreference("pref_account_signOut")!!
        pref_account_loggedIn = findPreference("pref_account_loggedIn")!!
        pref_connect_account = findPreference("pref_connect_other_account")!!
        pref_deleteAllData = findPreference("pref_delete_all_data")!!
        pref_deleteAccount = findPreference("pref_delete_account")!!

        space_account_email_change = findPreference("space_account_email_change")!!
        pref_change_password = findPreference("pref_change_password")!!
        pref_change_email = findPreference("pref_change_email")!!
    }

    private fun setupComponents() {
        findComponents()

        pref_logOut.setOnPreferenceClickListener {
            askUserForLogout()
            true
        }

        pref_connect_account.setOnPreferenceClickListener {
            // Here this is a Fragment, not an Activity, so the member overload is chosen and the
            // result returns through connectAnotherAccountLauncher.
            connectOtherAccount(this)
            true
        }

        setupAccountIcon()
        setupAccountNamePreference()
        setupConnectAccountPreference()

        pref_deleteAllData.setOnPreferenceClickListener { onDeleteAllDataPreferenceClick(it) }
        pref_deleteAccount.setOnPreferenceClickListener { onDeleteAccountPreferenceClick(it) }

        setupEmailComponents()
    }

    private fun setupConnectAccountPreference() {
        val activity = requireActivity()
        // Only an Anonymous provider keeps the connect preference. Every other type, including
        // Unknown, removes it from the screen, and a failing removal is recorded and leaves the
        // screen unchanged.
        val loginProviderType: LoginType = FirebaseLoginPreferences.loginProviderPreference.load(activity)
        when(loginProviderType) {
            LoginType.Anonymous -> {} // do nothing
            else -> { // not anonymous
                try {
                    preferenceScreen.removePreference(pref_connect_account)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setupAccountIcon() {
        updateAccountIcon()

        // A tap passes the current title and summary, joined by a newline, to
        // PendingIntentFlags.showAlert, then shows a long toast. Errors are recorded and the click
        // still counts as handled.
        pref_account_loggedIn.setOnPreferenceClickListener {
            try {
                val context: Context = requireContext()
                val title: String = pref_account_loggedIn.title.toString()
                val summary: String = pref_account_loggedIn.summary.toString()
                PendingIntentFlags.showAlert(null, "$title\n$summary", context)
                Toast.makeText(context, R.string.alert_social_login_icon_clicked, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            true
        }
    }

    /**
     * Called after a new account is linked, so the icon and user line reflect the newly saved
     * provider.
     */
    private fun updateUserInfo() {
        updateAccountIcon()
        setupAccountNamePreference()
    }

    private fun updateAccountIcon() {
        val loginProviderType: LoginType
        run {
            val loginProviderPreference = FirebaseLoginPreferences.loginProviderPreference
            val activity: Activity = requireActivity()
            loginProviderType = loginProviderPreference.load(activity)
        }

        // Email has its own icon. Phone, Anonymous, Unknown and any other value share the default
        // icon.
        val resID: Int = when (loginProviderType) {
            LoginType.Facebook -> R.drawable.ic_facebook_account
            LoginType.Google -> R.drawable.ic_google_account
            LoginType.Microsoft -> R.drawable.ic_microsoft_account
            LoginType.Apple -> R.drawable.ic_apple_account
            LoginType.Twitter -> R.drawable.ic_twitter_account
            LoginType.Yahoo -> R.drawable.ic_yahoo_account
            LoginType.Phone -> R.drawable.ic_default_account
            LoginType.Anonymous -> R.drawable.ic_default_account
            LoginType.Email -> R.drawable.ic_email
            LoginType.Unknown -> R.drawable.ic_default_account
            else -> R.drawable.ic_default_account
        }

        // The resource is decoded with a 64 by 64 target size, not at full size.
        val iconBitmap: Bitmap? = BitmapSampler.decodeSampledResource(resources, resID, 64, 64)
        pref_account_loggedIn.icon = BitmapDrawable(resources, iconBitmap)
    }

    private fun setupAccountNamePreference() {
        val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser

        val providerType: LoginType
        // This is the last provider entry that has an email or display name, or the first entry if
        // none has either.
        val providerInfo: UserInfo? = findProviderWithInfo(user)
        var userDisplayName: String? = null
        run {
            val loginProviderPreference = FirebaseLoginPreferences.loginProviderPreference
            val activity: Activity = requireActivity()
            providerType = loginProviderPreference.load(activity)
        }

        // When providerInfo is null the whole when is skipped, so even an Anonymous user gets no
        // display name. Provider types not listed leave the name null.
        if (providerInfo != null) when (providerType) {
            LoginType.Facebook, LoginType.Google, LoginType.Microsoft,
            LoginType.Phone, LoginType.Twitter, LoginType.Yahoo,
            LoginType.Email,
            LoginType.Apple,
            -> {
                val providerName: String? = providerInfo.displayName
                val email: String? = providerInfo.email
                // checkName rejects null, empty and whitespace-only values, so a blank display
                // name falls back to the email alone.
                if (checkName(providerName)) {
                    userDisplayName = if (checkName(email)) {
                        "$providerName: $email"
                    } else {
                        providerName
                    }
                } else if (checkName(email)) {
                    userDisplayName = email
                }
            }
            LoginType.Unknown -> {} // all null
            LoginType.Anonymous -> userDisplayName = getString(R.string.phrase_login_anonymous)
        }

        val userTitle: String
        // With a display name, the title is a fixed phrase; without one, it is the provider enum
        // name.
        val userSummary: String = userDisplayName ?: ""
        if (userDisplayName != null) {
            userTitle = getString(R.string.phrase_user_info_with_info)
        } else {
            userTitle = providerType.name
        }

        // The newline is added only when there is a summary, so a user with no display name shows
        // just the uid, without a leading blank line.
        var userInfo: String = userSummary
        if (userSummary.isNotEmpty()) {
            userInfo += "\n"
        }
        if (user != null) {
            userInfo += user.uid
        }

        pref_account_loggedIn.title = userTitle
        pref_account_loggedIn.summary = userInfo
    }

    /**
     * Works like trim followed by isNotEmpty, treating every character up to and including a space
     * as blank. Trace "  a ": i moves past the two spaces to 2, then j moves back from 3 to 2, so
     * the range 2..2 is "a" and the result is true. For "   ", i ends at 3 and j at 2, giving an
     * empty range and false. For "", end is -1 and the loop never runs.
     */
    private fun checkName(name: String?): Boolean {
        var letterFound = false
        var start = 0
        var end: Int
        if (name != null) {
            end = name.length - 1
            var i = 0
            var j = end
            while (i <= j) {
                // Scans forward from the start until the first non-blank character, then backward
                // from the end until the last one.
                val index = if (!letterFound) i else j
                val isSpace = name[index] <= ' '
                if (!letterFound) {
                    if (!isSpace) {
                        letterFound = true
                    } else {
                        i++
                    }
                } else {
                    if (!isSpace)
                        break
                    else
                        j--
                }
            }
            start = i
            end = j
        } else
            end = 0
        // A null name skips the safe-call chain and yields false.
        return name?.subSequence(start, end + 1)?.toString()?.isNotEmpty()
            ?: false
    }

    /**
     * Registered in a property initializer, during construction, because registerForActivityResult
     * must be called before the fragment is created. A result with null data, such as a cancelled
     * login, is ignored.
     */
    private val connectAnotherAccountLauncher: ActivityResultLauncher<Intent> =
        this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
            if (activityResult.data != null) {
                try {
                    // A successful result saves the returned service as the new provider,
                    // refreshes the icon and user line, then leaves the screen. A null service
                    // throws at !!, and the exception is recorded without saving anything.
                    val lr: FirebaseLoginActivity.LoginResult = FirebaseLoginActivity.parseResult(activityResult.data!!)
                    if (lr.success) {
                        val a: ComponentActivity = requireActivity()
                        val sp = FirebaseLoginPreferences.loginProviderPreference
                        sp.save(lr.service!!, a)
                        updateUserInfo()
                        a.onBackPressedDispatcher.onBackPressed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

    /**
     * Only the fragment's context is used. The result always returns to this fragment's launcher,
     * whichever fragment is passed.
     */
    fun connectOtherAccount(fragment: Fragment) {
        val context: Context = fragment.requireContext()
        val intent = createConnectAccountIntent(context)
        connectAnotherAccountLauncher.launch(intent)
    }

    /**
     * After confirmation it disconnects the database, records the current time as the last delete
     * time and shows a notice. The user stays signed in and no logout follows.
     */
    private fun onDeleteAllDataPreferenceClick(pref_deleteAllData: Preference): Boolean {
        val confirmDeleteAllDataDialog = ConfirmDialog()
        confirmDeleteAllDataDialog.show(R.string.phrase_delete_all_data, R.string.note_user_is_deleting, true, parentFragmentManager) {
            FirebaseDatabaseManager.disconnect(false)

            val now: DateTime = DateTime.now()
            FirebaseDatabaseManager.setLastDeleteTime(now, null)

            DialogHelper.showMessageFromRes(requireContext(), R.string.title_data_removed, R.string.note_all_data_removed)
        }
        return true
    }

    /**
     * A failed database disconnect still goes on to delete the user. Logout runs only when the
     * delete task succeeds; a failure is shown in a toast. With no signed-in user nothing is
     * deleted and no logout happens.
     */
    private fun onDeleteAccountPreferenceClick(pref_deleteAccount: Preference): Boolean {
        val confirmDeleteMe = ConfirmDialog()
        confirmDeleteMe.show(R.string.phrase_delete_me, R.string.note_user_is_deleting, true, parentFragmentManager) {
            try {
                FirebaseDatabaseManager.disconnect(false)
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            try {
                val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
                currentUser?.delete()?.addOnCompleteListener { deleteTask ->
                    if (deleteTask.isSuccessful) {
                        logOut()
                    } else {
                        // Falls back to the generic error text when the task exception has no
                        // message.
                        Toast.makeText(requireContext(), deleteTask.exception?.localizedMessage ?: getString(R.string.phrase_error), Toast.LENGTH_LONG).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return true
    }

    /**
     * Email, Phone and the social providers get an untitled confirmation. Unknown, Anonymous and
     * any other type get a warning title and an extra line saying the data will be lost.
     */
    private fun askUserForLogout() {
        val title: String?
        var message: String = getString(R.string.confirm_logout)

        val activity = requireActivity()
        val loginProviderType: LoginType = FirebaseLoginPreferences.loginProviderPreference.load(activity)
        when (loginProviderType) {
            LoginType.Phone, LoginType.Google, LoginType.Facebook, LoginType.Email,
            LoginType.Microsoft, LoginType.Apple, LoginType.Twitter, LoginType.Yahoo -> {
                title = null
            }
            LoginType.Unknown, LoginType.Anonymous -> {
                title = getString(R.string.note_user_is_deleting)
                message += "\n" + getString(R.string.note_anonymous_data_lost)
            }
            else -> {
                title = getString(R.string.note_user_is_deleting)
                message += "\n" + getString(R.string.note_anonymous_data_lost)
            }
        }

        DialogHelper.showDialog(activity, title, message, {
            // The provider is loaded again when the user confirms, rather than reusing the value
            // read above.
            when (FirebaseLoginPreferences.loginProviderPreference.load(activity)) {
                LoginType.Google, LoginType.Facebook, LoginType.Email,
                LoginType.Microsoft, LoginType.Apple, LoginType.Twitter,
                LoginType.Yahoo, LoginType.Phone, -> {
                    logOut()
                }

                LoginType.Anonymous -> {
                    val fbAuth: FirebaseAuth = FirebaseAuth.getInstance()
                    val providerData: List<UserInfo>? = fbAuth.currentUser?.providerData
                    // An anonymous user with exactly one provider entry gets a second prompt to
                    // delete data. With any other count, or no current user, it logs out directly.
                    if (providerData != null && providerData.size == 1) {
                        askAgainAnonymousUserDeleteData()
                    } else
                        logOut()
                }

                LoginType.Unknown -> {
                    logOut()
                }
                else -> {
                    logOut()
                }
            }
        }, null)
    }

    /**
     * Confirming disconnects the database and then logs out. Cancelling does nothing, and the user
     * stays signed in.
     */
    private fun askAgainAnonymousUserDeleteData() {
        DialogHelper.showConfirmDialog(
            requireActivity(),
            R.string.note_user_is_deleting,
            R.string.confirm_delete_all_data,
            {
                FirebaseDatabaseManager.disconnect(false)
                logOut()
            },
            null
        )
    }

    /**
     * Signs the Google client out, so a cached Google account is not reused silently.
     * settingsActivity!! throws when it is null, and logOut catches that.
     */
    private fun googleLogOut() {
        val gsio: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        GoogleSignIn.getClient(settingsActivity!!, gsio).signOut()
    }

    /**
     * Each optional step (night mode, push token, Google sign-out) has its own try, so its failure
     * does not stop the rest. The outer catch covers everything else, for example requireActivity
     * on a detached fragment, in which case no restart happens.
     */
    private fun logOut() {
        try {
            logoutManualCalled = true
            val a: Activity = requireActivity()
            try {
                DeviceInfo.saveNightMode(false, a)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            // Firebase sign-out runs before the push token reset and the Google sign-out, and none
            // of these depends on the others succeeding.
            FirebaseAuth.getInstance().signOut()
            try {
                PushTokenManager.getInstance().reset()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            try {
                googleLogOut()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            val context: Context = requireContext()
            MsalAccountManager.initialize(context)

            // Cleared before the restart, so the next launch starts with auto login turned off.
            FirebaseLoginPreferences.autoLoginStatePreference.save(false, a)

            DialogHelper.restartApplication(a)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Example: entries [A with no email or name, B with a name] give B. If several entries
     * qualify, the last one wins. A null user or an empty list gives null.
     */
    private fun findProviderWithInfo(user: FirebaseUser?): UserInfo? {
        var result: UserInfo? = null
        if (user != null) {
            val providerData: List<UserInfo> = user.providerData
            if (providerData.isNotEmpty()) {
                result = providerData[0]

                for (p in providerData) {
                    // orEmpty guards the isNotEmpty check, so null and "" both count as missing.
                    val hasEmail: Boolean = p.email != null && p.email.orEmpty().isNotEmpty()
                    val hasDisplayName: Boolean =
                        p.displayName != null && p.displayName.orEmpty().isNotEmpty()
                    if (hasEmail || hasDisplayName) {
                        result = p
                    }
                }
            }
        }
        return result
    }

    /**
     * For non-Email providers, the spacer and both change preferences are hidden instead of
     * removed.
     */
    private fun setupEmailComponents() {
        if (FirebaseLoginPreferences.loginProviderPreference.load(requireContext()) == LoginType.Email) {
            val user: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            initialEmail = user?.email

            pref_change_password.setOnPreferenceClickListener { onPasswordChangeTap(it) }
            pref_change_email.setOnPreferenceClickListener { onEmailChangeTap(it) }
        } else {
            space_account_email_change.isVisible = false
            pref_change_password.isVisible = false
            pref_change_email.isVisible = false
        }
    }

    /**
     * Always returns true, so the click is consumed even when it returns early because there is no
     * user or no preferred email.
     */
    private fun onPasswordChangeTap(preference: Preference): Boolean {
        val user: FirebaseUser = FirebaseAuth.getInstance().currentUser ?: return true
        val fbAuth: FirebaseAuth = FirebaseAuth.getInstance()
        val loginType = AuthProviders.findPreferredProviderInfo(fbAuth.currentUser)
        val email: String? = loginType?.email
        if (email == null || email.isEmpty()) return true

        // The first callback gets the new password and calls updatePassword on it. A null
        // password, such as a dismissed dialog, does nothing.
        PasswordDialogFragment().showDialog({ password ->
            if (password != null) {
                user.updatePassword(password).addOnCompleteListener { updateTask ->
                    if (updateTask.isSuccessful) {
                        Toast.makeText(requireContext(), R.string.password_changed, Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(requireContext(), updateTask.exception?.localizedMessage ?: getString(R.string.phrase_error), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }, { oldPassword, confirmation ->
            val credential: AuthCredential =
                EmailAuthProvider.getCredential(email, oldPassword!!)
            // The second callback receives the old password and a confirmation callback,
            // reauthenticates with email credentials, and reports true or false to the dialog.
            user.reauthenticate(credential)
                .addOnSuccessListener { confirmation.invoke(true) }
                .addOnFailureListener { confirmation.invoke(false) }
        }, childFragmentManager, "show password picker from ac count pref")
        return true
    }

    /**
     * The flow is: ask for the password, reauthenticate, then ask for the new email. A same or
     * invalid email shows an error. Otherwise a verification is requested before the email is
     * updated, and only a successful request shows a toast and logs out.
     */
    private fun onEmailChangeTap(preference: Preference): Boolean {
        try {
            val user: FirebaseUser = FirebaseAuth.getInstance().currentUser ?: return true

            val fbAuth: FirebaseAuth = FirebaseAuth.getInstance()
            val loginType = AuthProviders.findPreferredProviderInfo(fbAuth.currentUser)
            val email: String? = loginType?.email
            if (email == null || email.isEmpty()) return true

            DialogHelper.showTextInputFromRes(requireContext(), R.string.hint_insert_password, 0, null,
                textMode = DialogInputType.Password, listener = { password ->
                    if (password != null) {
                        val credential: AuthCredential =
                            EmailAuthProvider.getCredential(email, password)
                        user.reauthenticate(credential)
                            .addOnSuccessListener {
                                DialogHelper.showTextInputFromRes(
                                    requireContext(),
                                    R.string.phrase_new_email,
                                    0,
                                    null,
                                    textMode = DialogInputType.Email,
                                    listener = { newEmail ->
                                        if (newEmail != null) {
                                            // The comparison is exact and case-sensitive, so a
                                            // change in letter case counts as a new address.
                                            if (newEmail != user.email!!) {
                                                if (EmailValidator.isValid(newEmail)) {
                                                    // The action code asks that the link be handled in
                                                    // the app, for this package, with install allowed
                                                    // and a minimum version of "1".
                                                    val actionCodeSettings = ActionCodeSettings.newBuilder()
                                                        .setUrl("https://app.example")
                                                        .setHandleCodeInApp(true)
                                                        .setAndroidPackageName(requireContext().applicationContext.packageName, true, "1")
                                                        .setIOSBundleId("YOUR_IOS_BUNDLE_ID")
                                                        .build()
                                                    // The current user is read again at this point, so a
                                                    // user signed out in the meantime makes
                                                    // pendingSetEmail null and nothing happens.
                                                    val pendingSetEmail: Task<Void>? =
                                                        FirebaseAuth.getInstance().currentUser
                                                            ?.verifyBeforeUpdateEmail(
                                                                newEmail,
                                                                actionCodeSettings
                                                            )
                                                    pendingSetEmail?.addOnCompleteListener { setEmailTask ->
                                                        if (setEmailTask.isSuccessful) {
                                                            Toast.makeText(requireContext(), R.string.email_changed, Toast.LENGTH_LONG).show()
                                                            // With verifyBeforeUpdateEmail, the address changes
                                                            // only after the link is confirmed. The user is
                                                            // logged out at once, either way.
                                                            logOut()
                                                        }
                                                    }
                                                } else {
                                                    DialogHelper.showErrorFromRes(requireContext(), R.string.phrase_error, R.string.email_invalid, null)
                                                }
                                            } else {
                                                DialogHelper.showErrorFromRes(requireContext(), R.string.phrase_error, R.string.phrase_same_email, null)
                                            }
                                        }
                                    })
                            }
                            .addOnFailureListener {
                                DialogHelper.showErrorFromRes(requireContext(), R.string.phrase_error, R.string.error_wrong_password, null)
                            }
                    }
                })
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while the first dialog is set up. Code in
            // the async listeners runs later, outside this try.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return true
    }

    /**
     * Only delegates to the base class. The launcher is already registered by the property
     * initializer before onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
