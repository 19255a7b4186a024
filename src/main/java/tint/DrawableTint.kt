/*
 * Describes a drawable together with a color id and a tint flag. Subclasses only load the
 * drawable, and this class applies the color. createTintedDrawable mutates the drawable and
 * applies a SRC_ATOP color filter with an alpha fraction. createDrawableWithTint uses setTint only
 * when tinting is enabled. Equality and hash depend only on colorId.
 */
package tint

import android.annotation.TargetApi
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.ColorUtils

abstract class DrawableTint(
    val colorId: Int,
    val isTintEnabled: Boolean,
) {

    abstract fun loadDrawable(context: Context): Drawable?

    fun createTintedDrawable(context: Context, color: Int, alpha: Double): Drawable? {
        // mutate() gives this drawable its own state, so the filter does not change other
        // drawables loaded from the same resource.
        return loadDrawable(context)?.mutate()?.apply {
            DrawableTint.applyTint(this, color, alpha)
        }
    }

    fun createDrawableWithTint(context: Context, color: Int): Drawable? {
        return loadDrawable(context)
            ?.also {
                if(isTintEnabled) {
                    setTint(it, color)
                }
            }
    }

    /**
     * isTintEnabled is ignored, so two tints that differ only in that flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableTint) return false

        if (colorId != other.colorId) return false

        return true
    }

    override fun hashCode(): Int = colorId


    companion object {
        fun applyTint(drawable: Drawable, color: Int, alpha: Double) {
            // alpha is a 0–1 fraction that is truncated to 0–255, e.g. 0.5 gives 127. Values
            // outside 0–1 make setAlphaComponent reject the result.
            val finalColor = ColorUtils.setAlphaComponent(color, (255 * alpha).toInt())
            // BlendModeColorFilter exists only from API 29. Older devices use the equivalent
            // PorterDuff mode.
            if (Build.VERSION.SDK_INT >= 29) {
                drawable.colorFilter = BlendModeColorFilter(finalColor, BlendMode.SRC_ATOP)
            } else {
                @Suppress("DEPRECATION")
                drawable.setColorFilter(finalColor, PorterDuff.Mode.SRC_ATOP)
            }
        }

        @TargetApi(21)
        fun setTint(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

    }
}
