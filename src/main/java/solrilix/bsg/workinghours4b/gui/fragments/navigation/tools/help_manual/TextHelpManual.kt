/*
 * Dialog entry with a plain text body: after the base class sets the icon, it sets the title and
 * shows textRes as the dialog message.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

class TextHelpManual(
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    @StringRes val textRes: Int,
    tintTheme: Boolean = false
) : HelpManualGroup(titleRes, iconRes, tintTheme) {

    override fun setGroupContent(builder: AlertDialog.Builder, context: Context) {
        super.setGroupContent(builder, context)
        builder.setTitle(titleRes)
        builder.setMessage(textRes)
    }
}
