/*
 * Lets the user set a date interval, either directly or through month and year shortcuts, and
 * opens an export dialog for it. onCreateView inflates the layout, and setupComponents looks up
 * the views, attaches the year, month and export click handlers, and presets the interval to the
 * current month. A month or year choice rewrites both ends of the interval picker. Export
 * validates the picker and shows ExportOnFileDialog for its interval unless a dialog with the same
 * tag is already shown. The view fields stay null until findAttributes runs, so every other setup
 * step must come after it.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import app.calendar.MonthNames

import dialogs.YearPickerDialog

import fragmentutils.DialogShownChecker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog

import app.calendar.dialogs.MonthPickerDialog

import org.joda.time.YearMonth

internal class ExportDataToolsFragment : ToolsFragment() {
    /**
     * Taken once when the fragment is created: month shortcuts always use this year, and the month
     * picker always opens on this month.
     */
    private val currentYearMonth = YearMonth()

    private var monthPickerDialog: MonthPickerDialog? = null
    private var yearPickerDialog: YearPickerDialog? = null

    private var btn_choose_year_fedt: Button? = null
    private var btn_choose_month_fedt: Button? = null
    private var dateIntervalPicker_fedt: DatesIntervalPickerView? = null
    private var btn_export_fedt: Button? = null


    private fun findAttributes(view: View) {
        btn_choose_year_fedt = view.findViewById(R.id.btnChooseYear_export_data)
        btn_choose_month_fedt = view.findViewById(R.id.btnChooseMonth_export_data)
        dateIntervalPicker_fedt = view.findViewById(R.id.dateIntervalPicker_export_data)
        btn_export_fedt = view.findViewById(R.id.btnExport_export_data)
    }

    private fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.export_data_tool, container, false)
    }

    private fun setDatesMonth(newMonth: Int) {
        // Month 4 gives the range from the 1st to the 30th of April of the current year;
        // withMaximumValue supplies the month's last day.
        val month = currentYearMonth.withMonthOfYear(newMonth)
        dateIntervalPicker_fedt!!.setStartDate(month.toLocalDate(1))
        dateIntervalPicker_fedt!!.setEndDate(month.toLocalDate(1).dayOfMonth().withMaximumValue())
    }

    private fun setDatesYear(newYear: Int) {
        // Any year N gives the range from January 1 to December 31 of N, with the end taken from
        // December's maximum day.
        val yearMonth = YearMonth(newYear, 1)
        dateIntervalPicker_fedt!!.setStartDate(yearMonth.toLocalDate(1))
        dateIntervalPicker_fedt!!.setEndDate(yearMonth.withMonthOfYear(12).toLocalDate(1)
                .dayOfMonth().withMaximumValue())
    }

    private fun setupChooseMonthComponents() {
        monthPickerDialog = MonthPickerDialog(safeContext)
        btn_choose_month_fedt!!.setOnClickListener {
            // The picker opens on the current month and passes the chosen month's number to
            // setDatesMonth.
            monthPickerDialog!!.showForMonth(MonthNames.Month.fromInt(currentYearMonth.monthOfYear))
            { monthChosen -> setDatesMonth(monthChosen!!.number) }
        }
    }

    private fun setupChooseYearComponents() {
        yearPickerDialog = YearPickerDialog(safeContext)
        btn_choose_year_fedt!!.setOnClickListener {
            // Offers years 1900 to 4000, starting at the current year.
            yearPickerDialog!!.show(1900, 4000, currentYearMonth.year) { year ->
                setDatesYear(year)
            }
        }
    }

    private fun setupComponents(view: View) {
        findAttributes(view)

        setupChooseYearComponents()
        setupChooseMonthComponents()

        btn_export_fedt!!.setOnClickListener {
            // The dialog opens only when validation reports no errors; the picker shows any errors
            // itself.
            if (!dateIntervalPicker_fedt!!.validateAndShowErrors()) {
                val fm = parentFragmentManager
                val tag = "export data from export data tools fragment"
                // The fixed tag keeps repeated taps from stacking export dialogs.
                if (!DialogShownChecker.isShown(fm, tag)) {
                    ExportOnFileDialog().show(dateIntervalPicker_fedt!!.interval,
                            parentFragmentManager, tag)
                }
            }
        }

        // Presets the interval so that export works without choosing anything first.
        setDatesMonth(currentYearMonth.monthOfYear)
    }

    override val fragmentTitle: String get() {
        if (context == null)
            return ""
        return getString(R.string.title_export_data_tool)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflateView(inflater, container)
        setupComponents(view)
        return view
    }
}
