package app.icons

import android.content.Context
import android.graphics.drawable.Drawable
import tint.DrawableTint

/**
 * The icon catalogue of AppIcons: the default icon and every pack, looked up by an icon's id (its
 * colorId, the number an event stores for its icon).
 */
class IconDrawableProvider(val defaultIcon: DrawableTint, packs: Array<Collection<*>>) {

    /**
     * Every icon of the packs, in the order the packs were given.
     */
    val allIcons: List<DrawableTint> = packs.flatMap { it.filterIsInstance<DrawableTint>() }

    /**
     * The icon with this id; the default icon when no pack holds it.
     */
    fun getIcon(iconId: Int): DrawableTint =
        allIcons.firstOrNull { it.colorId == iconId } ?: defaultIcon

    fun getIconDrawable(iconId: Int, context: Context): Drawable? =
        getIcon(iconId).loadDrawable(context)

    /**
     * The icon tinted with a colour at the given alpha (0..1), drawn behind the plain icon.
     */
    fun getBackgroundDrawable(iconId: Int, context: Context, color: Int, alpha: Double): Drawable? =
        getIcon(iconId).createTintedDrawable(context, color, alpha)
}
