/*
 * Shows a business event's time interval and its formatted duration on top of the short event
 * view. setEvent lets the base class fill the shared fields first. It then passes the interval to
 * the interval view and writes the duration text. setupComponents gives the interval view separate
 * start and end time formatters, and the base setEvent refuses to run until setup has been done.
 */
package solrilix.bsg.workinghours4b.gui.views.events.base

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.calendar.DateFormatters
import app.event.BusinessEvent
import app.helpers.IntervalUtils
import solrilix.bsg.workingessence.gui.views.viewer.interval.IntervalView
import org.joda.time.Duration

abstract class BaseIntervalEventView<T : BusinessEvent>: BaseShortEventView<T> {
    constructor(context: Context) : super(context) {}
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
    }

    abstract val durationLabel: TextView?
    abstract val intervalView: IntervalView?

    open fun getDuration(businessEvent: T): Duration {
        // By default the duration is the whole span of the event's interval; an override changes
        // only the duration label, not what the interval view shows.
        return businessEvent.interval.toDuration()
    }

    override fun setEvent(businessEvent: T) {
        super.setEvent(businessEvent)
        // The abstract property is read once into a local, so the null check and the call use the
        // same widget.
        val intervalView = intervalView
        intervalView?.setInterval(businessEvent.interval)
        val durationLabel = durationLabel
        durationLabel?.text = IntervalUtils.formatDurationWithSeparator(
            getDuration(businessEvent),
            context,
            true
        )
    }

    public override fun setupComponents() {
        super.setupComponents()

        val timeFormatter1 = DateFormatters.getTimeFormatter(true)
        val timeFormatter2 = DateFormatters.getTimeFormatter(false)

        // The start formatter is built with the flag true and the end formatter with false, so the
        // two ends can be formatted differently.
        intervalView?.startFormatter = timeFormatter1
        intervalView?.endFormatter = timeFormatter2
    }


    /**
     * The base setupComponents reads this to put the date interval field into time interval mode.
     */
    override val timeDateIntervalModeEnabled = true
}
