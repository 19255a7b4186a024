/*
 * Supplies Graph request tokens by waiting for the shared MSAL manager and then for a silent token
 * request. Only graph.microsoft.com is allowed to receive them.
 */
package app.cloud.sync

import android.content.Context
import com.microsoft.kiota.authentication.AccessTokenProvider
import com.microsoft.kiota.authentication.AllowedHostsValidator
import java.net.URI

class GraphAccessTokenProvider(private val context: Context) : AccessTokenProvider {
    private val graphClient = AllowedHostsValidator("graph.microsoft.com")

    override fun getAuthorizationToken(requestUrl: URI?, scopes: MutableMap<String?, Any?>?): String {
        val instance =
            MsalAccountManager.getOrCreateInstance(context).get() ?: return ""
        return instance.acquireTokenSilently().get()!!.accessToken
    }

    override fun getAllowedHostsValidator(): AllowedHostsValidator = graphClient


}
