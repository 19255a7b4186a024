/*
 * Builds a VIEW intent for a geo: URI that searches the URL-encoded address, leaving the choice of
 * map app to the system.
 */
package app.helpers

import android.content.Intent
import android.net.Uri
import java.net.URLEncoder

object MapIntentFactory {

    fun createMapIntent(address: String): Intent {
        val geoUri = String.format(
                "geo:0,0?q=%s",
                URLEncoder.encode(address, Charsets.UTF_8.toString())
        )
        return Intent(Intent.ACTION_VIEW, Uri.parse(geoUri))
    }
}
