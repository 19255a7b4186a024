/*
 * Builds send intents for mail, either a single message or a message with files attached as
 * FileProvider content URIs. sendEmail and sendEmailWithAttachment only pass the intent from the
 * matching builder to startActivity on the given context.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Collection of utility methods for creating intents for mailing.
 */
object EmailIntents {
    /**
     * Creates and returns an email intent according to the input
     * [email] address, [subject] and [body] parameter values.
     */
    fun createEmailIntent(email: String, subject: String?, body: String?): Intent {
        val emailIntent = Intent(android.content.Intent.ACTION_SEND)
        emailIntent.type = "plain/text"
        // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body)

        return emailIntent
    }

    /**
     * Only non-null arguments become extras, so a null subject or body leaves that extra unset
     * instead of storing null.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun createEmailWithAttachmentsIntent(email: String?, subject: String?,
            body: String?, files: Array<File?>?, context: Context
    ): Intent {

        val emailIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        emailIntent.type = "message/rfc822"
        if (email != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(email))
        }
        if (subject != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject)
        }
        if (body != null) {
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body)
        }
        val fileUris = ArrayList<Uri>()
        if (files != null) {
            // The read grant lets the receiving app open the content URIs added below.
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            files.forEach {
                // The authority "<packageName>.provider" must match a declared FileProvider, and
                // getUriForFile throws if a file lies outside its configured paths.
                fileUris.add(
                        FileProvider.getUriForFile(
                                context, "${context.packageName}.provider", it!!))
            }

            // An empty files array still adds an empty stream list.
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris)
        }

        return emailIntent
    }

    @Suppress("unused")
    fun sendEmail(email: String, subject: String?, body: String?, context: Context) {
        context.startActivity(createEmailIntent(email, subject, body))
    }

    /**
     * Performs a mailing defined by [email] address, [subject] and
     * [body] parameter values with a [file] attachment.
     */
    @Suppress("unused")
    fun sendEmailWithAttachment(email: String?, subject: String?, body: String?,
            file: File?, context: Context
    ) {
        // A null file is wrapped as a one-element array, so it reaches the non-null assertion in
        // the builder.
        context.startActivity(
                createEmailWithAttachmentsIntent(email, subject, body, arrayOf(file), context))
    }
}
