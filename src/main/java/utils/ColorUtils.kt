package utils

import android.graphics.Color
import androidx.core.graphics.ColorUtils as AndroidColorUtils

object ColorUtils {

    /**
     * Black text on a light colour, white text on a dark one.
     */
    fun getContrastColor(color: Int): Int =
        if (AndroidColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
}
