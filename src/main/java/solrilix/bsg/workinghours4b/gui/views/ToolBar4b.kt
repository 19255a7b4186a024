/*
 * Routes the toolbar's title handling to labels in an inflated layout: the title getter, both
 * setters, text colour and text appearance all act on that layout's title view. A second centered
 * title and an upload progress container are shown or hidden on their own. The binding is created
 * by setupComponents at the end of each constructor, so any member that touches it needs
 * construction to have finished.
 */
package solrilix.bsg.workinghours4b.gui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.binding.ToolBarBinding

class ToolBar4b : Toolbar
{
	private lateinit var binding: ToolBarBinding

	constructor(context: Context) : super(context)
	{
		setupComponents()
	}

	var centeredTitle: CharSequence?
		get() = binding.centeredTitle.text
		set(value)
		{
			binding.centeredTitle.text = value
		}

	// Returns the inflated label's text, not the title that Toolbar keeps internally.
	override fun getTitle(): CharSequence
	{
		return binding.title.text
	}

	override fun setTitle(titleRes: Int)
	{
		// Assigns through the title property, so a resource title ends in setTitleText just like a
		// text title.
		title = context.getString(titleRes)
	}

	override fun setTitle(title: CharSequence)
	{
		setTitleText(title)
	}

	fun setCenteredTitleVisible(visible: Boolean)
	{
		// GONE rather than INVISIBLE, so a hidden title gives up its space.
		binding.centeredTitle.visibility = if(visible) VISIBLE else GONE
	}

	fun setTitleVisible(visible: Boolean)
	{
		binding.title.visibility = if(visible) VISIBLE else GONE
	}

	var isUploadProgressVisible: Boolean
		get() = binding.containerProgress.visibility == VISIBLE
		set(visible)
		{
			// The getter reports true only for VISIBLE, so an INVISIBLE container set elsewhere
			// reads as hidden.
			binding.containerProgress.visibility = if(visible) VISIBLE else GONE
		}

	constructor(
		context: Context,
		attrs: AttributeSet?
	) : super(context, attrs)
	{
		setupComponents()
	}

	constructor(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int
	) : super(context, attrs, defStyleAttr)
	{
		setupComponents()
	}

	private fun setupComponents()
	{
		val inflater = LayoutInflater.from(context)
		binding = ToolBarBinding.inflate(
			inflater,
			this,
			true
		)

		// Clears the default start and end content insets so the inflated layout reaches the
		// toolbar's edges.
		setContentInsetsAbsolute(0, 0)
	}

	fun setCenteredTitleOnClickListener(listener: View.OnClickListener?)
	{
		binding.centeredTitle.setOnClickListener(listener)
	}

	fun setTitleText(text: CharSequence?)
	{
		binding.title.text = text
	}

	override fun setTitleTextAppearance(context: Context, titleRes: Int)
	{
		binding.title.setTextAppearance(titleRes)
	}

	override fun setTitleTextColor(color: Int)
	{
		binding.title.setTextColor(color)
	}
}
