/*
 * ImageView that turns grayscale at half opacity when disabled and restores full color when
 * enabled again.
 */
package solrilix.bsg.essenceguikit.views

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView subclass that dynamically toggles a “disabled look”
 * whenever isEnabled changes.
 */
class EssenceImageView(
        context: Context,
        attrs: AttributeSet?
) : AppCompatImageView(context, attrs)
{
    override fun setEnabled(enabled: Boolean) {
        // Captured before super changes it, so the look is rebuilt only on a real state change.
        val wasEnabled = isEnabled
        super.setEnabled(enabled)
        if (enabled != wasEnabled) {
            updateDisabledLook(enabled)
        }
    }

    private fun updateDisabledLook(enabled: Boolean) {
        if (enabled) {
            // full color, full opacity
            clearColorFilter()
            imageAlpha = 255
        } else {
            // grayscale + 50% alpha
            val matrix = ColorMatrix().apply {
                // Saturation 0 renders the image in grayscale.
                setSaturation(0f)
            }
            // Replaces any color filter set earlier, and clearColorFilter removes it again on
            // re-enable.
            colorFilter = ColorMatrixColorFilter(matrix)
            imageAlpha = 128
        }
    }
}
