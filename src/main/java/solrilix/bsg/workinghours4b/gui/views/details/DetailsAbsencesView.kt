/*
 * Shows a grid summarising leave: holiday and sick-leave rows with a day count, paid duration and
 * earning, plus a work-absence row with duration and earning. Each constructor inflates the
 * binding. Outside the layout editor it then loads the currency suffix and icons and applies the
 * current options and details. Assigning details rewrites the label texts, while assigning options
 * recomputes which cells are visible by combining the option flags with showEarnings. Text and
 * visibility are updated independently, so hidden cells still receive values.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import app.binding.IconGridBinding
import app.ui.util.DialogHelper
import numbers.NumberFormats
import solrilix.bsg.workinghours4b.R
import app.helpers.IntervalUtils
import app.payroll.LeaveSummary
import app.preferences2.AppPreferences
import app.util2.BitmapSampler
import org.joda.time.Duration

class DetailsAbsencesView :
    GridLayout {

    private lateinit var binding: IconGridBinding
    private val iconSize = DialogHelper.dpToPx(20)

    /**
     * The initial null comes from the field initializer and does not run this setter, so
     * setupComponents renders it explicitly.
     */
    var details: LeaveSummary? = null
        set(value) {
            field = value
            setDetailsToComponents(value)
        }

    var options: AbsenceDetailsOptions = AbsenceDetailsOptions()
        set(newOptions) {
            field = newOptions
            updateFromOptions()
        }

    /**
     * Holds a space plus the configured currency symbol and is appended to every earning. It must
     * be set before setDetailsToComponents runs, and it stays empty in the layout editor.
     */
    private var currency = ""

    /**
     * Has no setter, so a change shows only when options is next assigned and updateFromOptions
     * runs.
     */
    var showEarnings: Boolean = true

    /* ------------------------- CONSTRUCTORS ---------------------*/

    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

    /**
     * Each bitmap is decoded once at 20 dp and shared by every view showing it: three cells use
     * the plus bitmap and three use the minus bitmap.
     */
    private fun loadIcons() {
        val bmpHolidays = BitmapSampler.decodeSampledResource(context.resources, R.drawable.ic_baseline_beach_access_24_wind, iconSize, iconSize)
        val bmpSickLeave = BitmapSampler.decodeSampledResource(context.resources, R.drawable.ic_icon_sick, iconSize, iconSize)
        val bmpPlus = BitmapSampler.decodeSampledResource(context.resources, R.drawable.ic_baseline_add_24, DialogHelper.dpToPx(20), DialogHelper.dpToPx(20))
        val bmpMinus = BitmapSampler.decodeSampledResource(context.resources, R.drawable.ic_baseline_minus_24, DialogHelper.dpToPx(20), DialogHelper.dpToPx(20))

        binding.apply {
            icon4.setImageBitmap(bmpHolidays)

            icon7.setImageBitmap(bmpSickLeave)

            icon5.setImageBitmap(bmpPlus)
            icon8.setImageBitmap(bmpPlus)
            icon2.setImageBitmap(bmpPlus)

            icon6.setImageBitmap(bmpMinus)
            icon9.setImageBitmap(bmpMinus)
            icon3.setImageBitmap(bmpMinus)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDetailsToComponents(summary: LeaveSummary?) {
        binding.apply {
            // A null summary falls back to zero for every field, so the grid shows zero counts,
            // durations and earnings. Durations are milliseconds, as Joda's Duration(long)
            // expects. For example, with no summary, label5 shows the decimal-formatted zero
            // followed by the currency suffix.
            label7.text = IntervalUtils.formatCount(summary?.holidayDaysCount ?: 0, context)
            label6.text = IntervalUtils.formatDurationWithSeparator(Duration(summary?.holidayPaidDuration ?: 0L), context, false)
            label5.text = NumberFormats.decimalFormat().format(summary?.holidayPaidEarning ?: 0.0f) + currency

            label11.text = IntervalUtils.formatCount(summary?.sickLeaveDaysCount ?: 0, context)
            label10.text = IntervalUtils.formatDurationWithSeparator(Duration(summary?.sickLeavePaidDuration ?: 0L), context, false)
            label9.text = NumberFormats.decimalFormat().format(summary?.sickLeavePaidEarning ?: 0.0f) + currency

            // Absences have no day count, only a duration and an earning.
            label2.text = IntervalUtils.formatDurationWithSeparator(Duration(summary?.workAbsenceDuration ?: 0L), context, false)
            label3.text = NumberFormats.decimalFormat().format(summary?.workAbsenceEarning ?: 0.0f) + currency
        }
    }

    private fun setupComponents() {
        binding = IconGridBinding.inflate(LayoutInflater.from(context), this, true)

        // isInEditMode is true in the layout editor preview, where preferences and bitmap decoding
        // are skipped and the inflated layout is left as is.
        if(!isInEditMode) {
            currency = " " + AppPreferences.getCurrencySymbol2(context)
            loadIcons()
            updateFromOptions()
            setDetailsToComponents(details)
        }
    }

    /**
     * Each leave row has an entry part, shown whenever its include flag is set. It also has a paid
     * part, which additionally needs its paid flag and showEarnings. For example, includeHolidays
     * true, includePaidHolidays true and showEarnings false keep the icon, title and count visible
     * but make the duration, earning and plus and minus icons GONE.
     */
    private fun updateFromOptions() {
        // Rows shown at all vs. paid parts shown only with earnings enabled
        val shownSickLeavesEntry = if(options.includeSickLeaves) View.VISIBLE else View.GONE
        val shownSickLeaves = when {
            !options.includeSickLeaves -> View.GONE
            options.includePaidSickLeaves && showEarnings -> View.VISIBLE
            else -> View.GONE
        }

        val shownHolidaysEntry = if(options.includeHolidays) View.VISIBLE else View.GONE
        val shownHolidays = when {
            !options.includeHolidays -> View.GONE
            options.includePaidHolidays && showEarnings -> View.VISIBLE
            else -> View.GONE
        }

        // The absence row has no paid flag. Its duration and plus icon follow includeAbsences
        // alone, while its earning and minus icon also need showEarnings.
        val shownAbsence = if(options.includeAbsences) View.VISIBLE else View.GONE
        val shownEarnings = when {
            !options.includeAbsences -> View.GONE
            showEarnings -> View.VISIBLE
            else -> View.GONE
        }

        // GONE rather than INVISIBLE lets the GridLayout reclaim the space of hidden cells.
        binding.apply {
            // Holidays
            icon4.visibility = shownHolidaysEntry   // icon holidays
            label4.visibility = shownHolidaysEntry  // label "paid holidays"
            label7.visibility = shownHolidaysEntry  // label holiday count
            label6.visibility = shownHolidays   // label holiday duration
            label5.visibility = shownHolidays   // label holiday earning
            icon5.visibility = shownHolidays    // icon +
            icon6.visibility = shownHolidays    // icon -

            // Sick leaves
            icon7.visibility = shownSickLeavesEntry  // icon sick leave
            label8.visibility = shownSickLeavesEntry // label "paid sick leaves"
            label11.visibility = shownSickLeavesEntry// label sick leave count
            label10.visibility = shownSickLeaves// label sick leave duration
            label9.visibility = shownSickLeaves // label sick leave earning
            icon8.visibility = shownSickLeaves  // icon +
            icon9.visibility = shownSickLeaves  // icon -

            // Absences
            icon1.visibility = shownAbsence     // icon absence
            label1.visibility = shownAbsence    // label absence (total)
            label2.visibility = shownAbsence    // label absence duration
            label3.visibility = shownEarnings   // label absence earning
            icon2.visibility = shownAbsence     // icon +
            icon3.visibility = shownEarnings    // icon -
        }
    }


}
