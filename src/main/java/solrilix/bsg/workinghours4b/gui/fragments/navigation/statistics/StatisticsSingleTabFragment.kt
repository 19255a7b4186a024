/*
 * Base class for a statistics tab. It inflates the subclass layout, fills in theme colors and
 * preferences, and makes sure the toolbar is visible again on back or detach. setupComponents runs
 * from onCreateView only when layoutID is nonzero, and it is the only place that assigns the
 * lateinit currencySymbol and eventsPlacement. Reading either before then throws
 * UninitializedPropertyAccessException.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.statistics

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import app.model.DayRepeatMode
import app.preferences2.AppPreferences

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.displayPeriod.DisplayPeriodPickerDialog
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences

import org.joda.time.YearMonth

abstract class StatisticsSingleTabFragment : BaseFragment()
{
    abstract val layoutID : Int
        @LayoutRes
        get

    lateinit var currencySymbol : String
        private set
    val todayYearMonth: YearMonth = YearMonth.now()

    /**
     * These starting colors are replaced by theme attributes in setupTheme once setupComponents
     * runs.
     */
    var gridColor = Color.parseColor("#F2F2F2")

    var axisLineColor = Color.BLACK

    var labelColor = Color.BLACK

    var chartBackgroundColor = Color.WHITE

    lateinit var eventsPlacement : DayRepeatMode
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A layoutID of 0 returns no view and skips setupComponents, so the theme colors stay at
        // their defaults and the lateinit fields remain unset.
        return if(layoutID != 0) {
            val view = inflater.inflate(layoutID, container, false)
            setupComponents(view)
            view
        }
        else null
    }

    /**
     * Overrides should call super so the theme, the preferences and the lateinit fields are set up
     * before they are used.
     */
    open fun setupComponents(view: View)
    {
        setupTheme()

        // Keeps the same fragment instance across configuration changes instead of creating a new
        // one.
        retainInstance = true

        eventsPlacement = AppPreferences.eventsPlacement.getValue(safeContext)

        setHasOptionsMenu(true)

        setupDetailsViews()

        currencySymbol = AppPreferences.getCurrencySymbol2(safeContext)
    }

    private fun setupDetailsViews()
    {
        val safeOptions = SpreadSheetDetailsOptionsPreferences(
            "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS",
            safeContext
        ).getSafeOptions()

        // The indicator stays on only when both the app preference and the stored option enable
        // it.
        safeOptions.workingEvents.includePaidUnpaidIndicator = AppPreferences
            .paidUnpaidIndicator.getValue(safeContext) && safeOptions.workingEvents.includePaidUnpaidIndicator
    }

    private fun setupTheme() {
        chartBackgroundColor = getThemeColor(R.attr.cardViewBackground)
        labelColor = getThemeColor(R.attr.textColorPrimary)
        gridColor = getThemeColor(R.attr.backgroundColorGrey7)
        axisLineColor = getThemeColor(R.attr.textColorPrimary)
    }

    /**
     * Deal with a back pressed event.
     * It re-enable the toolbar if this is not in case.
     * @return true if the back pressed event has been managed or false otherwise
     */
    override fun onBackPressed() = mainActivity?.supportActionBar?.let {
        // Returns true only when it had to reshow a hidden toolbar, consuming the back press. A
        // visible toolbar, or no activity or bar, gives false.
        if (!it.isShowing) {
            it.show()
            true
        } else false
    } ?: false

    override fun onDetach() {
        super.onDetach()

        // Leaving the tab always restores the toolbar, even when back was never pressed.
        mainActivity?.supportActionBar?.show()
    }

    abstract fun onDisplayPeriodChanged(displayPeriod: AppPreferences.IntervalType)

    companion object
    {
        val statisticsTabOptions = DisplayPeriodPickerDialog.DisplayOptions(
            true,
            false,
            false,
            false,
            true
        )

        const val StatisticsOptionsTag = "DefaultStatisticsOptionsTag"
    }

    enum class DisplayMode(val value: Int)
    {
        EARNING(0),
        DURATION(1);

        companion object
        {
            /** Returns the mode with the given value, or null if none matches. */
            fun from(value: Int): DisplayMode? {
                // A linear scan over the entries, so from(1) returns DURATION and from(2) returns
                // null.
                for (mode in values()) {
                    if (mode.value == value) {
                        return mode
                    }
                }
                return null
            }
        }
    }
}
