package app.imagecrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView

/**
 * Custom Contract for opening the Image Crop Activity and receiving the Result
 */
class ImageCropContract : ActivityResultContract<ImageCropContractOptions, CropImageView.CropResult>() {

    /**
     * The source and options go inside a nested bundle under CROP_IMAGE_EXTRA_BUNDLE, not as
     * top-level extras. The bundle is sized for those two entries.
     */
    override fun createIntent(context: Context, input: ImageCropContractOptions): Intent {
        val intent = Intent(context, CropImageActivity::class.java)
        val bundle = Bundle(2)
        with (bundle) {
            putParcelable("CROP_IMAGE_EXTRA_SOURCE", input.uri)
            putParcelable("CROP_IMAGE_EXTRA_OPTIONS", input.cropImageOptions)
        }
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): CropImageView.CropResult {
        // A missing result, one of another type, or a cancelled result code all return
        // CropImage.CancelledResult instead of throwing.
        val cropResult = intent?.getParcelableExtra<Parcelable>("CROP_IMAGE_EXTRA_RESULT") as? CropImage.ActivityResult
        return if ((cropResult == null) || (resultCode == Activity.RESULT_CANCELED))
            CropImage.CancelledResult
        else
            cropResult
    }
}
