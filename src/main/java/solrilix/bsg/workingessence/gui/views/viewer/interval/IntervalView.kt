package solrilix.bsg.workingessence.gui.views.viewer.interval

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.calendar.DateFormatters
import org.joda.time.DateTime
import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import resources.R
import viewbinding.IntervalViewBinding

/**
 * Shows a start and an end time as two texts, each with its own formatter; text size and colours
 * can come from XML attributes.
 */
class IntervalView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * The [DateTimeFormatter] of the start time in this view
     */
    var startFormatter: DateTimeFormatter = DateFormatters.getTimeFormatter(true)

    /**
     * The [DateTimeFormatter] of the end time in this view
     */
    var endFormatter: DateTimeFormatter = DateFormatters.getTimeFormatter(false)
    private var binding: IntervalViewBinding =
        IntervalViewBinding.inflate(LayoutInflater.from(getContext()), this, true)

    /**
     * Returns the top level view of the interval view
     */
    val intervalRootView: View
        get() = this

    /**
     * Runs after the binding initializer above, so loadAttributes can already style the inflated
     * texts.
     */
    init {
        resetFormatters()
        loadAttributes(context, attrs)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Load attributes
        val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.IntervalView)

        // Each attribute is read in its own try so one failing read does not skip the rest; the
        // text size defaults to 14.
        try {
            setTextSize(typedArray.getInt(R.styleable.IntervalView_timeTextSize, 14))
        }
        catch (e: Exception) { }

        try {
            binding.startText.setTextColor(
                    typedArray.getColor(
                    R.styleable.IntervalView_startTimeTextColor,
                    DEFAULT_COLOR
                )
            )
        }
        catch (e: Exception) { }

        try {
            binding.endText.setTextColor(
                    typedArray.getColor(
                    R.styleable.IntervalView_endTimeTextColor,
                    DEFAULT_COLOR
                )
            )
        }
        catch (e: Exception) { }

        // Recycled only after every read, since the typed array must not be used once recycled.
        typedArray.recycle()
    }

    /**
     * Sets the start time of the view.
     * Use this method or [.setInterval]
     * to update the start time
     * @param time the new start time
     */
    protected fun setStart(time: DateTime?) {
        // Joda prints a null instant as the current time, so a null start still shows a value.
        binding.startText.text = startFormatter.print(time)
    }

    /**
     * Sets the end time of the view.
     * Use this method or [.setInterval]
     * to update the end time
     * @param time the new end time
     */
    protected fun setEnd(time: DateTime?) {
        binding.endText.text = endFormatter.print(time)
    }

    /**
     * Sets the interval of the view.
     * Use this method or the couple [.setStart] and [.setEnd]
     * to update the interval
     * @param interval the new interval time
     */
    fun setInterval(interval: ReadableInterval) {
        setStart(interval.start)
        setEnd(interval.end)
    }

    fun setStartFormatterPattern(formatterPattern: String) {
        // Joda throws IllegalArgumentException for an invalid pattern, and the previous formatter
        // is then kept.
        this.startFormatter = DateTimeFormat.forPattern(formatterPattern)
    }


    fun setEndFormatterPattern(formatterPattern: String) {
        this.endFormatter = DateTimeFormat.forPattern(formatterPattern)
    }

    /**
     * Resets the [DateTimeFormatter]
     * used to convert the start time to human readable text
     */
    private fun resetFormatters() {
        startFormatter = DateFormatters.getTimeFormatter(true)
    }

    /**
     * Sets the size of the [TextView] used
     * to show the start and end times of this view
     * @param textSize the text size in sp
     */
    fun setTextSize(textSize: Int) {
        // One size is applied to start, end and label alike so the three texts stay even.
        binding.startText.textSize = textSize.toFloat()
        binding.endText.textSize = textSize.toFloat()
        binding.labelText.textSize = textSize.toFloat()
    }

    companion object {
        /**
         * Parsed once and shared; used when the XML gives no start or end colour.
         */
        private val DEFAULT_COLOR = Color.parseColor("#939393")
    }
}
