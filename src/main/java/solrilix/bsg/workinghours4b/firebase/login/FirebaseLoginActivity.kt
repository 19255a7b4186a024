/*
 * Shows a sign-in screen that authenticates the user with Firebase through email, anonymous,
 * Google, Facebook, or the Twitter, Microsoft, Apple and Yahoo OAuth providers, and returns the
 * outcome to the caller in the result intent. A caller builds the launch intent with createIntent,
 * which writes a LoginState into extras. initialize reads those extras back into options, then
 * wires up only the buttons the options enable. Each provider path ends in a FirebaseAuth sign-in,
 * or a link when isLinking is set, whose completion handler either finishes with RESULT_OK or logs
 * the error, reveals the can't-login label and shows an error dialog. The caller decodes the
 * result with parseResult, so the extra keys in the companion must match on both sides.
 */
package solrilix.bsg.workinghours4b.firebase.login

import com.facebook.login.LoginManager
import com.facebook.login.LoginResult as FacebookLoginResult
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import solrilix.bsg.workinghours4b.R
import app.overlay.OverlayActivity
import app.preferences2.FirebaseLoginPreferences
import app.helpers.AuthProviders
import app.helpers.DiagnosticReport
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import app.ui.dialogs2.LoginState
import app.ui.util.DialogHelper
import app.util2.EmailIntents
import app.util2.PendingIntentFlags
import logging.ExceptionLogger
import logfile.ErrorLog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.internal.OnConnectionFailedListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.IOException
import java.util.Locale

/**
 * Also acts as the Google API connection-failure listener; onConnectionFailed reports through the
 * same error log and dialog as the sign-in failures.
 */
class FirebaseLoginActivity : OverlayActivity(), OnConnectionFailedListener {

    /**
     * View references are assigned in findViews, which initialize calls first; touching any of
     * them before that throws because they are lateinit.
     */
    private lateinit var container_email_afl: View
    private lateinit var btn_login_facebook_afl: LoginButton
    private lateinit var btn_login_google_afl: SignInButton
    private lateinit var container_anonymous_afl: View
    private lateinit var container_twitter: View
    private lateinit var container_microsoft: View
    private lateinit var container_yahoo: View
    private lateinit var container_apple: View
    private lateinit var container_root: RelativeLayout
    private lateinit var lbl_title_afl: TextView
    private lateinit var lbl_cancel_afl: View
    private lateinit var lbl_cant_login_afl: View

