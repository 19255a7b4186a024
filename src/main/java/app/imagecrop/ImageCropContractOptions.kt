/*
 * Carries the source image URI, which may be null, plus crop options.
 */
package app.imagecrop

import android.net.Uri
import com.canhub.cropper.CropImageOptions

data class ImageCropContractOptions(
    val uri: Uri?,
    val cropImageOptions: CropImageOptions
)
