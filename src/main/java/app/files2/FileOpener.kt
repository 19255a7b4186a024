package app.files2

import android.content.Context
import app.files.TypedFile
import app.util2.ShareUtils
import solrilix.bsg.sentinel.exceptions.NoHandlerViewFileException

/**
 * The file kinds the file browser knows, by lowercase extension with its dot, each with its mime
 * type, and opening a file in another app.
 */
object FileOpener {

    @JvmField
    val audioExtensions = mapOf(".mp3" to "audio/mpeg", ".wav" to "audio/wav", ".ogg" to "audio/ogg", ".m4a" to "audio/mp4")

    @JvmField
    val imageExtensions = mapOf(".jpg" to "image/jpeg", ".jpeg" to "image/jpeg", ".png" to "image/png", ".gif" to "image/gif", ".webp" to "image/webp", ".bmp" to "image/bmp")

    @JvmField
    val textExtensions = mapOf(".txt" to "text/plain", ".log" to "text/plain", ".xml" to "text/xml", ".json" to "application/json")

    @JvmField
    val videoExtensions = mapOf(".mp4" to "video/mp4", ".3gp" to "video/3gpp", ".webm" to "video/webm", ".mkv" to "video/x-matroska")

    @JvmField
    val archiveExtensions = mapOf(".zip" to "application/zip", ".gz" to "application/gzip", ".7z" to "application/x-7z-compressed", ".rar" to "application/vnd.rar")

    @JvmField
    val databaseExtensions = mapOf(".db" to "application/vnd.sqlite3", ".sqlite" to "application/vnd.sqlite3")

    @JvmField
    val pdfExtensions = mapOf(".pdf" to "application/pdf")

    @JvmField
    val csvExtensions = mapOf(".csv" to "text/csv")

    private val allExtensions = listOf(audioExtensions, imageExtensions, textExtensions, videoExtensions,
        archiveExtensions, databaseExtensions, pdfExtensions, csvExtensions)

    /**
     * Opens [file] with the app that handles [mimeType], or the type of its extension when null.
     */
    @JvmStatic
    @Throws(NoHandlerViewFileException::class)
    fun open(file: TypedFile, mimeType: String?, context: Context) {
        val extension = file.extension?.lowercase()
        val type = mimeType ?: allExtensions.firstNotNullOfOrNull { it[extension] }
        if (!ShareUtils.openFile(file.file, type, context)) {
            throw NoHandlerViewFileException()
        }
    }
}
