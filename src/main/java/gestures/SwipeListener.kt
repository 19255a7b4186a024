package gestures

import android.content.res.Resources
import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * Gesture listener that turns a mostly horizontal fling into a swipe to the left or to the right.
 * Relative thresholds are in dp (scaled by the screen density), absolute ones in pixels.
 */
open class SwipeListener : GestureDetector.SimpleOnGestureListener() {

    private var relative = false

    fun setRelative(relative: Boolean) {
        this.relative = relative
    }

    open fun onSwipeLeftToRight() {}

    open fun onSwipeRightToLeft() {}

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (e1 == null) return false
        val scale = if (relative) Resources.getSystem().displayMetrics.density else 1f
        val dx = e2.x - e1.x
        val dy = e2.y - e1.y
        if (abs(dx) <= abs(dy) || abs(dx) < MIN_DISTANCE * scale || abs(velocityX) < MIN_VELOCITY * scale) {
            return false
        }
        if (dx > 0) onSwipeLeftToRight() else onSwipeRightToLeft()
        return true
    }

    private companion object {
        const val MIN_DISTANCE = 100f
        const val MIN_VELOCITY = 100f
    }
}
