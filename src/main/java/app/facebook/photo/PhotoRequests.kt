/*
 * Builds Graph API POST requests that upload an image to me/staging_resources, without sending
 * them. fromUri chooses a path by Uri scheme: a file Uri with a path goes through fromFile, which
 * opens the file read-only, while a content Uri is attached directly. In both cases the attachment
 * is tagged image/png and put in a one-entry Bundle under the key file.
 */
package app.facebook.photo

import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import fbutil.UriUtils
import java.io.File
import java.io.FileNotFoundException

object PhotoRequests {

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun fromUri(
        accessToken: AccessToken?,
        imageUri: Uri,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        val filePath = imageUri.path
        // A file Uri whose path is null falls through to the content check, fails it and ends in
        // the FacebookException below.
        if (UriUtils.isFileUri(imageUri) && (filePath != null)) {
            return fromFile(accessToken, File(filePath), callback)
        } else if (UriUtils.isContentUri(imageUri)) {
            val photoAttachment = GraphRequest.ParcelableResourceWithMimeType(imageUri, "image/png")
            val params =
                Bundle(1).apply { putParcelable("file", photoAttachment) }

            return GraphRequest(
                accessToken, "me/staging_resources", params, HttpMethod.POST, callback
            )
        }

        throw FacebookException("The image Uri must be either a file:// or content:// Uri")
    }

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun fromFile(
        accessToken: AccessToken?,
        file: File?,
        callback: GraphRequest.Callback?
    ): GraphRequest {
        // Throws FileNotFoundException if the file cannot be opened, before any request is built.
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val photoAttachment = GraphRequest.ParcelableResourceWithMimeType(descriptor, "image/png")
        val params = Bundle(1).apply {
            putParcelable("file", photoAttachment)
        }
        return GraphRequest(
            accessToken, "me/staging_resources", params, HttpMethod.POST, callback
        )
    }
}
