/*
 * Layout entry whose listed views react to taps. After the base setup, each id from
 * getInteractiveViews that exists in the inflated view gets a click listener that forwards its id
 * to onInteractiveViewClick, and missing ids are ignored.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

abstract class InteractiveLayoutHelpManual(
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    @LayoutRes layoutRes: Int,
    tintTheme: Boolean = false
) : LayoutHelpManual(titleRes, iconRes, layoutRes, tintTheme) {

    abstract fun getInteractiveViews(): Iterable<Int>
    abstract fun onInteractiveViewClick(@IdRes viewId: Int)

    override fun setupViewContent(view: View) {
        super.setupViewContent(view)
        getInteractiveViews().forEach { id ->
            view.findViewById<View?>(id)?.setOnClickListener {
                onInteractiveViewClick(it.id)
            }
        }
    }

}
