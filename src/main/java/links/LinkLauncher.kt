package links

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import app.util2.FileUtils

/**
 * Shows a page under a title in a dialog; with asHtml the page is read as HTML and its links open
 * when tapped. onClose runs when the dialog goes away. Without a context nothing is shown.
 */
class LinkLauncher(private val context: Context?, private val asHtml: Boolean, private val onClose: (() -> Unit)?) {

    fun launch(page: String, title: String?) {
        val context = context ?: return
        val text: CharSequence =
            if (asHtml) HtmlCompat.fromHtml(page, HtmlCompat.FROM_HTML_MODE_LEGACY) else page
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onClose?.invoke() }
            .show()
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * Shows the raw resource of that name, e.g. "privacy_policy" for res/raw/privacy_policy.html.
         */
        fun launch(context: Context?, rawName: String, title: String?, asHtml: Boolean) {
            val context = context ?: return
            LinkLauncher(context, asHtml, null).launch(FileUtils.readRawResource(rawName, context), title)
        }
    }
}
