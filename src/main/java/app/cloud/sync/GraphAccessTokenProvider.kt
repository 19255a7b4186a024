package app.cloud.sync

import android.content.Context
import d4.a_2
import d4.b_2
import java.net.URI

class GraphAccessTokenProvider(private val context: Context) : a_2 {
    private val graphClient = b_2("graph.microsoft.com")

    /**
     * Blocks the calling thread on both futures. Returns an empty string when no manager is
     * available.
     */
    override fun a(requestUrl: URI?, scopes: MutableMap<String?, Any?>?): String {
        val instance =
            MsalAccountManager.getOrCreateInstance(context).get() ?: return ""
        return instance.acquireTokenSilently().get()!!.accessToken
    }


}