    /**
     * Assigned in initialize; the sign-in methods dereference it with !!, so they must only run
     * after onCreate.
     */
    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Created only when Facebook is included, at the same moment the LoginButton callback is
     * registered with it.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Created only when includeGoogle is set; launchGoogleSignIn relies on that because its button
     * listener is attached only in the same case.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Read once from the launch intent in initialize. isLinking here decides, on every provider
     * path, whether the credential signs in or is linked to the current user.
     */
    private lateinit var options: LoginState
    /**
     * Stays null when the log file cannot be created, and logErrorMessage then silently drops
     * every message.
     */
    private var errorLog: ErrorLog? = null
    /**
     * Set by logErrorMessage whenever a message reaches the log file, and cleared again at the
     * start of initialize.
     */
    private var errorLogged = false

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires. Its result goes to onGoogleSignInResult.
     */
    private val signInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGoogleSignInResult(this@FirebaseLoginActivity, result)
        }

    /**
     * Each code is what putResult writes into the result intent and what parseResult turns back
     * into a constant, so existing codes must not change. Phone has no sign-in path in this
     * activity.
     */
    enum class LoginType(val code: Int) {
        Unknown(-1),
        Anonymous(0),
        Email(1),
        Google(2),
        Facebook(3),
        Twitter(4),
        Microsoft(5),
        Apple(6),
        Yahoo(7),
        Phone(100);

        companion object {
            /**
             * Any code outside the listed ones falls back to Unknown; for example, 42 gives
             * Unknown and 100 gives Phone.
             */
            fun fromCode(code: Int): LoginType {
                return when (code) {
                    -1 -> Unknown
                    0 -> Anonymous
                    1 -> Email
                    2 -> Google
                    3 -> Facebook
                    4 -> Twitter
                    5 -> Microsoft
                    6 -> Apple
                    7 -> Yahoo
                    100 -> Phone
                    else -> Unknown
                }
            }
        }
    }

    /**
     * Outcome handed back to the caller: success with the service used, or failure with an error
     * code.
     */
    class LoginResult {
        val success: Boolean
        val service: LoginType?
        val errorCode: Int

        /**
         * Success result; errorCode is set to -1 to mark that no error occurred.
         */
        constructor(service: LoginType) {
            this.success = true
            this.service = service
            this.errorCode = -1
        }

        /**
         * Failure result. service is Unknown rather than null, so putResult still writes its code,
         * -1.
         */
        constructor(errorCode: Int) {
            this.success = false
            this.service = LoginType.Unknown
            this.errorCode = errorCode
        }

        /**
         * Used by parseResult, where service is null whenever success is false.
         */
        constructor(success: Boolean, service: LoginType?, errorCode: Int) {
            this.success = success
            this.service = service
            this.errorCode = errorCode
        }

        companion object

    }

    /**
     * Only the positive button finishes the activity, reporting Email; any other button leaves the
     * sign-in screen open.
     */
    private class EmailDialogListener internal constructor(private val activity: FirebaseLoginActivity) : DialogFinishListener {
        override fun onDialogFinish(button: DebouncedDialog.ButtonType?) {
            if (button == DebouncedDialog.ButtonType.POSITIVE) {
                finishWithSuccessFor(activity, LoginType.Email)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // All setup happens after setContentView, because findViews needs the inflated layout.
        initialize()
    }

    /**
     * The order matters: views are found first, then options are read, then checkLinkingState
     * validates them before any button is wired.
     */
    private fun initialize() {
        findViews()
        errorLogged = false
        // A failure while preparing the log file is only recorded, so the screen still works. If
        // the ErrorLog constructor throws, errorLog stays null.
        try {
            errorLog = ErrorLog(
                DiagnosticReport.getLogDirectory(this), "FirebaseLoginErrorsLog.txt"
            )
            // A separator is appended before opening, so entries from each run of this screen are
            // kept apart in the same file.
            errorLog!!.append("\n\n-----@@@-----@@@-----@@@-----@@@-----\n\n")
            errorLog!!.open()
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        firebaseAuth = FirebaseAuth.getInstance()
        options = readOptionsFromIntent()
        // The IllegalArgumentException it may throw is not caught here, so it propagates out of
        // onCreate.
        checkLinkingState()
        setupEmailButton(options)
        setupFacebookLogin(options)
        setupGoogleLogin(options)
        setupTwitterLogin(options)
        setupMicrosoftLogin(options)
        setupAppleLogin(options)
        setupYahooLogin(options)
        setupAnonymousLogin(options)
        setupLabels(options)
        // The callback is always enabled, so back presses never reach the default handler. When
        // canCancel is false, pressing back does nothing at all. Otherwise it finishes with code
        // 1, the same code as the cancel label.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (getOptions(this@FirebaseLoginActivity).canCancel) {
                    cancelLogin(this@FirebaseLoginActivity, 1)
                }
            }
        })
    }

    private fun findViews() {
        lbl_title_afl = findViewById(R.id.titleLabel)
        container_email_afl = findViewById(R.id.emailButton)
        btn_login_facebook_afl = findViewById(R.id.facebookButton)
        btn_login_google_afl = findViewById(R.id.googleButton)
        container_anonymous_afl = findViewById(R.id.anonymousButton)
        container_twitter = findViewById(R.id.twitterButton)
        container_microsoft = findViewById(R.id.microsoftButton)
        container_apple = findViewById(R.id.appleButton)
        container_yahoo = findViewById(R.id.yahooButton)
        lbl_cancel_afl = findViewById(R.id.cancelLabel)
        lbl_cant_login_afl = findViewById(R.id.cantLoginLabel)
        container_root = findViewById(R.id.root_layout)
    }

    /**
     * A null or empty title hides the title label instead of showing blank space.
     */
    private fun setupLabels(options: LoginState) {
        val title = options.title
        if (title != null && title.isNotEmpty()) {
            lbl_title_afl.visibility = View.VISIBLE
            lbl_title_afl.text = title
        } else {
            lbl_title_afl.visibility = View.GONE
        }
        lbl_cancel_afl.visibility = if (options.canCancel) View.VISIBLE else View.GONE
        // The cancel click handler is attached only when the label is visible.
        if (options.canCancel) {
            lbl_cancel_afl.setOnClickListener { onCancelClicked(this@FirebaseLoginActivity, it) }
        }
        // Starts hidden; logErrorMessage makes it visible after the first logged failure. The
        // click handler that sends the diagnostic email is attached only when canSelectCantLogin
        // is set.
        lbl_cant_login_afl.visibility = View.GONE
        if (options.canSelectCantLogin) {
            lbl_cant_login_afl.setOnClickListener { onCantLoginClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupGoogleLogin(options: LoginState) {
        btn_login_google_afl.visibility = if (options.includeGoogle) View.VISIBLE else View.GONE
        if (options.includeGoogle) {
            // An ID token is requested because signInWithGoogleAccount builds the Firebase
            // credential from account.idToken.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            googleSignInClient = GoogleSignIn.getClient(this, gso)
            btn_login_google_afl.setOnClickListener { onGoogleButtonClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupFacebookLogin(options: LoginState?) {
        if (options == null) {
            return
        }
        btn_login_facebook_afl.visibility = if (options.includeFacebook) View.VISIBLE else View.GONE
        if (options.includeFacebook) {
            callbackManager = CallbackManager.Factory.create()
            // The email and public_profile permissions are requested from Facebook before the user
            // signs in.
            btn_login_facebook_afl.setPermissions("email", "public_profile")
            // A successful Facebook login only yields an access token; the Firebase sign-in
            // happens afterwards in signInWithFacebook.
            btn_login_facebook_afl.registerCallback(callbackManager!!, object : FacebookCallback<FacebookLoginResult> {
                override fun onSuccess(result: FacebookLoginResult) {
                    onFacebookToken(this@FirebaseLoginActivity, result.accessToken)
                }

                // The user backing out of Facebook is not an error: nothing is logged and the
                // screen stays as it was.
                override fun onCancel() {
                    // Do nothing
                }

                override fun onError(error: FacebookException) {
                    reportThrowable(LoginType.Facebook, error)
                    error.printStackTrace()
                    showErrorDialog(error, this@FirebaseLoginActivity)
                }
            })
        }
    }

    private fun setupEmailButton(options: LoginState?) {
        if (options == null) {
            return
        }
        // The click listener is set even when hidden; a view with GONE visibility cannot be
        // tapped.
        container_email_afl.visibility = if (options.includeEmail) View.VISIBLE else View.GONE
        container_email_afl.setOnClickListener { showEmailDialog(this@FirebaseLoginActivity, it) }
    }

    private fun setupTwitterLogin(options: LoginState?) {
        if (options == null) {
            return
        }
        container_twitter.visibility = if (options.includeTwitter) View.VISIBLE else View.GONE
        if (options.includeTwitter) {
            container_twitter.setOnClickListener { onTwitterClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupMicrosoftLogin(options: LoginState?) {
        if (options == null) {
            return
        }
        container_microsoft.visibility = if (options.includeMicrosoft) View.VISIBLE else View.GONE
        if (options.includeMicrosoft) {
            container_microsoft.setOnClickListener { onMicrosoftClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupAppleLogin(options: LoginState?) {
        if (options == null) {
            return
        }
        container_apple.visibility = if (options.includeApple) View.VISIBLE else View.GONE
        if (options.includeApple) {
            container_apple.setOnClickListener { onAppleClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupYahooLogin(options: LoginState?) {
        if (options == null) {
            return
        }
        container_yahoo.visibility = if (options.includeYahoo) View.VISIBLE else View.GONE
        if (options.includeYahoo) {
            container_yahoo.setOnClickListener { onYahooClicked(this@FirebaseLoginActivity, it) }
        }
    }

    private fun setupAnonymousLogin(options: LoginState?) {
        // Unlike the other setup methods, there is no null guard here; it relies on initialize
        // always passing the options it has just read.
        container_anonymous_afl.visibility = if (options!!.includeAnonymous) View.VISIBLE else View.GONE
        if (options.includeAnonymous) {
            container_anonymous_afl.setOnClickListener { onAnonymousClicked(this@FirebaseLoginActivity, it) }
        }
    }

    /**
     * Every include flag, canCancel, canRecover, emailCanRegister and canSelectCantLogin default
     * to true, and isLinking defaults to false. Missing strings become null. For example, an
     * intent with no extras shows every provider and allows cancelling.
     */
    private fun readOptionsFromIntent(): LoginState {
        val intent = intent

        val options = LoginState()
        options.emailValue =
            intent.getStringExtra(INTENT_EXTRAS_OPTIONS_EMAIL_VALUE)
        options.emailPassword =
            intent.getStringExtra(INTENT_EXTRAS_OPTIONS_EMAIL_PASSWORD)
        options.includeEmail =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_EMAIL, true)
        options.includeAnonymous =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_ANONYMOUS, true)
        options.includeGoogle =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_GOOGLE, true)
        options.includeFacebook =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_FACEBOOK, true)
        options.includeTwitter =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_TWITTER, true)
        options.includeMicrosoft =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_MICROSOFT, true)
        options.includeYahoo =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_YAHOO, true)
        options.includeApple =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_APPLE, true)

        options.canCancel =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_CAN_CANCEL, true)
        options.canRecover =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_CAN_RECOVER, true)
        options.emailCanRegister =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_EMAIL_CAN_REGISTER, true)
        options.canSelectCantLogin =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_CAN_SELECT_CANT_LOGIN, true)
        options.isLinking =
            intent.getBooleanExtra(INTENT_EXTRAS_OPTIONS_IS_LINKING, false)
        options.title =
            intent.getStringExtra(INTENT_EXTRAS_OPTIONS_TITLE)

        return options
    }

    /**
     * The anonymous sign-in starts only from the confirmation callback passed to the dialog, never
     * directly from the tap.
     */
    private fun onAnonymousClicked(activity: FirebaseLoginActivity, it: View?) {
        DialogHelper.showDialogFromResWithNeutral(
            activity,
            R.string.dialog_anonymous_confirm_title,
            R.string.dialog_anonymous_confirm_message,
            { signInAnonymously(activity) },
            null
        )
    }

    /**
     * No overlay is shown here because onGoogleSignInResult has already shown it;
     * onGoogleAuthComplete hides it. When linking, the current user is assumed to exist, as
     * checkLinkingState verified.
     */
    private fun signInWithGoogleAccount(account: GoogleSignInAccount) {
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        val listener = OnCompleteListener<AuthResult> { task -> onGoogleAuthComplete(this@FirebaseLoginActivity, task) }
        if (options.isLinking) {
            FirebaseAuth.getInstance().currentUser!!.linkWithCredential(credential).addOnCompleteListener(listener)
        } else {
            firebaseAuth!!.signInWithCredential(credential).addOnCompleteListener(listener)
        }
    }

    /**
     * This is the common end of the four OAuth providers. The overlay shown here is hidden in
     * onCredentialAuthComplete, which finishes the activity with the type passed in.
     */
    private fun signInWithCredential(credential: AuthCredential, type: LoginType) {
        showOverlay(container_root)
        val listener = OnCompleteListener<AuthResult> { task -> onCredentialAuthComplete(this@FirebaseLoginActivity, type, task) }
        if (options.isLinking) {
            firebaseAuth!!.currentUser!!.linkWithCredential(credential).addOnCompleteListener(listener)
        } else {
            firebaseAuth!!.signInWithCredential(credential).addOnCompleteListener(listener)
        }
    }

    private fun signInAnonymously(activity: FirebaseLoginActivity) {
        activity.showOverlay(activity.container_root)
        // Unlike the other providers, this path never links, even when isLinking is set.
        firebaseAuth!!.signInAnonymously().addOnCompleteListener { task -> onAnonymousAuthComplete(activity, task) }
    }

    /**
     * The diagnostic report and the error log file are emailed as an attachment. The label is
     * hidden only once the email intent has been sent without throwing. Any exception, including
     * one caused by a null errorLog, is recorded and leaves the label visible.
     */
    private fun showCantLoginDialog() {
        try {
            val report = DiagnosticReport.buildReportText("[Can't login]", this)
            EmailIntents.sendEmailWithAttachment(
                getString(R.string.email_system_set_up_report),
                "[Can't login]",
                report,
                errorLog!!.file,
                this
            )
            lbl_cant_login_afl.visibility = View.GONE
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Linking is accepted only when a Firebase user is already signed in and the saved provider is
     * Anonymous; otherwise an IllegalArgumentException aborts the setup.
     */
    private fun checkLinkingState() {
        val currentState = options
        if (currentState.isLinking) {
            if (FirebaseAuth.getInstance().currentUser == null) {
                throw IllegalArgumentException("No user connected yet to be linked")
            } else if (FirebaseLoginPreferences.loginProviderPreference.load(this) !== LoginType.Anonymous) {
                throw IllegalArgumentException("Linking a non Anonymous user not implemented yet")
            }
        }
    }

    /**
     * Builds a client with the same options as setupGoogleLogin and signs it out, so the next
     * Google attempt does not silently reuse the account that just failed.
     */
    private fun signOutGoogle() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val client = GoogleSignIn.getClient(this, gso)
        client.signOut()
    }

    private fun launchGoogleSignIn() {
        // googleSignInClient is non-null here because the Google button only gets its listener
        // after the client is created.
        signInLauncher.launch(googleSignInClient!!.signInIntent)
    }

    /**
     * The overlay shown here is hidden in onFacebookAuthComplete, whether the sign-in succeeds or
     * fails.
     */
    private fun signInWithFacebook(token: AccessToken) {
        showOverlay(container_root)
        val credential = FacebookAuthProvider.getCredential(token.token)
        val listener = OnCompleteListener<AuthResult> { task -> onFacebookAuthComplete(this@FirebaseLoginActivity, task) }
        if (options.isLinking) {
            firebaseAuth!!.currentUser!!.linkWithCredential(credential).addOnCompleteListener(listener)
        } else {
            firebaseAuth!!.signInWithCredential(credential).addOnCompleteListener(listener)
        }
    }

    /**
     * If FirebaseAuth still holds a provider sign-in that was started earlier but not yet
     * delivered, that one is completed instead of starting a new flow. When firebaseAuth is null,
     * or the type has no OAuth provider, the method does nothing.
     */
    private fun startOAuthLogin(type: LoginType) {
        val pending = if (firebaseAuth != null) firebaseAuth!!.pendingAuthResult else null
        if (pending != null) {
            // There's something already here! Finish the sign-in for your user.
            pending.addOnSuccessListener { authResult ->
                handleOAuthResult(
                    this@FirebaseLoginActivity,
                    type,
                    authResult
                )
            }.addOnFailureListener { e ->
                onProviderFailure(
                    this@FirebaseLoginActivity, type, e
                )
            }
        } else if (firebaseAuth != null) {
            // A fresh provider flow opens an activity through FirebaseAuth. On success it passes
            // the returned credential on to signInWithCredential; on failure it goes to
            // onOAuthFailure.
            val provider = createOAuthProvider(type)
            if (provider != null) {
                firebaseAuth!!.startActivityForSignInWithProvider(this@FirebaseLoginActivity, provider)
                    .addOnSuccessListener { authResult ->
                        handleOAuthCredentials(this@FirebaseLoginActivity, type, authResult)
                    }.addOnFailureListener { e ->
                        onOAuthFailure(this@FirebaseLoginActivity, type, e)
                    }
            }
        }
    }

    /**
     * Only Twitter, Microsoft, Yahoo and Apple give a provider; every other type returns null.
     * Each provider except Microsoft gets the device language under its own parameter name. For
     * example, a device set to fr-CA sends "fr".
     */
    private fun createOAuthProvider(type: LoginType): OAuthProvider? {
        val builder = when (type) {
            LoginType.Twitter -> {
                val provider = OAuthProvider.newBuilder(AuthProviders.twitterProviderId)
                provider.addCustomParameter("lang", Locale.getDefault().language)
                provider
            }
            LoginType.Microsoft -> {
                val provider = OAuthProvider.newBuilder(AuthProviders.microsoftProviderId)
                provider
            }
            LoginType.Yahoo -> {
                val provider = OAuthProvider.newBuilder(AuthProviders.yahooProviderId)
                provider.addCustomParameter("language", Locale.getDefault().language)
                provider
            }
            LoginType.Apple -> {
                val provider = OAuthProvider.newBuilder(AuthProviders.appleProviderId)
                provider.addCustomParameter("locale", Locale.getDefault().language)
                provider
            }
            else -> null
        }
        return builder?.build()
    }


    /**
     * Uses the same code 1 as a back press, so the caller cannot tell the two apart.
     */
    private fun onCancelClicked(activity: FirebaseLoginActivity, it: View) {
        finishWithCode(1)
    }

    private fun onCantLoginClicked(activity: FirebaseLoginActivity, view: View) {
        activity.showCantLoginDialog()
    }

    /**
     * The failure is logged with type Unknown. If the error message is null, logErrorMessage skips
     * it, but the generic dialog is still shown.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        logErrorMessage(LoginType.Unknown, connectionResult.errorMessage)
        showErrorDialog(null, this)
    }

    /**
     * The dialog receives the same options object, so it sees the email value, password and flags
     * read from the launch intent.
     */
    private fun showEmailDialog(activity: FirebaseLoginActivity, it: View?) {
        val dialog = EmailPasswordLoginDialog()
        dialog.addOnDialogFinishListener(FirebaseLoginActivity.EmailDialogListener(activity))
        dialog.setLoginState(activity.options)
        dialog.show(activity.supportFragmentManager,
            "Show connect dialog from firebaseloginactivity"
        )
    }

    /**
     * Cancelled result: finishWithCode(1) yields success false, the service code of Unknown (-1)
     * and errorCode 1, under RESULT_CANCELED.
     */
    private fun finishWithCode(code: Int) {
        val result = Intent()
        putResult(result, LoginResult(code))
        setResult(RESULT_CANCELED, result)
        finish()
    }

    /**
     * Successful result under RESULT_OK with errorCode -1. For example, finishWithSuccess(Google)
     * stores success true and service code 2.
     */
    private fun finishWithSuccess(service: LoginType) {
        val result = Intent()
        putResult(result, LoginResult(service))
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Writes the message prefixed with its service, for example "@@@ Google :\n" followed by the
     * message, and reveals the can't-login label. Nothing happens when the log is unavailable or
     * the message is null.
     */
    private fun logErrorMessage(service: LoginType?, message: String?) {
        if (errorLog == null || message == null) {
            return
        }
        errorLogged = true
        val report = if (service != null) {
            "@@@ $service :\n$message"
        } else {
            message
        }
        errorLog!!.log(report)
        lbl_cant_login_afl.visibility = View.VISIBLE
    }

    /**
     * Turns the throwable into text with PendingIntentFlags.errorMessageOf before logging it; a
     * null throwable is ignored.
     */
    private fun reportThrowable(service: LoginType?, throwable: Throwable?) {
        if (throwable == null) {
            return
        }
        val message = PendingIntentFlags.errorMessageOf(throwable)
        logErrorMessage(service, message)
    }

    /**
     * The option keys are shared by createIntent and readOptionsFromIntent, and the result keys by
     * putResult and parseResult. Renaming one side without the other silently falls back to
     * defaults.
     */
    companion object {
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_EMAIL = "FirebaseLoginActivityOptionsIncludeEmail"
        const val INTENT_EXTRAS_OPTIONS_EMAIL_VALUE = "FirebaseLoginActivityOptionsEmailValue"
        const val INTENT_EXTRAS_OPTIONS_EMAIL_PASSWORD = "FirebaseLoginActivityOptionsEmailPassword"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_ANONYMOUS = "FirebaseLoginActivityOptionsIncludeAnonymous"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_GOOGLE = "FirebaseLoginActivityOptionsIncludeGoogle"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_FACEBOOK = "FirebaseLoginActivityOptionsIncludeFacebook"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_TWITTER = "FirebaseLoginActivityOptionsIncludeTwitter"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_MICROSOFT = "FirebaseLoginActivityOptionsIncludeMicrosoft"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_YAHOO = "FirebaseLoginActivityOptionsIncludeYahoo"
        const val INTENT_EXTRAS_OPTIONS_INCLUDE_APPLE = "FirebaseLoginActivityOptionsIncludeApple"

        const val INTENT_EXTRAS_OPTIONS_CAN_CANCEL = "FirebaseLoginActivityOptionsCanCancel"
        const val INTENT_EXTRAS_OPTIONS_CAN_RECOVER = "FirebaseLoginActivityOptionsCanRecover"
        const val INTENT_EXTRAS_OPTIONS_EMAIL_CAN_REGISTER = "FirebaseLoginActivityOptionsEmailCanRegister"
        const val INTENT_EXTRAS_OPTIONS_CAN_SELECT_CANT_LOGIN = "FirebaseLoginActivityOptionsCanSelectCantLogin"
        const val INTENT_EXTRAS_OPTIONS_IS_LINKING = "FirebaseLoginActivityOptionsIsLinking"
        const val INTENT_EXTRAS_OPTIONS_TITLE = "FirebaseLoginActivityOptionsTitle"

        const val INTENT_EXTRAS_RESULT_IS_SUCCESS = "FirebaseLoginActivityResultIsSuccess"
        const val INTENT_EXTRAS_RESULT_SUCCESS_SERVICE = "FirebaseLoginActivityResultService"
        const val INTENT_EXTRAS_RESULT_ERROR_CODE = "FirebaseLoginActivityResultError"

        /**
         * The handlers below are static and take the activity explicitly. On failure, the Facebook
         * session is logged out for every provider type, and a failed logout is only recorded.
         */
        private fun onCredentialAuthComplete(activity: FirebaseLoginActivity, type: LoginType, task: Task<AuthResult>) {
            activity.hideOverlay()
            if (task.isSuccessful) {
                finishWithSuccessFor(activity, type)
            } else {
                activity.reportThrowable(type, task.exception)
                ExceptionLogger.log(task.exception)
                try {
                    LoginManager.getInstance().logOut()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                showErrorDialog(task.exception, activity)
            }
        }

        /**
         * The overlay from signInWithFacebook is hidden first. On failure, the Facebook session is
         * logged out so the next tap starts a fresh Facebook login.
         */
        private fun onFacebookAuthComplete(activity: FirebaseLoginActivity, task: Task<AuthResult>) {
            activity.hideOverlay()

            if (task.isSuccessful) {
                finishWithSuccessFor(activity, LoginType.Facebook)
            } else {
                activity.reportThrowable(LoginType.Facebook, task.exception)

                ExceptionLogger.log(task.exception)
                try {
                    LoginManager.getInstance().logOut()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                showErrorDialog(task.exception, activity)
            }
        }

        /**
         * Hides the overlay shown in onGoogleSignInResult. A failure signs out of Google and then
         * shows the error.
         */
        private fun onGoogleAuthComplete(activity: FirebaseLoginActivity, task: Task<AuthResult>) {
            activity.hideOverlay()

            if (task.isSuccessful) {
                finishWithSuccessFor(activity, LoginType.Google)
            } else {
                activity.reportThrowable(LoginType.Google, task.exception)

                try {
                    activity.signOutGoogle()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
                showErrorDialog(task.exception, activity)
            }
        }

        /**
         * Any result code other than RESULT_OK, such as the user backing out of the account
         * picker, is ignored without a dialog or overlay.
         */
        private fun onGoogleSignInResult(activity: FirebaseLoginActivity, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                // The overlay shown here is hidden in onGoogleAuthComplete, or below when the
                // sign-in result failed.
                activity.showOverlay(activity.container_root)
                // The data intent is assumed to be present whenever the result is RESULT_OK.
                val pendingResult = Auth.GoogleSignInApi.getSignInResultFromIntent(result.data!!)
                if (pendingResult != null && pendingResult.isSuccess) {
                    activity.signInWithGoogleAccount(pendingResult.signInAccount!!)
                } else {
                    activity.hideOverlay()
                    showErrorDialog(null, activity)
                }
            }
        }

        /**
         * Completion of signInAnonymously: hides its overlay, then finishes as Anonymous or logs
         * and shows the error.
         */
        private fun onAnonymousAuthComplete(activity: FirebaseLoginActivity, task: Task<AuthResult>) {
            activity.hideOverlay()
            if (task.isSuccessful) {
                finishWithSuccessFor(activity, LoginType.Anonymous)
            } else {
                activity.reportThrowable(LoginType.Anonymous, task.exception)
                ExceptionLogger.log(task.exception)
                showErrorDialog(task.exception, activity)
            }
        }

        /**
         * An exception while launching the Google flow is only recorded; the user gets no dialog
         * and stays on the screen.
         */
        private fun onGoogleButtonClicked(activity: FirebaseLoginActivity, it: View?) {
            try {
                activity.launchGoogleSignIn()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

        /**
         * Bridges the Facebook callback to the Firebase sign-in.
         */
        private fun onFacebookToken(activity: FirebaseLoginActivity, token: AccessToken) {
            activity.signInWithFacebook(token)
        }

        /**
         * Each OAuth button only selects its LoginType; startOAuthLogin handles the rest.
         */
        private fun onTwitterClicked(activity: FirebaseLoginActivity, view: View) {
            activity.startOAuthLogin(LoginType.Twitter)
        }

        private fun onMicrosoftClicked(activity: FirebaseLoginActivity, view: View) {
            activity.startOAuthLogin(LoginType.Microsoft)
        }

        private fun onAppleClicked(activity: FirebaseLoginActivity, view: View) {
            activity.startOAuthLogin(LoginType.Apple)
        }

        private fun onYahooClicked(activity: FirebaseLoginActivity, view: View) {
            activity.startOAuthLogin(LoginType.Yahoo)
        }

        /**
         * Handles a pending result left from an earlier flow. A missing credential is logged under
         * the provider's type and reported with the generic dialog.
         */
        private fun handleOAuthResult(activity: FirebaseLoginActivity, type: LoginType, authResult: AuthResult) {
            if (authResult.credential != null) {
                activity.signInWithCredential(checkNotNull(authResult.credential), type)
            } else {
                activity.logErrorMessage(type, "Credentials not found after login")
                showErrorDialog(null, activity)
            }
        }

        /**
         * Handles a result from a newly started provider flow, the same way handleOAuthResult
         * handles a pending one.
         */
        private fun handleOAuthCredentials(activity: FirebaseLoginActivity, type: LoginType, authResult: AuthResult) {
            if (authResult.credential != null) {
                activity.signInWithCredential(checkNotNull(authResult.credential), type)
            } else {
                activity.logErrorMessage(type, "Credentials not found after login")
                showErrorDialog(null, activity)
            }
        }

        /**
         * The linking flag is read again from the launch intent rather than taken from options;
         * both come from the same extra.
         */
        private fun onOAuthFailure(activity: FirebaseLoginActivity, type: LoginType, e: Exception) {
            activity.reportThrowable(type, e)
            e.printStackTrace()
            showErrorDialog(e, activity)

            // Sign out only when accounts are not being linked
            val currentState = activity.readOptionsFromIntent()
            // Signing out while linking would drop the anonymous user that the credential is meant
            // to be linked to.
            if (!currentState.isLinking) {
                try {
                    activity.firebaseAuth?.signOut()
                } catch (ex: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Failure of a pending result: it is logged and shown, but unlike onOAuthFailure the user
         * is not signed out.
         */
        private fun onProviderFailure(activity: FirebaseLoginActivity, type: LoginType, e: Exception) {
            activity.reportThrowable(type, e)
            e.printStackTrace()
            showErrorDialog(e, activity)
        }

        /**
         * A null options argument is replaced by a default LoginState. Every key written here has
         * a matching read in readOptionsFromIntent.
         */
        fun createIntent(context: Context, options: LoginState?): Intent {
            val options = options ?: LoginState()
            val intent = Intent(context, FirebaseLoginActivity::class.java)

            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_EMAIL, options.includeEmail)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_EMAIL_VALUE, options.emailValue)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_EMAIL_PASSWORD, options.emailPassword)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_ANONYMOUS, options.includeAnonymous)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_GOOGLE, options.includeGoogle)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_FACEBOOK, options.includeFacebook)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_TWITTER, options.includeTwitter)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_MICROSOFT, options.includeMicrosoft)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_YAHOO, options.includeYahoo)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_INCLUDE_APPLE, options.includeApple)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_CAN_CANCEL, options.canCancel)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_CAN_RECOVER, options.canRecover)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_EMAIL_CAN_REGISTER, options.emailCanRegister)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_CAN_SELECT_CANT_LOGIN, options.canSelectCantLogin)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_IS_LINKING, options.isLinking)
            intent.putExtra(INTENT_EXTRAS_OPTIONS_TITLE, options.title)
            return intent
        }

        /**
         * The service is read only when success is true, so a failed result always has a null
         * service. A missing error code reads as 0. For example, the intent from finishWithCode(1)
         * parses to success false, service null and errorCode 1.
         */
        fun parseResult(intent: Intent): LoginResult {
            val success = intent.getBooleanExtra(
                INTENT_EXTRAS_RESULT_IS_SUCCESS, false
            )
            val service: LoginType? =
                if (success) LoginType.fromCode(intent.getIntExtra(
                        INTENT_EXTRAS_RESULT_SUCCESS_SERVICE, LoginType.Unknown.code
                    )
                ) else null
            val errorCode = intent.getIntExtra(
                INTENT_EXTRAS_RESULT_ERROR_CODE,
                0
            )

            return LoginResult(success, service, errorCode)
        }

        /**
         * A null service leaves the extra out, and parseResult then falls back to Unknown's code.
         */
        private fun putResult(intent: Intent, result: LoginResult) {
            intent.putExtra(INTENT_EXTRAS_RESULT_IS_SUCCESS, result.success)
            if (result.service != null) {
                intent.putExtra(INTENT_EXTRAS_RESULT_SUCCESS_SERVICE, result.service.code)
            }
            intent.putExtra(INTENT_EXTRAS_RESULT_ERROR_CODE, result.errorCode)
        }

        /**
         * With a cause, the message is a provider-independent prefix followed by the cause's
         * localized message, and a user-collision error picks the cannot-link text. Without a
         * cause, only the generic login error text is shown. Any exception while building or
         * showing the dialog is only recorded.
         */
        fun showErrorDialog(errorCause: Exception?, context: Context) {
            try {
                val message = if (errorCause != null) {
                    ExceptionLogger.log(errorCause)
                    val preMessage = when (errorCause) {
                        is FirebaseAuthUserCollisionException -> {
                            context.getString(R.string.dialog_cannot_link_email_but_login_message)
                        }
                        is FirebaseAuthUserCollisionException -> {
                            context.getString(R.string.dialog_error_login_message)
                        }
                        else -> {
                            context.getString(R.string.dialog_error_login_message)
                        }
                    }
                    "$preMessage:\n${errorCause.getLocalizedMessage()}"
                } else {
                    context.getString(R.string.dialog_error_login_message)
                }
                val title = context.getString(R.string.dialog_error_title)
                DialogHelper.showErrorDialog(context, title, message, null)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

        /**
         * Used by the back-press callback, which runs inside an anonymous object.
         */
        private fun cancelLogin(activity: FirebaseLoginActivity, code: Int) {
            activity.finishWithCode(code)
        }

        /**
         * Shared by the email dialog listener and every successful auth completion handler.
         */
        private fun finishWithSuccessFor(activity: FirebaseLoginActivity, type: LoginType) {
            activity.finishWithSuccess(type)
        }

        /**
         * Gives the back-press callback access to the private options field.
         */
        private fun getOptions(activity: FirebaseLoginActivity): LoginState {
            return activity.options
        }
    }
}
