/*
 * Base for one help manual entry. It holds the title, the icon and the tint flag, and its default
 * dialog content only sets the icon, which subclasses extend with a title and a body.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import solrilix.bsg.workinghours4b.R
import app.ui.util.DialogHelper

abstract class HelpManualGroup(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val tintTheme: Boolean = false
) {

    open fun setGroupContent(builder: AlertDialog.Builder, context: Context) {
        val icon = ContextCompat.getDrawable(builder.context, iconRes)
        // Tinting is skipped when the drawable could not be loaded.
        if(tintTheme && icon != null) {
            icon.setTint(DialogHelper.resolveColor(builder.context, R.attr.colorAccent))
        }
        builder.setIcon(icon)
    }
}
