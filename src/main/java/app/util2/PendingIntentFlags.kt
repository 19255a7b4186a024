package app.util2

import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog

/**
 * Flags for pending intents, plus small device helpers: clipboard, keyboard, network, links and
 * the app's own version.
 */
object PendingIntentFlags {
    /**
     * The object itself, for callers that reach it through an instance field.
     */
    @JvmField
    val instance = this

    /**
     * The given flags, made immutable, as Android 12 and later require for these intents.
     */
    fun create(flags: Int): Int = flags or PendingIntent.FLAG_IMMUTABLE

    /**
     * Adds FLAG_IMMUTABLE when immutable is set; otherwise the flags are returned as given.
     */
    fun buildFlags(flags: Int, immutable: Boolean): Int =
        if (immutable) flags or PendingIntent.FLAG_IMMUTABLE else flags

    fun withMutability(flags: Int, immutable: Boolean): Int = buildFlags(flags, immutable)

    /**
     * 0 when the package information cannot be read.
     */
    @JvmStatic
    fun getVersionCode(context: Context): Int = try {
        context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toInt()
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

    /**
     * The package name, version name and version code, e.g. "app.id 1.2 (12)".
     */
    fun getAppInfo(context: Context): String = try {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        "${context.packageName} ${info.versionName} (${info.longVersionCode})"
    } catch (e: PackageManager.NameNotFoundException) {
        context.packageName
    }

    fun copyToClipboard(label: CharSequence?, text: CharSequence, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * True when the active network reports internet access.
     */
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun openUrl(url: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * The store's page for the package, in the store app when there is one, else in the browser.
     */
    fun openAppStore(packageName: String, context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: android.content.ActivityNotFoundException) {
            openUrl("https://play.google.com/store/apps/details?id=$packageName", context)
        }
    }

    /**
     * Opens the system settings screen named by action for this app.
     */
    fun openSettings(action: String, context: Context) {
        val intent = Intent(action)
            .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }

    fun showAlert(title: String?, message: String, context: Context) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * The throwable's message, or its class name when it has none.
     */
    fun errorMessageOf(throwable: Throwable): String = throwable.message ?: throwable.javaClass.name
}
