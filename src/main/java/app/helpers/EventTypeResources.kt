/*
 * Maps each contribute event type to its string label and drawable icon resource. Both when
 * expressions have no else branch, so a new type fails compilation until both mappings handle it.
 */
package app.helpers

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.events4.ContributeEvent
import solrilix.bsg.workinghours4b.R

/**
 * Helper for contribute event type resources
 */
object EventTypeResources {
    @StringRes
    fun getLabelRes(type: ContributeEvent.ContributeType): Int = when (type) {
        ContributeEvent.ContributeType.expense -> R.string.expense
        // Bonus events are labelled with the extra_earnings string.
        ContributeEvent.ContributeType.bonus -> R.string.extra_earnings
    }

    @DrawableRes
    fun getIconRes(type: ContributeEvent.ContributeType): Int = when (type) {
        ContributeEvent.ContributeType.expense -> R.drawable.ic_trending_down_black_24dp
        ContributeEvent.ContributeType.bonus -> R.drawable.ic_money_black_24dp
    }
}
