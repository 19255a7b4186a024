package utils

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/**
 * Colours derived from a tag or event colour.
 */
object ColorUtils2 {

    /**
     * The colour mixed with black by the given fraction: 0.2 gives a shade 20% darker.
     */
    fun shade(color: Int, fraction: Double): Int =
        ColorUtils.blendARGB(color, Color.BLACK, fraction.toFloat())

    /**
     * Black on light colours, white on dark ones.
     */
    fun textColorFor(color: Int): Int =
        if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE

    /**
     * An outline for the colour: a 20% darker shade of it.
     */
    fun strokeColorFor(color: Int): Int = shade(color, 0.2)
}
