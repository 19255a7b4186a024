/*
 * Copies the content behind a Uri into the app's private files directory. copyToFilesDir places it
 * under a subdirectory, replacing any existing file, and returns the file. copyToFile writes
 * straight into filesDir. Both hand the opened stream to StreamCopier, which closes it.
 */
package app.files2

import android.app.Activity
import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException

object UriFileCopier {

    fun copyToFilesDir(
        context: Context,
        uri: Uri,
        subDir: String,
        destFileName: String
    ): File {
        val input = context.contentResolver.openInputStream(uri)
        val directory = File(context.filesDir, subDir).apply { mkdirs() }
        val dest = File(directory, destFileName).apply {
            if (exists()) delete()
            try {
                createNewFile()
            } catch (e: IOException) {
                // StreamCopier, which would otherwise close the stream, is never reached on this
                // path, so the stream is closed here.
                input?.close()
                throw e
            }
        }
        StreamCopier.copyStream(input!!, dest)
        return dest
    }

    @Throws(IOException::class)
    fun copyToFile(activity: Activity, uri: Uri, destFileName: String) {
        val input = activity.contentResolver.openInputStream(uri)
        val dest = File(activity.filesDir, destFileName)
        StreamCopier.copyStream(input!!, dest)
    }
}
