/*
 * Dialog entry whose body is an inflated layout. The base class sets the icon and this class sets
 * the title; each call then inflates a new view from layoutRes without a parent, passes it to
 * setupViewContent and gives it to the builder.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

open class LayoutHelpManual(
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    @LayoutRes val layoutRes: Int,
    tintTheme: Boolean = false
) : HelpManualGroup(titleRes, iconRes, tintTheme) {

    override fun setGroupContent(builder: AlertDialog.Builder, context: Context) {
        super.setGroupContent(builder, context)
        builder.setTitle(titleRes)

        LayoutInflater.from(context)
            .inflate(layoutRes, null)
            .also {
                setupViewContent(it)
                builder.setView(it)
            }

    }

    /**
     * Empty hook for subclasses that need to change the inflated view.
     */
    open fun setupViewContent(view: View) {}
}
