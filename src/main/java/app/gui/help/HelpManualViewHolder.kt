/*
 * Holds one help row: construction looks up the icon and title views and resolves the accent
 * colour once, then bind fills them from a HelpManualGroup, treating a resource id of 0 as absent.
 */
package app.gui.help

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual.HelpManualGroup
import app.ui.util.DialogHelper

class HelpManualViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private lateinit var titleLabel: TextView
    private lateinit var iconView: ImageView

    private var tintColor: Int = 0

    init {
        setupComponents(itemView)
    }

    private fun findComponents(view: View) {
        iconView = view.findViewById(R.id.help_item_icon_id)
        titleLabel = view.findViewById(R.id.help_item_title_id)
    }

    private fun setupComponents(view: View) {
        findComponents(view)

        val context = itemView.context
        // Resolved once per holder, so each bind reuses the colour instead of looking up the theme
        // attribute again.
        tintColor = DialogHelper.resolveAttributeData(context, R.attr.colorAccent)
    }

    fun bind(group: HelpManualGroup) {
        val titleRes = group.titleRes
        if (titleRes != 0) {
            titleLabel.setText(group.titleRes)
        } else {
            // Recycled rows keep their earlier text, so a missing title must be cleared
            // explicitly.
            titleLabel.text = ""
        }

        if (group.iconRes != 0) {
            iconView.setImageResource(group.iconRes)
            if (group.tintTheme) {
                iconView.setColorFilter(tintColor)
            } else {
                // A recycled row may still carry the accent filter from a tinted entry.
                iconView.clearColorFilter()
            }
        } else {
            // Clears the image so a recycled row shows no stale icon.
            iconView.setImageDrawable(null)
        }
    }
}
