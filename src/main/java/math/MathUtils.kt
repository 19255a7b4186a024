package math

import kotlin.math.roundToInt

/**
 * Rounds to the nearest whole number, halves away from zero on the positive side (2.5 gives 3).
 */
object MathUtils {

    fun roundToInt(value: Double): Int = value.roundToInt()

    fun roundToInt(value: Float): Int = value.roundToInt()
}
