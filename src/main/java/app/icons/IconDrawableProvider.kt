package app.icons

import android.content.Context
import android.graphics.drawable.Drawable
import tint.DrawableTint

/**
 * The icon catalog: every icon of the given packs, found by its number ([DrawableTint.colorId],
 * the number stored with an event as its icon id). An unknown number gives [defaultIcon].
 */
class IconDrawableProvider(val defaultIcon: DrawableTint, packs: Array<out Collection<*>>) {

	/** Every icon of every pack, in the order the packs were given. */
	val allIcons: List<DrawableTint> = packs.flatMap { it.filterIsInstance<DrawableTint>() }

	private val byId: Map<Int, DrawableTint> = (allIcons + defaultIcon).associateBy { it.colorId }

	fun getIcon(iconId: Int): DrawableTint = byId[iconId] ?: defaultIcon

	fun draw(iconId: Int, context: Context): Drawable = getIcon(iconId).loadDrawable(context)!!
}
