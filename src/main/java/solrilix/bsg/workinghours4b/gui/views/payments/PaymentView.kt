/*
 * A LinearLayout that shows one recorded payment beside the earnings recalculated from the events
 * in the payment's interval. Construction inflates the layout and looks up the child views. It
 * then reads the jobs cache and work-bank flag from the host activity's local cache, along with
 * the currency symbol, and starts in a loading state. setPayment stores the payment and fills the
 * date, icon, note and job. When the events cache later calls onEventsCacheLoadListener, a
 * WorkSummary2 built from that interval and job goes to setCalculatedDetails, which shows the paid
 * and calculated amounts, their signed difference with a percentage, and the worked hours.
 */
package solrilix.bsg.workinghours4b.gui.views.payments

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.calendar.DateFormatters
import app.calendar.MonthIntervals
import app.calendar.WeekHelper

import app.text.StringUtils
import app.text.wrapInParens

import numbers.NumberFormats

import payments.Payment

import app.preferences2.AppPreferences

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.billing.PremiumManager

import calendar.events.map.AbstractEventsMap

import solrilix.bsg.essenceguikit.views.ResourceColors
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.views.IconColorView
import solrilix.bsg.workinghours4b.gui.views.events.EventJobView

import app.helpers.IntervalUtils

import app.ui.util.DialogHelper

import java.io.IOException

import org.joda.time.ReadableInterval
import org.joda.time.format.DateTimeFormatter

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import app.payroll.report.acceptAll

import app.payroll.PayrollPeriod
import app.payroll.WorkSummary2

import app.localcache.EntryCache
import app.localcache.EventsCacheLoadListener

import app.custom.crossesMidnight

class PaymentView : LinearLayout {
    private lateinit var container_interval_extras: View
    private lateinit var lbl_divider_start_end: View
    private lateinit var view_difference_line: View
    private lateinit var lbl_calculatedHours: View

    private lateinit var lbl_end_dayOfWeek: TextView
    private lateinit var lbl_start_dayOfWeek: TextView
    private lateinit var lbl_start: TextView
    private lateinit var view_event_job: EventJobView
    private lateinit var lbl_note: TextView
    private lateinit var lbl_payment_value: TextView
    private lateinit var lbl_difference_percent: TextView
    private lateinit var lbl_difference: TextView
    private lateinit var lbl_calculatedPayment_value: TextView
    private lateinit var lbl_calculatedHours_value: TextView
    private lateinit var lbl_end: TextView
    private lateinit var lbl_month: TextView
    private lateinit var view_iconColor: IconColorView
    private lateinit var gifImageView_loading_vp: GifImageView
    /**
     * Holds a leading space plus the currency symbol so it can be appended straight after a
     * formatted number; it stays empty in edit mode, so layout previews never read preferences.
     */
    private var currency: String = ""

    /**
     * Read once in setupComponents and passed to every WorkSummary2, so a later change to the time
     * settings is not picked up by this view instance.
     */
    private var isWorkBankEnabled: Boolean = false
    private lateinit var dayMonthFormatter: DateTimeFormatter

    /**
     * Backing field for getPayment/setPayment; while it is null the events listener does nothing.
     */
    private var _payment: Payment? = null

    /**
     * Combined with the premium flag and a found cache entry in setJob to decide whether the job
     * row is shown.
     */
    private var jobDetailsVisible = true
    private lateinit var jobsCache: EntryCache

