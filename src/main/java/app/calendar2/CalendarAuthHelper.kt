/*
 * Wraps calls to the remote calendar behind EventSyncManager and manages the MSAL account sign-in
 * those calls rely on. trySyncEvent acts only after PremiumManager reports ads removed and
 * isSignedIn confirms an account without prompting the user. pushEvent updates an existing remote
 * event when it can, and otherwise creates one and writes the new remote id back into the event's
 * CalendarID. isSignedIn blocks on the account futures. signIn instead chains them asynchronously
 * and reports through its callback, falling back from a silent token request to an interactive
 * sign-in.
 */
package app.calendar2

import android.app.Activity
import android.content.Context
import app.billing.PremiumManager
import app.cloud.sync.EventSyncManager
import app.cloud.sync.MsalAccountManager
import app.event.BusinessEvent
import app.events4.CalendarID
import java.util.concurrent.Executors

object CalendarAuthHelper {

     /**
      * The remote action taken is deleteEvent, and its result is returned only after three gates
      * pass: premium, a silent sign-in check, and a non-null outlookId. Any failing gate or
      * exception yields false.
      */
     fun trySyncEvent(event: BusinessEvent, context: Context): Boolean {
        try {
            val isAllowed = PremiumManager.hasAdsRemoved()
            if (isAllowed != true) return false
            if (isSignedIn(context) != true) return false // do not ask user for sign in
            val id = event.details?.calendar?.outlookId ?: return false
            val result = EventSyncManager.getInstance().deleteEvent(event)
            return result
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return false
    }

     /**
      * Returns false when an existing remote event was updated, and true only when a new one was
      * created. Failures in the lookup or update are swallowed, so control falls through to
      * creating a new event; any later exception yields false.
      */
     fun pushEvent(
        event: BusinessEvent,
        context: Context
    ): Boolean {
        try {
            val id = event.details?.calendar?.outlookId
            if (id != null) {
                try {
                    val old = EventSyncManager.getInstance().getEvent(event)
                    if (old != null) {
                        val updatedEventResponse = EventSyncManager.getInstance()
                            .updateEvent(event = event, context = context)
                        if (updatedEventResponse != null) {
                            return false
                        }
                    }
                } catch (ex2: Exception) {
                }
            }
            val response = EventSyncManager.getInstance().createEvent(event, context)
            // A missing CalendarID is created so the new remote id has somewhere to be stored.
            // details itself must be non-null, or the !! throws and the method returns false after
            // the remote create has already happened.
            val calendar = event.details?.calendar ?: CalendarID()
            calendar.outlookId = response.id
            event.details!!.calendar = calendar
            return true
        } catch (e: java.lang.Exception) {
            println(e)
        }
        return false
    }

    /**
     * Blocks the calling thread on account loading and, when no cached sign-in exists, on a silent
     * token request. Returns true once that request completes without throwing, and false on a
     * null account or any exception.
     */
    fun isSignedIn(context: Context): Boolean {
        try {
            val future = MsalAccountManager.getOrCreateInstance(context)
            val account = future.get() ?: return false
            val isCached = account.isSignedIn
            if (isCached == true) return true
            // if cannot get, stop
            val result = account.acquireTokenSilently().get()
            val ret = true
            return ret
        } catch (e: java.lang.Exception) {
        }
        return false
    }

     /**
      * Never blocks the caller. The callback gets true when the account is already signed in, when
      * a silent token request succeeds, or when the interactive sign-in after a silent failure
      * succeeds. It gets false when the account is null, interactive sign-in fails, or a stage
      * throws, and it may run on a background thread.
      */
     fun signIn(activity: Activity, callback: (Boolean) -> Unit) {
        try {
            val future = MsalAccountManager.getOrCreateInstance(activity)
            fun ensureSignedIn(account: MsalAccountManager?) {
                if (account == null) {
                    callback(false)
                    return
                }
                fun resolveSignIn(isSignedIn: Boolean) {
                    if (isSignedIn == true) {
                        callback(true)
                        return
                    }
                    fun reportSuccess() {
                        callback(true)
                    }

                    fun retryInteractive(e: Throwable): Void? {
                        fun reportInteractiveSuccess() {
                            callback(true)
                        }

                        fun reportInteractiveFailure(e: Throwable): Void? {
                            callback(false)
                            print("exception: ${e.message}")
                            return null
                        }

                        // Runs only after the silent request failed. The interactive result alone
                        // decides what the callback receives.
                        account.signIn(activity)
                            .thenRun(::reportInteractiveSuccess)
                            .exceptionally(::reportInteractiveFailure)
                        print("exception: ${e.message}")
                        return null
                    }

                    fun awaitAccountSilently() {
                        account.acquireTokenSilently().thenRun(::reportSuccess)
                            .exceptionally(::retryInteractive)
                    }

                    // The silent request is started from a fresh single-thread executor. shutdown
                    // lets the queued task finish while refusing further work, so the thread ends
                    // afterwards.
                    val executor = Executors.newSingleThreadExecutor()
                    executor.execute(::awaitAccountSilently)
                    executor.shutdown()
                }

                account.checkSignedIn(::resolveSignIn)
            }

            fun reportFailure(e: Throwable): Void? {
                callback(false)
                print("exception: ${e.message}")
                return null
            }
            // exceptionally also catches exceptions thrown inside ensureSignedIn, turning them
            // into callback(false).
            future
                .thenAccept(::ensureSignedIn)
                .exceptionally(::reportFailure)
            return
        } catch (e: java.lang.Exception) {
            callback.invoke(false)
            print("exception: ${e.message}")
            return
        }
    }
}
