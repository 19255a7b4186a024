/*
 * Concrete date interval field that inflates DateIntervalFieldBinding into itself and hands each
 * of its views to the base class through the overridden getters, so the base class's refresh logic
 * drives this layout.
 */
package solrilix.bsg.workinghours4b.gui.views.dateInterval

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import binding.DateIntervalFieldBinding

class DateIntervalFieldView : BaseDateIntervalFieldView
{
    // Inflated with attachToParent set to true, so the layout becomes this view's child. It is
    // initialised after the base constructor, so the getters only work once construction finishes.
    private var binding: DateIntervalFieldBinding =
        DateIntervalFieldBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    // Each override returns the binding field of the same name, and the base class reads it on
    // every refresh.
    override fun getLblStartDay(): TextView = binding.lblStartDay

    override fun getLblStartDayOfWeek(): TextView = binding.lblStartDayOfWeek

    override fun getLblStartMonth(): TextView = binding.lblStartMonth

    override fun getContainerStart(): View = binding.containerStart

    override fun getLblEndDay(): TextView = binding.lblEndDay

    override fun getLblEndDayOfWeek(): TextView = binding.lblEndDayOfWeek

    override fun getLblEndMonth(): TextView = binding.lblEndMonth

    override fun getContainerEnd(): View = binding.containerEnd

    override fun getLblDaysCount(): TextView = binding.lblDaysCount

    override fun getContainerDateCount(): View = binding.containerDateCount
}