    /**
     * Every constructor ends in setupComponents, so each inflation path gets the same child views,
     * caches and loading state.
     */
    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupComponents()
    }


    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setupComponents()
    }


    constructor(context: Context, attrs: AttributeSet, defStyleA: Int, defStyleB: Int) : super(context, attrs, defStyleA, defStyleB) {
        setupComponents()
    }

    /**
     * Must run after the layout is inflated into this view, because the ids resolve among the
     * inflated children; any lateinit field left unassigned throws on first access.
     */
    private fun findComponents() {
        view_event_job = findViewById(R.id.view_job)
        view_iconColor = findViewById(R.id.view_iconColor)

        lbl_start = findViewById(R.id.lbl_start)
        lbl_start_dayOfWeek = findViewById(R.id.lbl_start_dayOfWeek)

        lbl_end = findViewById(R.id.lbl_end)
        lbl_end_dayOfWeek = findViewById(R.id.lbl_end_dayOfWeek)
        lbl_divider_start_end = findViewById(R.id.lbl_divider_start_end)

        lbl_note = findViewById(R.id.lbl_note)
        lbl_payment_value = findViewById(R.id.lbl_payment_value)
        lbl_calculatedPayment_value = findViewById(R.id.lbl_calculatedPayment_value)
        lbl_difference = findViewById(R.id.lbl_difference)
        lbl_difference_percent = findViewById(R.id.lbl_difference_percent)
        lbl_calculatedHours_value = findViewById(R.id.lbl_calculatedHours_value)
        lbl_month = findViewById(R.id.lbl_month)

        gifImageView_loading_vp = findViewById(R.id.gifImageView_loading_vp)

        view_difference_line = findViewById(R.id.view_difference_line)
        lbl_calculatedHours = findViewById(R.id.lbl_calculatedHours)
        container_interval_extras = findViewById(R.id.container_interval_extras)
    }

    // Recalculates the payment details once the events have been loaded
    val onEventsCacheLoadListener: EventsCacheLoadListener
            = EventsCacheLoadListener { provider ->
        _payment?.apply {
            // A fresh summary on each load keeps totals from accumulating when the cache reports
            // more than once.
            val details = WorkSummary2(isWorkBankEnabled)
            // A null job key is passed to the provider as an empty string.
            val intervalWorkData = provider.getEvents(
                    interval,
                    jobKey ?: "",
                    AbstractEventsMap.SortOrder.NONE
            )
            details.acceptAll(intervalWorkData)
            // Passing a non-null summary switches the view out of its loading state.
            setCalculatedDetails(details)
        }
    }

    /**
     * A null summary means the figures are still loading: the GIF is shown and the calculated rows
     * are hidden. A non-null summary hides the GIF and fills those rows.
     */
    private fun setCalculatedDetails(details: PayrollPeriod?) {
        if (details != null) {
            gifImageView_loading_vp.visibility = View.GONE
            lbl_calculatedPayment_value.visibility = View.VISIBLE
            lbl_difference.visibility = View.VISIBLE
            view_difference_line.visibility = View.VISIBLE
            lbl_difference_percent.visibility = View.VISIBLE
            lbl_calculatedHours.visibility = View.VISIBLE
            lbl_calculatedHours_value.visibility = View.VISIBLE

            // The listener only reaches here with a payment set, so this throws only if the method
            // is called directly without one.
            val payment = getPayment()
                    ?: throw IllegalArgumentException("The payment must be set before teh details")
            // The payment receives the details before its amount is read and formatted below.
            payment.applyDetails(details)
            val calculatedPayment = details.totalWorkEarning
            lbl_payment_value.text =
                    NumberFormats.decimalFormat().format(payment.amount) + currency
            lbl_calculatedPayment_value.text =
                    NumberFormats.decimalFormat().format(calculatedPayment) + currency

            // Positive means more was paid than calculated. Example: paid 120 against calculated
            // 100 gives 20, so the labels read "+20" and a percentage of 20 / 120 * 100 = 16.67,
            // rounded to 17.
            val difference = payment.amount - calculatedPayment
            lbl_difference.text =
                    NumberFormats.decimalFormat().format(difference) + currency

            // This is an exact float comparison, so any nonzero difference, however small, takes
            // the signed branch.
            if (difference == 0f) {
                // The "=" replaces the number set just above, and both labels fall back to the
                // default grey.
                lbl_difference.text = "="
                lbl_difference_percent.text = ""
                lbl_difference.setTextColor(DEFAULT_LABEL_COLOR)
                lbl_difference_percent.setTextColor(DEFAULT_LABEL_COLOR)
            } else {
                val absDifference = Math.abs(difference)
                lbl_difference.text =
                        NumberFormats.decimalFormat().format(absDifference) + currency
                // With nothing paid the percentage would divide by zero, so only the signed amount
                // is shown and coloured.
                if (payment.amount == 0f) {
                    lbl_difference_percent.text = ""
                    lbl_difference.text = (if (difference > 0) "+" else "-") + lbl_difference.text
                    lbl_difference.setTextColor(
                            ResourceColors.getColor2(
                                    context,
                                    if (difference > 0) android.R.color.holo_green_dark
                                    else android.R.color.holo_red_light)
                    )
                } else {
                    // The percentage is measured against the paid amount, not the calculated one.
                    // The abs on the next line keeps it positive when the amount itself is
                    // negative.
                    var differencePercent = absDifference / payment.amount * 100
                    differencePercent = Math.abs(differencePercent)
                    // Above 1% the value is rounded to a whole number. Example: paid 1000 against
                    // calculated 995 gives 0.5, which is kept fractional so it does not show as 0
                    // or 1.
                    if (differencePercent > 1f)
                        differencePercent = Math.round(differencePercent).toFloat()
                    lbl_difference_percent.text =
                            NumberFormats.decimalFormat().format(differencePercent).toString()
                    // Overpayment is marked green with a "+", and underpayment red with a "-". The
                    // sign is added in front of the already formatted absolute value.
                    if (difference > 0) {
                        lbl_difference.text = "+" + lbl_difference.text
                        lbl_difference_percent.text = "+" + lbl_difference_percent.text + "%"
                        lbl_difference.setTextColor(
                                ResourceColors.getColor2(
                                        context,
                                        android.R.color.holo_green_dark)
                        )
                        lbl_difference_percent.setTextColor(
                                ResourceColors.getColor2(
                                        context,
                                        android.R.color.holo_green_dark)
                        )
                    } else {
                        lbl_difference.text = "-" + lbl_difference.text
                        lbl_difference_percent.text = "-" + lbl_difference_percent.text + "%"
                        lbl_difference.setTextColor(
                                ResourceColors.getColor2(
                                        context,
                                        android.R.color.holo_red_light)
                        )
                        lbl_difference_percent.setTextColor(
                                ResourceColors.getColor2(
                                        context,
                                        android.R.color.holo_red_light)
                        )
                    }
                }
            }

            // Worked hours come from the same summary as the calculated earning.
            val workDuration = details.totalWorkDuration
            lbl_calculatedHours_value.text =
                    IntervalUtils.formatDurationWithSeparator(workDuration, context, true)
        } else {
            // A loop count of 0 makes the GifDrawable repeat without end. If decoding fails, the
            // error is logged and the image view is still made visible below.
            try {
                val gifFromResource = GifDrawable(context.resources, R.drawable.ic_loading_4_splash)
                gifFromResource.loopCount = 0
                gifImageView_loading_vp.setImageDrawable(gifFromResource)
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }

            gifImageView_loading_vp.visibility = View.VISIBLE
            lbl_calculatedPayment_value.visibility = View.GONE
            lbl_difference.visibility = View.GONE
            view_difference_line.visibility = View.GONE
            lbl_difference_percent.visibility = View.GONE
            lbl_calculatedHours.visibility = View.GONE
            lbl_calculatedHours_value.visibility = View.GONE
        }
    }

    /**
     * Fills only the parts known from the payment itself; the calculated figures wait for the
     * events listener.
     */
    private fun setInternalPayment(payment: Payment) {
        setInterval(payment.interval)
        val style = payment.style
        // iconsVisible is copied here, so changing it later has an effect only on the next
        // setPayment.
        view_iconColor.iconsVisible = iconsVisible
        view_iconColor.setIconColor(style.iconId, style.color)
        // TextUtils.isEmpty also covers null. A non-empty note is shown here even after
        // isNoteVisible was set to false.
        if (!TextUtils.isEmpty(style.note)) {
            lbl_note.visibility = View.VISIBLE
            lbl_note.text = style.note
        } else {
            lbl_note.visibility = View.GONE
        }

        setJob(payment.jobKey)
    }

    private fun setInterval(interval: ReadableInterval) {
        // Intervals that cross midnight show either a month title or a start–end pair; others show
        // only the start date.
        if (interval.crossesMidnight()) {
            // For a full month, the start date's month-year title is capitalized and the start/end
            // labels are hidden.
            if (MonthIntervals.isFullMonth(interval)) {
                lbl_month.visibility = View.VISIBLE
                lbl_start.visibility = View.GONE
                lbl_start_dayOfWeek.visibility = View.GONE
                lbl_divider_start_end.visibility = View.GONE
                lbl_end.visibility = View.GONE
                lbl_end_dayOfWeek.visibility = View.GONE

                var capitalizedMonthName = interval.start.toString(
                        DateFormatters.monthYearTitleFormatter
                )

                capitalizedMonthName = StringUtils.capitalize(capitalizedMonthName)

                lbl_month.text = capitalizedMonthName
            } else {
                lbl_month.visibility = View.GONE
                lbl_start.visibility = View.VISIBLE
                lbl_start_dayOfWeek.visibility = View.VISIBLE
                lbl_divider_start_end.visibility = View.VISIBLE
                lbl_end.visibility = View.VISIBLE
                lbl_end_dayOfWeek.visibility = View.VISIBLE

                lbl_start.text = interval.start.toString(DateFormatters.dateFormatter)
                lbl_end.text = interval.end.toString(DateFormatters.dateFormatter)
                // Short day names are wrapped in parentheses next to each date.
                lbl_start_dayOfWeek.text =
                        WeekHelper.getShortDayNameForDateTime(interval.start).wrapInParens()
                lbl_end_dayOfWeek.text =
                        WeekHelper.getShortDayNameForDateTime(interval.end).wrapInParens()
            }
        } else {
            lbl_start.text = interval.start.toString(DateFormatters.dateFormatter)
            lbl_start_dayOfWeek.text =
                    WeekHelper.getShortDayNameForDateTime(interval.start).wrapInParens()

            lbl_start.visibility = View.VISIBLE
            lbl_start_dayOfWeek.visibility = View.VISIBLE

            lbl_month.visibility = View.GONE
            lbl_divider_start_end.visibility = View.GONE
            lbl_end.visibility = View.GONE
            lbl_end_dayOfWeek.visibility = View.GONE
        }
    }

    /**
     * The job row appears only when the flag is set, multiple jobs are unlocked and the key
     * resolves to a cached entry.
     */
    private fun setJob(jobKey: String?) {
        val job = jobKey?.let { jobsCache.getEntry(it) }
        val jobVisible = jobDetailsVisible && PremiumManager.isMultipleJobsUnlocked && job != null
        view_event_job.visibility = if (jobVisible) View.VISIBLE else View.GONE

        // VISIBLE here implies job was found, so the !! below holds.
        if (view_event_job.visibility == View.VISIBLE)
            view_event_job.setJob(job!!)
    }

    /**
     * Order matters here: inflate, then find views, then use them. The trailing
     * setCalculatedDetails(null) puts the view in its loading state.
     */
    private fun setupComponents() {
        LayoutInflater.from(context).inflate(R.layout.view_payment, this, true)

        findComponents()

        // The extras container gets a 10dp top margin only when the job view starts visible, so it
        // sits below that row.
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )

        val shouldShowJobDetails = PremiumManager.isMultipleJobsUnlocked
        view_event_job.visibility = if (shouldShowJobDetails) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (view_event_job.visibility == View.VISIBLE) {
            layoutParams.topMargin = DialogHelper.dpToPx(10)
        } else {
            layoutParams.topMargin = 0
        }
        container_interval_extras.layoutParams = layoutParams
        container_interval_extras.invalidate()

        // The context must resolve to the auth activity; otherwise the !! throws during
        // construction.
        val authActivity = MainActivity.getAuthActivity(context)
        val localCache = authActivity!!.localCache
        jobsCache = localCache.entryCache
        val timeCache = localCache.timeCache
        isWorkBankEnabled = timeCache.getTime().isEnabled
        dayMonthFormatter = DateFormatters.dayMonthFormatter
        if (!isInEditMode) {
            currency = " " + AppPreferences.getCurrencySymbol2(context)
        }
        setCalculatedDetails(null)
    }

    /**
     * Returns the payment most recently passed to setPayment, or null.
     */
    fun getPayment() = _payment

    /**
     * Passing null clears the stored payment but leaves the previously shown labels unchanged.
     */
    fun setPayment(value: Payment?) {
        this._payment = value
        value?.apply { setInternalPayment(value) }
    }

    /**
     * Read by setInternalPayment for the icon view; it has no immediate effect.
     */
    var iconsVisible: Boolean = true

    private var _isNoteVisible: Boolean = true

    /**
     * The setter shows or hides the note label at once; setPayment can later override it.
     */
    var isNoteVisible: Boolean
        get() = _isNoteVisible
        set(visible) {
            this._isNoteVisible = visible
            lbl_note.visibility = if (visible) View.VISIBLE else View.GONE
        }


    companion object {

        /**
         * Grey used for both difference labels when paid and calculated amounts are equal.
         */
        val DEFAULT_LABEL_COLOR = Color.parseColor("#4D4D4D")
    }
}
