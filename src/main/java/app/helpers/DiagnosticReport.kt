/*
 * Builds a plain-text diagnostic report and emails it with a freshly created log file attached.
 * sendDiagnosticEmail drives the flow. buildReportText produces the body from the time, device,
 * locale, signed-in user and app version (via getAppVersionInfo), with sections separated by
 * "----" lines. getLogDirectory gives the folder where the log file is recreated and older files
 * are trimmed. The email intent is fired last, so the attachment exists before sending.
 */
package app.helpers

import solrilix.bsg.workinghours4b.R
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import app.calendar.DateFormatters
import app.util2.EmailIntents
import app.util2.LogFileSetup
import app.util2.PendingIntentFlags
import app.files2.FileTrimmer
import com.google.firebase.auth.FirebaseAuth
import java.io.File
import java.util.Locale
import org.joda.time.DateTime

/**
 * Helper for building diagnostic report emails
 */
object DiagnosticReport {

    /**
     * Gets app version information string.
     */
    fun getAppVersionInfo(context: Context): String? {
        // Stays null if the package lookup throws, and buildReportText then leaves out the whole
        // version section.
        var versionInfo: String? = null
        try {
            val packageInfoLocal =
                context.packageManager.getPackageInfo(context.packageName, 0)
            versionInfo = "App Version: name: "
            versionInfo += packageInfoLocal.versionName
            // longVersionCode exists only from API 28 (P); older releases expose the int
            // versionCode. A result looks like "App Version: name: 1.2   v:34".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionInfo += "   v:" + packageInfoLocal.longVersionCode
            } else {
                versionInfo += "   v:" + packageInfoLocal.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionInfo
    }

    /**
     * Builds the diagnostic report text for email.
     */
    fun buildReportText(type: String, context: Context): String {
        // The header carries the report type and the current time, formatted with the app's shared
        // date-time formatter.
        var message = "----\n$type    "
        message += DateTime.now()
            .toString(DateFormatters.getDateTimeFormatter()) + "\n----\n"

        // Device line: app info, then manufacturer and model in braces, then the Android release
        // in braces.
        val info = PendingIntentFlags.getAppInfo(context) + "   {" + Build.MANUFACTURER + "   " +
                Build.MODEL + "}   {" + Build.VERSION.RELEASE + "} "
        message += info

        message += "\n----\n"
        // The language name is always rendered in English via Locale.UK, whatever the device
        // language, while the country comes from LocaleUtils.
        message += "Language: " + Locale.getDefault().getDisplayLanguage(Locale.UK)
        message += "   Country: " + LocaleUtils.getCurrentLocale().country

        message += "\n----\nUID: "
        // Identifies the signed-in Firebase user by uid, or writes NO USER when nobody is signed
        // in.
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            message += user.uid
        } else {
            message += "NO USER"
        }

        val versionInfo = getAppVersionInfo(context)
        if (versionInfo != null) {
            message += "\n----\n$versionInfo"
        }

        message += "\n----\n"
        message += context.getString(R.string.diagnostic_email_info)

        message += "\n----\nFor better assistance is recommended to write in the English language!"
        message += "\n----\n"
        message += context.getString(R.string.account_deletion_instructions)

        // The body always ends with a "-->" marker line after the last separator.
        message += "\n----\n-->\n"
        return message
    }

    /**
     * Gets the directory path where diagnostic log files are stored.
     */
    fun getLogDirectory(context: Context): String {
        // A fixed subfolder of the app-private files directory. The same path serves for creating
        // the log and for trimming old files.
        return context.filesDir.path + "/diagnostic4b"
    }

    /**
     * Builds the report, prepares the log file and sends a diagnostic email with it.
     */
    fun sendDiagnosticEmail(context: Context) {
        // Build report text
        val message = buildReportText("Diagnostic", context)

        // Setup log file for attachment
        val folder = File(getLogDirectory(context))
        // Creates the folder, and any missing parents, on first use so the file can be created
        // inside it.
        if (!folder.exists()) {
            folder.mkdirs()
        }

        // With a fixed file name, each report replaces the previous log. The old copy is deleted
        // and an empty file created before it is handed to LogFileSetup.prepare.
        val logFile = File(folder, "WorkingHours4bLog926.txt")
        if (logFile.exists()) {
            logFile.delete()
        }
        logFile.createNewFile()
        LogFileSetup.prepare(logFile)

        // Trim old files in the log folder
        val folderPath = folder.path
        // Trimming runs after the new log exists and covers the same folder, called with a count
        // of 2.
        FileTrimmer.trimOldFiles(folderPath, 2)

        // Send the email with attachment
        try {
            // Addressed to the app_developer_email string resource, with subject "Diagnostic" and
            // the built body.
            EmailIntents.sendEmailWithAttachment(
                context.getString(R.string.app_developer_email),
                "Diagnostic",
                message,
                logFile,
                context
            )
        } catch (e: ActivityNotFoundException) {
            // Raised when no activity can handle the email intent; the user sees a short toast
            // instead of a crash.
            Toast.makeText(context, "You have no email client!", Toast.LENGTH_SHORT).show()
        }
    }
}
