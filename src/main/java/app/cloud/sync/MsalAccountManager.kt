/*
 * Wraps an MSAL single-account client to sign the user in and out and to obtain Graph tokens. The
 * client is created asynchronously in the constructor and stored in app when MSAL reports success.
 * Until then, sign-in and token calls return futures that fail, sign-out does nothing, and account
 * lookups report no account. MSAL's callbacks are bridged into CompletableFutures, and one shared
 * instance is handed out through getOrCreateInstance as a future that completes when the client is
 * ready. A single background thread runs account lookups and startup sign-out.
 */
package app.cloud.sync

import android.app.Activity
import android.content.Context
import app.config.AppVariant
import com.microsoft.identity.client.AcquireTokenSilentParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SignInParameters
import com.microsoft.identity.client.exception.MsalException
import solrilix.bsg.workinghours4b.R
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors

class MsalAccountManager(context: Context, listener: AccountListener) {
    /**
     * Null until MSAL's onCreated runs. Every method checks it before use.
     */
    private var app: ISingleAccountPublicClientApplication? = null

    private fun createCallback(future: CompletableFuture<IAuthenticationResult?>): AuthenticationCallback {
        return FutureAuthCallback(future)
    }

    init {
        // The beta build reads a different auth configuration resource than the release build.
        PublicClientApplication.createSingleAccountPublicClientApplication(
            context,
            if (AppVariant.isBeta()) R.raw.auth_config_single_account_beta else R.raw.auth_config_single_account,
            object : IPublicClientApplication.ISingleAccountApplicationCreatedListener {
                override fun onCreated(application: ISingleAccountPublicClientApplication) {
                    this@MsalAccountManager.app = application
                    // Passes the companion's stored manager to the listener. Through
                    // getOrCreateInstance this completes the future that callers wait on.
                    listener.onReady(instance)
                }

                override fun onError(exception: MsalException) {
                    println("error msal: $exception")
                    listener.onError(exception)
                }
            }
        )
    }

    /**
     * Starts interactive sign-in on the given activity for the fixed scopes. The returned future
     * completes with the result, fails on error, or is cancelled if the user cancels.
     */
    fun signIn(activity: Activity): CompletableFuture<IAuthenticationResult?> {
        val future = CompletableFuture<IAuthenticationResult?>()
        val app = this.app
        if (app == null) {
            future.completeExceptionally(Exception("App Client not initialized"))
            return future
        }
        app.signIn(
            SignInParameters.builder()
                .withActivity(activity)
                .withScopes(scopes.toList())
                .withCallback(createCallback(future))
                .build()
        )
        return future
    }

    /**
     * Requests a token for the current account from the default authority without showing UI. The
     * outcome reaches the returned future through FutureAuthCallback. GraphAccessTokenProvider
     * waits on this future.
     */
    fun acquireTokenSilently(): CompletableFuture<IAuthenticationResult?> {
        val future = CompletableFuture<IAuthenticationResult?>()
        if (this.app == null) {
            future.completeExceptionally(Exception("App Client not initialized"))
            return future
        }
        val app = this.app!!
        val url = app.configuration.defaultAuthority.authorityURL.toString()
        app.acquireTokenSilentAsync(
            AcquireTokenSilentParameters.Builder()
                .fromAuthority(url)
                .withScopes(scopes.toList())
                .forAccount(app.currentAccount.currentAccount)
                .withCallback(createCallback(future))
                .build()
        )
        return future
    }

    /**
     * Answers asynchronously, on the account executor thread.
     */
    fun checkSignedIn(callback: (Boolean) -> Unit) {
        fetchCurrentAccount { account -> callback.invoke(account != null) }
    }

    fun fetchCurrentAccount(callback: (IAccount?) -> Unit) {
        // A shared single-thread executor runs each lookup, so the callback runs on that
        // worker thread and not on the caller's.
        accountExecutor.execute {
            callback.invoke(app?.currentAccount?.currentAccount)
        }
    }

    /**
     * Reads the account on the caller's thread, unlike fetchCurrentAccount.
     */
    val isSignedIn: Boolean
        get() = app?.currentAccount?.currentAccount != null

    fun signOut() {
        val app = this.app
        if (app == null)
            return
        // Sign-out success and errors are both ignored.
        app.signOut(NoOpSignOutCallback())
    }

    /**
     * Maps success to completion, errors to exceptional completion, and user cancellation to
     * cancel(). A waiting get() then throws CancellationException.
     */
    private class FutureAuthCallback(private val future: CompletableFuture<IAuthenticationResult?>) :
        AuthenticationCallback {
        override fun onSuccess(authenticationResult: IAuthenticationResult) {
            future.complete(authenticationResult)
        }

        override fun onError(exception: MsalException?) {
            future.completeExceptionally(exception)
        }

        override fun onCancel() {
            future.cancel(true)
        }
    }

    private class NoOpSignOutCallback : ISingleAccountPublicClientApplication.SignOutCallback {
        override fun onSignOut() {
        }

        override fun onError(exception: MsalException) {
        }
    }

    /**
     * Turns client creation into completion of the getOrCreateInstance future.
     */
    private class FutureAccountListener(private val future: CompletableFuture<MsalAccountManager?>) :
        AccountListener {
        override fun onReady(manager: MsalAccountManager?) {
            future.complete(manager)
        }

        override fun onError(exception: MsalException?) {
            future.completeExceptionally(exception)
        }
    }

    companion object {
        /**
         * Scopes requested at sign-in and for every silent token: the user's profile and
         * read/write calendar access.
         */
        private val scopes = arrayOf(
            "User.Read", "Calendars.ReadWrite"
        )
        private var instance: MsalAccountManager? = null

        /**
         * One thread, so queued lookups and sign-outs run one at a time, in submission order.
         */
        private val accountExecutor = Executors.newSingleThreadExecutor()

        private fun setInstance(instance: MsalAccountManager?) {
            Companion.instance = instance
        }

        /**
         * The first call stores a new manager and returns a future that completes once MSAL
         * creates the client. Later calls return an already completed future with the stored
         * manager, even if its client is still being created. In that case, its token and sign-in
         * calls fail until onCreated runs.
         */
        @Synchronized
        fun getOrCreateInstance(ctx: Context): CompletableFuture<MsalAccountManager?> {
            if (instance == null) {
                val future =
                    CompletableFuture<MsalAccountManager?>()
                setInstance(
                    MsalAccountManager(
                        ctx,
                        FutureAccountListener(future)
                    )
                )
                return future
            } else
                return CompletableFuture.completedFuture(instance)
        }

        /**
         * Meant for startup: as soon as the client is ready, any cached account is signed out on
         * the background thread. Exceptions thrown while starting creation are printed and
         * swallowed.
         */
        fun initialize(context: Context){
            try {
                // Signs out any cached account once the client is ready.
                getOrCreateInstance(context).thenAccept { o: MsalAccountManager? ->
                    signOutInBackground(o)
                }
            } catch (e: Exception) {
                println(e)
            }
        }

        private fun signOutInBackground(manager: MsalAccountManager?) {
            if (manager != null) {
                accountExecutor.execute { signOutNow(manager) }
            }
        }

        private fun signOutNow(manager: MsalAccountManager) {
            manager.signOut()
        }
    }
}
