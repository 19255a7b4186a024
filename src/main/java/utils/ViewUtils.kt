package utils

import android.view.View
import android.view.ViewGroup

/**
 * Small view animations and state helpers used by the pages' floating buttons and forms.
 */
object ViewUtils {

    private const val ANIMATION_MILLIS = 200L

    /**
     * Turns the view by 45 degrees (a "+" becomes an "x") when rotate is set, back to 0 otherwise.
     */
    fun rotateView(view: View, rotate: Boolean) {
        view.animate().setDuration(ANIMATION_MILLIS).rotation(if (rotate) 45f else 0f)
    }

    fun fadeIn(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0f
        view.animate().setDuration(ANIMATION_MILLIS).alpha(1f).withEndAction(null)
    }

    fun fadeOut(view: View) {
        view.animate().setDuration(ANIMATION_MILLIS).alpha(0f).withEndAction { view.visibility = View.GONE }
    }

    fun hideInstantly(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.GONE
    }

    /**
     * Enables or disables the view and everything inside it, except the views whose ids are
     * listed (their children are still reached).
     */
    fun setEnabledRecursive(enabled: Boolean, view: View, vararg excludedIds: Int) {
        if (view.id == View.NO_ID || view.id !in excludedIds) {
            view.isEnabled = enabled
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setEnabledRecursive(enabled, view.getChildAt(i), *excludedIds)
            }
        }
    }
}
