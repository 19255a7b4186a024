/*
 * Displays a contribute event, a bonus or expense amount, on top of the shared interval event
 * view. Every constructor inflates the binding into this view before setupComponents, and the
 * overridden properties hand the base class the matching bound views. setEvent runs the base
 * setEvent first. It then fills the amount, the type label, the refund mode of the paid indicator
 * and an optional category.
 */
package solrilix.bsg.workinghours4b.gui.views.events

import numbers.NumberFormats

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.billing.PremiumManager

import databinding.ViewContributeEventBinding

import app.events4.ContributeEvent

import app.helpers.EventTypeResources

import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.PaidIndicatorView
import solrilix.bsg.workinghours4b.gui.views.dateInterval.DateIntervalFieldView
import solrilix.bsg.workinghours4b.gui.views.events.base.BaseIntervalEventView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView

class ContributeEventView : BaseIntervalEventView<ContributeEvent>,
    BusinessEventViewInterface {
    /**
     * Assigned in each constructor after the super call; the overridden view getters read it, so
     * they cannot be used before that assignment.
     */
    private val binding: ViewContributeEventBinding

    constructor(context: Context) : super(context) {
        binding = ViewContributeEventBinding.inflate(LayoutInflater.from(context), this, true)
        setupComponents()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
    ) : super(context, attrs) {
        binding = ViewContributeEventBinding.inflate(LayoutInflater.from(context), this, true)
        setupComponents()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        binding = ViewContributeEventBinding.inflate(LayoutInflater.from(context), this, true)
        setupComponents()
    }


    private fun setCategory(event: ContributeEvent) {
        // The category row shows only when the event has a subtype and
        // PremiumManager.hasAdsRemoved() is true.
        if (event.subtype.isNullOrEmpty() || !PremiumManager.hasAdsRemoved()) {
            binding.containerCategory.visibility = View.GONE
        }
        else{
            binding.containerCategory.visibility = View.VISIBLE
            try
            {
                val icon = event.iconResId
                // A resource ID of 0 means none, so the image and label are cleared rather than
                // left over from an earlier event.
                if(icon != 0)
                    binding.imgCategory.setImageResource(icon)
                else
                    binding.imgCategory.setImageDrawable(null)

                val label = event.labelResId
                if(label != 0)
                    binding.lblCategory.setText(label)
                else
                    binding.lblCategory.setText("")
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    private fun setContribute(event: ContributeEvent) {
        // The formatted amount is followed directly by currency, with no separator.
        binding.lblContributeValue.text = NumberFormats.decimalFormat().format(event.contribute) + currency

        val eventTypeRes = EventTypeResources.getLabelRes(event.type)
        binding.lblContributeType.setText(eventTypeRes)

        // Bonus turns refund mode off and expense turns it on; the flag is set on each bind, so a
        // reused view does not keep the other type's mode.
        when (event.type) {
            ContributeEvent.ContributeType.bonus -> paidIndicatorView.isInRefundMode = false
            ContributeEvent.ContributeType.expense -> paidIndicatorView.isInRefundMode = true
        }

        setCategory(event)
    }

    override fun setEvent(event: ContributeEvent) {
        // Qualified call to the interval base, so shared fields are filled before the
        // contribute-specific ones.
        super<BaseIntervalEventView>.setEvent(event)
        setContribute(event)
    }

    override val dateIntervalFieldView: DateIntervalFieldView
        get() = binding.viewDateInterval

    override val durationLabel: TextView
        get() = binding.lblDurationValue

    override val eventTagsGroup: ChipGroup
        get() = binding.eventTagsGroup

    override val expandNoteView: ImageButton
        get() = binding.imgBtnExpandNote

    override val iconColorView: IconColorView
        get() = binding.viewIconColor

    override val intervalView: IntervalView
        get() = binding.intervalView

    override val jobView: EventJobView
        get() = binding.viewEventJob

    override val lblNote: TextView
        get() = binding.lblNote

    override val mediaManagerView: MediaManagerView
        get() = binding.mediaManagerView

    override val paidIndicatorView: PaidIndicatorView
        get() = binding.paidIndicatorView

    companion object {
    }
}
