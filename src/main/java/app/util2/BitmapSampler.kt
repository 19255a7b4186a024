package app.util2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * Utility class for reading efficiently ( no out-of-memory exceptions )
 * in-memory versions of Bitmap images for optional down sizing at the
 * same time.
 */
object BitmapSampler {
    /**
     * Calculates a sample size value for the [reqWidth] and [reqHeight]
     * input values.
     *
     * @param options The options to adapt the sample size to, retrieved
     *  e.g. with [Options.outWidth] and [Options.outHeight].
     * @param reqWidth The requested sample width.
     * @param reqHeight The requested sample height.
     * @return The corresponding sample size to use.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun calculateInSampleSize(options: BitmapFactory.Options,
            reqWidth: Int, reqHeight: Int): Int {

        // Raw height and width of image
        val (height, width) = options.run { outHeight to outWidth }

        // A value of 1 means no downsampling. It is returned whenever the image already fits
        // within both requested sizes.
        var inSampleSize = 1

        // For example, a 4000x3000 image with 1000x1000 requested gives halves of 2000x1500. At 1
        // both halves are at least 1000, so the value becomes 2. At 2 the height is 1500 / 2 =
        // 750, which is less than 1000, so the result is 2 and the bitmap decodes at 2000x1500.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight &&
                    halfWidth / inSampleSize >= reqWidth) {
                // Only powers of two are produced, so the decoded size never falls below the
                // requested size in either dimension.
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Decodes and returns a Bitmap images scaled/sampled to the input
     * [reqWidth] and [reqHeight] dimensions single resource image
     * from the input [res] resources set with the input [resId]
     * identifier property.
     */
    @Suppress("unused")
    fun decodeSampledResource(res: Resources, resId: Int,
            reqWidth: Int, reqHeight: Int
    ): Bitmap? = BitmapFactory.Options().run {

        // First decode with inJustDecodeBounds=true to check dimensions
        inJustDecodeBounds = true
        // This bounds-only pass returns null and allocates no pixels. It only fills outWidth and
        // outHeight for the sample size calculation.
        BitmapFactory.decodeResource(res, resId, this)

        // Calculate inSampleSize
        inSampleSize = calculateInSampleSize(this, reqWidth, reqHeight)

        // Decode bitmap with inSampleSize set
        inJustDecodeBounds = false
        // inJustDecodeBounds must be false here, or this pass would also return null. The result
        // is null if the resource cannot be decoded.
        BitmapFactory.decodeResource(res, resId, this)
    }
}
