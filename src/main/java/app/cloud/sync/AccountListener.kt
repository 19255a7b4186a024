package app.cloud.sync

import com.microsoft.identity.client.exception.MsalException

/**
 * Told once whether the Microsoft client could be created.
 */
interface AccountListener {
    fun onReady(manager: MsalAccountManager?)

    fun onError(exception: MsalException?)
}
