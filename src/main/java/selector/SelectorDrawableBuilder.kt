/*
 * Builds a two-state background from a SelectorStyle: a pressed drawable and a default for all
 * other states. Both get the style's colors and the same corner radius.
 */
package selector

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import androidx.appcompat.content.res.AppCompatResources
import theming.DrawableColors
import theming.SelectorStyle

class SelectorDrawableBuilder(
    private val style: SelectorStyle
) {

    fun createDrawable(ctx: Context): StateListDrawable {
        val sld = StateListDrawable()

        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        val normalDrawable = AppCompatResources.getDrawable(ctx, style.backgroundRes())?.mutate() as GradientDrawable?
        val pressedDrawable = normalDrawable?.constantState?.newDrawable()?.mutate() as GradientDrawable?

        val builder = DrawableColors
        builder.applyColor(style.color(), ctx, normalDrawable)

        // With no pressed color, the pressed state uses the normal color.
        if (style.pressedColor() == null) {
            builder.applyColor(style.color(), ctx, pressedDrawable)
        } else {
            builder.applyColor(style.pressedColor(), ctx, pressedDrawable)
        }

        style.corners()?.let {
            normalDrawable?.cornerRadius = it.toPixels(ctx)
            pressedDrawable?.cornerRadius = it.toPixels(ctx)
        }

        // StateListDrawable uses the first matching entry, so the pressed state must come before
        // the wildcard, which matches every state.
        sld.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        sld.addState(StateSet.WILD_CARD, normalDrawable)

        return sld
    }

}
