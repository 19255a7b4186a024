/*
 * Adds pay details to the interval event view: an hourly rate label and an earnings label pair,
 * which are shown or hidden together. setEvent runs the interval and base steps first. It then
 * writes the earned amount with the currency suffix, but only for events that implement
 * Intervaled, and always writes the hourly rate with the per-hour suffix. Both suffixes are built
 * by the base setupComponents, which has to run before setEvent is accepted.
 */
package solrilix.bsg.workinghours4b.gui.views.events.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.event.BusinessEvent
import app.interval.Intervaled
import numbers.NumberFormats
import app.interval.PaidInterval

abstract class BasePaidIntervalEventView<T : BusinessEvent> : BaseIntervalEventView<T> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    abstract val hourlyCostLabel: TextView?

    abstract val earningLabel: TextView?
    abstract val earningValueLabel: TextView?


    protected var showHourlyCosts: Boolean = true
        /**
         * Only setShowHourlyCosts can change this, so the flag and the labels' visibility change
         * together.
         */
        private set

    open fun setShowHourlyCosts(showHourlyCosts: Boolean) {
        this.showHourlyCosts = showHourlyCosts
        updateHourlyCostsVisibility()
    }

    private fun updateHourlyCostsVisibility() {
        // GONE rather than INVISIBLE, so hidden labels take no layout space.
        val v = if (showHourlyCosts) View.VISIBLE else View.GONE
        hourlyCostLabel?.visibility = v
        earningValueLabel?.visibility = v
        earningLabel?.visibility = v
    }

    open fun getHourlyCost(event: T): Float {
        val interval = event.interval
        // If the interval is not a PaidInterval, the rate is 0f, so the label shows zero followed
        // by the per-hour suffix.
        val paidInterval = if (interval is PaidInterval) interval else null
        return paidInterval?.hourlyCost ?: 0f
    }


    override fun setEvent(businessEvent: T) {
        super.setEvent(businessEvent)

        // For events that are not Intervaled, the earning label keeps whatever text it already
        // had.
        if (businessEvent is Intervaled) {
            val earningValueLabel = earningValueLabel
            val intervaled: Intervaled = businessEvent as Intervaled
            earningValueLabel?.text =
                NumberFormats.decimalFormat()
                    .format(businessEvent.amount) + currency
        }

        hourlyCostLabel?.text =
            NumberFormats.decimalFormat()
                .format(getHourlyCost(businessEvent)) + hourlyCostPart
    }

    /**
     * Adds no setup of its own; the suffixes used in setEvent come from the base class.
     */
    public override fun setupComponents() {
        super.setupComponents()
    }
}
