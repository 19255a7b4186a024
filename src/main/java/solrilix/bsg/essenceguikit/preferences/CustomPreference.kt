/*
 * Preference that can recolor its title and summary text from the titleColor and summaryColor XML
 * attributes. Each constructor that receives an AttributeSet reads both colors once into nullable
 * fields. On every bind, onBindViewHolder lets the base class fill the row and then applies
 * whichever colors were set, so unset ones keep the theme's color.
 */
package solrilix.bsg.essenceguikit.preferences

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class CustomPreference : Preference
{

    constructor(context:Context, attrs:AttributeSet?,
      defStyleAttr:Int, defStyleRes:Int) : super(
      context, attrs, defStyleAttr, defStyleRes)
    {
        readAttributes(attrs)
    }

    constructor(context:Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr)
    {
        readAttributes(attrs)
    }

    constructor(context:Context, attrs:AttributeSet?) : super(context, attrs)
    {
        readAttributes(attrs)
    }

    constructor(context: Context) : super(context)

    // Null means no color attribute was given. These initializers run before the constructor
    // bodies, so values stored by readAttributes are not reset.
    private var titleColor:Int? = null
    private var summaryColor:Int? = null

    private fun applyTextColor(view:View, color:Int, id:Int)
    {
        // A row layout without this id is skipped rather than failing.
        val text = view.findViewById<TextView?>(id)
            ?: return

        text.setTextColor(color)
    }

    private fun applySummaryColor(view:View)
    {
        summaryColor?.also { applyTextColor(view, it, android.R.id.summary) }
    }

    private fun applyTitleColor(view:View)
    {
        titleColor?.also { applyTextColor(view, it, android.R.id.title) }
    }

    private fun readAttributes(attrs:AttributeSet?)
    {
        if(attrs == null)
        {
            return
        }

        val a = this.context.obtainStyledAttributes(attrs, R.styleable.CustomPreference, 0, 0)

        // hasValue guards each read, so the Color.BLACK fallback is never used and an absent
        // attribute leaves the field null.
        if(a.hasValue(R.styleable.CustomPreference_titleColor))
        {
            titleColor = a.getColor(R.styleable.CustomPreference_titleColor, Color.BLACK)
        }
        if(a.hasValue(R.styleable.CustomPreference_summaryColor))
        {
            summaryColor = a.getColor(R.styleable.CustomPreference_summaryColor, Color.BLACK)
        }

        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder)
    {
        // Colors are applied after the base binding, and again on every bind, because a bound row
        // view can be reused for another preference.
        super.onBindViewHolder(holder)

        val view = holder.itemView

        applyTitleColor(view)
        applySummaryColor(view)
    }
}
