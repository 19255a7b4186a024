/*
 * Renders one contribute event as a row, labelling it by type, showing its interval with its
 * amount, and adding a category part only for premium subscribers. setContribute first lets the
 * base class fill the shared fields, then sets the type label and icon from EventTypeResources,
 * binds the interval, and finally decides the category part's visibility.
 */
package solrilix.bsg.workinghours4b.export.rowEvents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.billing.PremiumManager
import app.binding.EventIntervalBinding
import app.events4.ContributeEvent
import app.helpers.EventTypeResources
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.BaseDateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

class ContributeEventView2(context: Context) : EventRowView(context) {

    lateinit var binding: EventIntervalBinding

    init {
        // Binding is inflated before datesIntervalView is touched, since that getter reads
        // binding.
        binding = EventIntervalBinding.inflate(LayoutInflater.from(context), this, true)
        datesIntervalView.showDaysOnSingleDay = false
    }

    override val eventJobView: EventJobView
        get() = binding.viewEventJob

    override val iconColorView: IconColorView
        get() = binding.imgViewIcon

    override val datesIntervalView: BaseDateIntervalFieldView
        get() = binding.viewDateInterval

    override val noteView: TextView
        get() = binding.lblNote

    fun setContribute(contributeEvent: ContributeEvent)
    {
        super.setEvent(contributeEvent)

        // This must run before the copy into timeText below, which reads dateText's text only
        // after it has been set here.
        binding.dateText.setText(EventTypeResources.getLabelRes(contributeEvent.type))
        binding.icon2.setImageResource(EventTypeResources.getIconRes(contributeEvent.type))
        // The second label repeats the contribute type label
        binding.timeText.text = binding.dateText.text

        // A null interval hides the contribute part; otherwise the amount is formatted as money
        // beside it.
        bindInterval(binding.containerContribute, binding.intervalViewContribute, binding.lblContribute, contributeEvent.interval, contributeEvent.amount)

        setCategory(contributeEvent)
    }

    private fun setCategory(contributeEvent: ContributeEvent) {
        // Either no premium subscription or no subtype hides the whole category part and skips the
        // rest.
        if (!PremiumManager.hasPremiumSubscription() || contributeEvent.subtype == null) {
            binding.containerCategory.visibility = View.GONE
            return
        }

        binding.containerCategory.visibility = View.VISIBLE

        // A zero resource id is treated as no label and hides just that label, leaving the icon to
        // be decided on its own below.
        val labelRes = contributeEvent.labelResId
        if (labelRes != 0) {
            binding.lblCategory.visibility = View.VISIBLE
            binding.lblCategory.setText(labelRes)
        } else {
            binding.lblCategory.visibility = View.GONE
        }

        val iconRes = contributeEvent.iconResId
        if (iconRes != 0) {
            binding.imgCategoryIcon.visibility = View.VISIBLE
            binding.imgCategoryIcon.setImageResource(iconRes)
        } else {
            binding.imgCategoryIcon.visibility = View.GONE
        }
    }
}
