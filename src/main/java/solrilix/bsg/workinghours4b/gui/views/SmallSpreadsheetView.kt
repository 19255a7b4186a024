/*
 * Shows a pay period's total worked time and total earnings, with export and details buttons whose
 * taps go to callbacks the caller sets. Every constructor inflates the same layout and then runs
 * setupComponents. setupComponents looks up the child views before anything uses them and shows
 * zeroed totals. setDetails maps a PayrollPeriod, or null, to a SpreadSheetData value and renders
 * it, coloring the earnings by sign.
 */
package solrilix.bsg.workinghours4b.gui.views

import numbers.NumberFormats
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import solrilix.bsg.workinghours4b.R
import app.helpers.IntervalUtils
import app.payroll.PayrollPeriod
import app.preferences2.AppPreferences
import solrilix.bsg.workinghours4b.gui.fragments.navigation.calendar.CalendarTabFragment
import app.ui.util.DialogHelper
import org.joda.time.Duration

class SmallSpreadsheetView : FrameLayout {

    private lateinit var lbl_totalHoursValue: TextView
    private lateinit var lbl_totalEarningValue: TextView
    private lateinit var imgView_exportMonth: ImageView
    private lateinit var imgView_moreDetails: ImageView

    /**
     * These are read at tap time, so they can be assigned after construction. While they are null,
     * taps do nothing.
     */
    var onExportButtonClick: (() -> Unit)? = null
    var onDetailsButtonClick: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.component_export_monthly_dash, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        inflate(context, R.layout.component_export_monthly_dash, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, i: Int) : super(
        context,
        attrs,
        i
    ) {
        inflate(context, R.layout.component_export_monthly_dash, this)
        this.setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, i: Int, i2: Int) : super(
        context,
        attrs,
        i,
        i2
    ) {
        inflate(context, R.layout.component_export_monthly_dash, this)
        this.setupComponents()
    }

    private fun findComponents() {
        this.lbl_totalHoursValue = this.findViewById(R.id.lbl_totalHoursValue)
        this.lbl_totalEarningValue = this.findViewById(R.id.lbl_totalEarningValue)
        this.imgView_exportMonth = this.findViewById(R.id.imgView_export)
        this.imgView_moreDetails = this.findViewById(R.id.imgView_moreDetails)
    }

    private fun setupComponents() {
        // This must run first, because the lateinit views are unset until findComponents runs, and
        // setDetails and the listeners would fail on them.
        this.findComponents()
        // Shows zero duration and zero earnings until real details arrive.
        this.setDetails(null)

        this.imgView_exportMonth.setOnClickListener {
            this.onExportButtonClick?.invoke()
        }
        this.imgView_moreDetails.setOnClickListener {
            this.onDetailsButtonClick?.invoke()
        }
    }

    fun setDetails(details: PayrollPeriod?) {
        // A null period becomes duration 0 and earning 0.0, so the labels show zero totals instead
        // of keeping earlier values.
        val data = if(details != null) {
            CalendarTabFragment.SpreadSheetData(
                details.workDurationMills, details.totalWorkEarning
            )
        } else {
            CalendarTabFragment.SpreadSheetData(0L, 0.0f)
        }

        // The duration is in milliseconds. For example, 5400000 becomes a Duration of 90 minutes
        // before formatting.
        this.lbl_totalHoursValue.text = IntervalUtils.formatDurationWithSeparator(
            Duration(data.duration), context, true
        )

        val earning = NumberFormats.decimalFormat().format(data.earning)
        this.lbl_totalEarningValue.text = "$earning ${AppPreferences.getCurrencySymbol2(context)}"

        // Only strictly positive earnings get the green accent. Zero and negative amounts use the
        // surface text color.
        if(data.earning > 0) {
            this.lbl_totalEarningValue.setTextColor(DialogHelper.resolveColor(context, R.color.ACCENT_GREEN))
        } else {
            this.lbl_totalEarningValue.setTextColor(DialogHelper.resolveColor(context, R.attr.colorOnSurface))
        }
    }

}
