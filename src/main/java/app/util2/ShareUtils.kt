package app.util2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Collection of utility methods for sharing files.
 */
object ShareUtils {
    /**
     * Deletes the temporary share files in the "tmpShare"
     * directory under [baseDirectory].
     */
    @Suppress("unused")
    fun deleteTempShareFiles(baseDirectory: String) {
        // Only plain files directly inside tmpShare are deleted. Subdirectories and tmpShare
        // itself are kept, and failed deletes are ignored.
        val shareDir = File(baseDirectory, "tmpShare")
        if (shareDir.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and then
            // nothing is deleted.
            shareDir.listFiles()?.apply {
                if (this.isNotEmpty()) {
                    forEach {
                        if (it.isFile) {
                            it.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds and returns the mime type of the file name identified by
     * this string path, null if the mime type is not resolved.
     */
    @Suppress("unused")
    fun String?.getMimeTypeFromUrl(): String? =
            MimeTypeMap.getFileExtensionFromUrl(this)
                    ?.run{
                        // The type comes from the extension in the name only; the file contents
                        // are not read.
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(this)
                    }

    /**
     * Copies the file at [filePath] to the "tmpShare" directory next to it
     * under the name [fileName] and returns the copy.
     */
    @Suppress("unused")
    fun copyToShareCache(filePath: String, fileName: String?): File {
        val sourcePath = File(filePath)
        // With no parent in filePath, tmpShare is resolved against the working directory.
        val dirPath = sourcePath.parent
        val shareDir = File(dirPath, "tmpShare")
        // fileName must be non-null, because File rejects a null child name.
        val targetFile = File(shareDir, fileName)

        if (!shareDir.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be created, the copy
            // below fails with FileNotFoundException.
            shareDir.mkdirs()
        }
        // Any previous copy with the same name is replaced.
        if (targetFile.exists()) {
            targetFile.delete()
        }

        FileUtils.copyFile(sourcePath, targetFile)
        return targetFile
    }

    /**
     * Method that returns the mime type of the declared file extension
     * at the [path], falling back to the image header.
     */
    @Suppress("unused")
    fun getMimeType(path: String): String? {
        // A mapped extension always wins. The image header is read only when the extension is
        // unknown, and an unknown non-image type gives null.
        return (path.getMimeTypeFromUrl() ?: path.getMimeTypeFromImage())
    }

    /**
     * Sends a plain text content to another app for sharing it on another
     * app without using an attachment.
     */
    @Suppress("unused")
    fun shareText(string: String, context: Context) {

        val shareIntent = Intent(android.content.Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, string)

        val shareVia = "Share"
        context.startActivity(Intent.createChooser(shareIntent, shareVia))
    }

    /**
     * Opens the input file ([file]) with the input [mimeType] and
     * [context] parameters. This happens as a chooser of activities
     * to choose from, letting the user choose between sharing
     * intents and activities that can view the file.
     * @param file The file that needs to be opened.
     * @param mimeType The file's mime type if any.
     * @param context The application context.
     * @return True if the file was opened successfully or false otherwise.
     */
    fun openFile(file: File, mimeType: String?, context: Context): Boolean {

        return try {
            val opIntent = Intent(Intent.ACTION_VIEW)
            val emailIntent = Intent(Intent.ACTION_SEND)
            opIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val authority = context.packageName + ".provider"
            // getUriForFile throws if the file is outside the provider's configured paths. That
            // exception is caught below and makes this method return false.
            val uri = FileProvider.getUriForFile(context, authority, file)

            // The type is resolved from the mimeType argument, then from the URI path's extension,
            // and finally falls back to "application/octet-stream".
            val mimeTypeResolved = (mimeType
                    ?: uri.path.getMimeTypeFromUrl())
                    ?: "application/octet-stream"

            opIntent.setDataAndType(uri, mimeTypeResolved)
            opIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            emailIntent.type = mimeTypeResolved
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
            emailIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "")
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")

            val str = "Open in..."
            val chooser = Intent.createChooser(emailIntent, str)
            val manager = context.packageManager

            // From API 33 the flags are passed as ResolveInfoFlags with MATCH_DEFAULT_ONLY. Older
            // releases query with no flags, so their results can include activities without
            // CATEGORY_DEFAULT.
            val resInfoWithOpen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.queryIntentActivities(
                    opIntent, PackageManager.ResolveInfoFlags.of(
                        PackageManager.MATCH_DEFAULT_ONLY.toLong()))

            } else {
                manager.queryIntentActivities(opIntent, 0)
            }
            val resInfoOpen = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                manager.queryIntentActivities(
                    emailIntent, PackageManager.ResolveInfoFlags
                        .of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))

            } else {
                manager.queryIntentActivities(emailIntent, 0)
            }

            // Viewers and send targets are matched by activity class name only, without comparing
            // packages.
            val emailActivityNames = resInfoOpen
                .map { it.activityInfo.name }.toSet()

            // Each viewer that is not already a send target is added to the chooser as an explicit
            // ACTION_VIEW intent, alongside the send targets.
            val extraIntents: List<Intent> = resInfoWithOpen
                .filter { !emailActivityNames.contains(it.activityInfo.name) }
                .map { resInfo ->
                    val packageName = resInfo.activityInfo.packageName

                    val intent = Intent(Intent.ACTION_VIEW).also {
                        it.component = ComponentName(
                            packageName, resInfo.activityInfo.name)

                        it.setDataAndType(uri, mimeTypeResolved)
                        it.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                    // Each viewer package is granted the URI directly, because the extra intents
                    // are launched outside the chooser's own grant.
                    context.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )

                    // LabeledIntent makes the chooser show the viewer's own label and icon.
                    LabeledIntent(intent, packageName, resInfo.loadLabel(manager), resInfo.icon)
                }

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toTypedArray())
            context.startActivity(chooser)

            // Any exception, including a FileProvider failure or ActivityNotFoundException,
            // results in false.
            true
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    /**
     * Finds and returns the mime type ( e.g. "image/png" ) of an
     * image file identified by this string path.
     */
    @Suppress("unused")
    fun String?.getMimeTypeFromImage(): String? {
        return try {
            val options = BitmapFactory.Options()
            // This is a header-only decode that allocates no pixels. outMimeType stays null when
            // the file is missing or is not a decodable image.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(this, options)

            options.outMimeType
        } catch (e: Exception) {
            print(e)
            null
        }
    }
}
