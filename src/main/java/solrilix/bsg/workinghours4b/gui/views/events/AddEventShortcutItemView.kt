/*
 * A compound row that inflates its layout into itself in every constructor, then shows a
 * ShortcutItem's icon and title through setItem. When the item asks for theme tinting, the icon
 * gets a color filter from the theme's colorAccent.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import solrilix.bsg.workinghours4b.R

class AddEventShortcutItemView: LinearLayout
{
	private lateinit var img_icon: ImageView
	private lateinit var lbl_title: TextView

	constructor(context: Context?) : super(context)
	{
		setupComponents()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
	{
		setupComponents()
	}

	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
			: super(context, attrs, defStyleAttr)
	{
		setupComponents()
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
			: super(context, attrs, defStyleAttr, defStyleRes)
	{
		setupComponents()
	}

	private fun findComponents()
	{
		img_icon = findViewById(R.id.img_icon)
		lbl_title = findViewById(R.id.lbl_title)
	}

	private fun setupComponents()
	{
		// Inflating with this as root attaches the children; findComponents must come after, since
		// the IDs are only found once the layout is attached.
		inflate(context, R.layout.view_add_event_shortcut_item, this)

		findComponents()
	}

	fun setItem(item: ShortcutItem)
	{
		img_icon.setImageResource(item.icon)
		if(item.isThemeTintEnabled)
		{
			val typedValue = TypedValue()
			// With resolveRefs true, a reference is followed, so typedValue.data holds the color
			// value itself.
			context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
			img_icon.setColorFilter(typedValue.data)
		}
		lbl_title.setText(item.title)
	}

	// Resource IDs for one shortcut row; tinting stays off unless it is requested.
	class ShortcutItem
	{
		val id: Int
		@DrawableRes val icon: Int
		@StringRes val title: Int
		val isThemeTintEnabled: Boolean

		constructor(
			id: Int,
			@DrawableRes icon: Int,
			@StringRes title: Int,
			isThemeTintEnabled: Boolean = false
		)
		{
			this.id = id
			this.icon = icon
			this.title = title
			this.isThemeTintEnabled = isThemeTintEnabled
		}
	}
}
