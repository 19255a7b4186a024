/*
 * Keeps a Firebase session alive through Google sign-in. refreshTokenOrRelogin forces an ID-token
 * refresh, and when that fails onTokenRefreshComplete asks shouldReloginWithGoogle whether the
 * stored login provider, or the user's linked providers, point to Google. If they do, it stores
 * Google as the provider and startGoogleSignIn launches the sign-in intent through the caller's
 * launcher. handleSignInResult turns a successful result's ID token into a Firebase credential and
 * signs in. Errors are recorded to Crashlytics or printed, and never reach the caller.
 */
package app.helpers

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.preferences2.FirebaseLoginPreferences
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity
import solrilix.bsg.workinghours4b.firebase.login.FirebaseLoginActivity.LoginType

object GoogleSignInHelper {

    fun handleSignInResult(
        result: GoogleSignInResult?
    ) {
        // A null result counts as a failure, and the log then prints null for both the message and
        // the code.
        if(result?.isSuccess == true) {
            try {
                // The ID token exists because startGoogleSignIn requests one for the web client
                // ID; a missing account or a credential error is caught below.
                val account = result.signInAccount!!
                val tokenId = account.idToken
                val credential = GoogleAuthProvider.getCredential(tokenId, null)
                FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener { task ->
                        logRetryResult(task)
                    }
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        } else {
            val message = result?.status?.statusMessage
            val code = result?.status?.statusCode
            println("Retry login with google failed with message:$message $code")
        }

    }

    fun startGoogleSignIn(
        activity: FragmentActivity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        try {
            // requestIdToken is what makes account.idToken available for the Firebase credential
            // built in handleSignInResult.
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.web_client_id))
                .requestEmail()
                .build()

            val googleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
            val signInIntent = googleSignInClient.signInIntent
            // The result comes back to the launcher's own callback, not to this method.
            launcher.launch(signInIntent)
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    fun shouldReloginWithGoogle(
        user: FirebaseUser,
        context: Context
    ): Boolean {
        // The stored preference is cast to LoginType. Google returns true. Unknown falls back to
        // whether the user has a Google provider linked. Any other type never triggers a Google
        // relogin.
        return when (FirebaseLoginPreferences.loginProviderPreference[context] as FirebaseLoginActivity.LoginType) {
            LoginType.Google -> true
            LoginType.Unknown -> user.providerData.any {
                it.providerId == GoogleAuthProvider.PROVIDER_ID
            }
            else -> false
        }
    }

    private fun onTokenRefreshComplete(
        user: FirebaseUser,
        m_fragmentActivity: FragmentActivity,
        googleLoginLauncher: ActivityResultLauncher<Intent>,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            println("Token refresh success task")
        } else {
            task.exception?.printStackTrace()
            println("Token refresh failed task: Starting relogin with google")
            // Storing Google before launching means later checks take the Google branch directly
            // instead of inspecting provider data again.
            if (shouldReloginWithGoogle(user, m_fragmentActivity)) {
                FirebaseLoginPreferences.loginProviderPreference.set(
                    LoginType.Google,
                    m_fragmentActivity
                )
                startGoogleSignIn(m_fragmentActivity, googleLoginLauncher)
            }
        }
    }

    fun refreshTokenOrRelogin(
        user: FirebaseUser,
        activity: FragmentActivity,
        launcher: ActivityResultLauncher<Intent>
    ) {
        try {
            // getIdToken(true) forces a server refresh even if the cached token is still valid.
            // The result arrives asynchronously, so this catch covers only synchronous throws, and
            // it repeats the same relogin steps.
            user.getIdToken(true).addOnCompleteListener { task ->
                onTokenRefreshComplete(user, activity, launcher, task)
            }
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            println("Token refresh failed throwing exception: Starting relogin with google")
            if (shouldReloginWithGoogle(user, activity)) {
                FirebaseLoginPreferences.loginProviderPreference.set(
                    LoginType.Google,
                    activity
                )
                startGoogleSignIn(activity, launcher)
            }
        }
    }

    /**
     * Only prints whether the Firebase sign-in started by handleSignInResult succeeded.
     */
    private fun logRetryResult(task: Task<*>) {
        println("Retry login with google success: ${task.isSuccessful}")
    }

}
