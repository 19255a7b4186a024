/*
 * Combines a working-interval details view from the inflated layout with absences, work bank and
 * total views created in code, each placed inside an expandable container, into one scrollable
 * sheet. Summaries enter through evaluateToDetails or the details setter and are pushed to every
 * subview. Display options come from a picker dialog through the options setter, which
 * reconfigures the subviews and then container visibility. Expansion state is mirrored into a
 * preference object obtained from the working-interval view. Every constructor runs
 * setupComponents first, because most properties touch lateinit views it creates.
 */
package solrilix.bsg.workinghours4b.gui.views.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import app.ui.dialogs.DebouncedDialog as BaseDialog
import app.ui.dialogs.DialogFinishListener
import app.payroll.report.acceptAll
import app.event.BusinessEvent
import app.preferences2.WorkingIntervalPreferences
import app.payroll.CombinedWorkSummary
import app.menu.options.ToggleOptions

import solrilix.bsg.essenceguikit.views.ExpandableView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DetailsSpreadSheetDetailsOptionsPicker

import fragmentutils.DialogShownChecker

class DetailsSpreadSheetView : LinearLayout {
    /**
     * Starting value returned by the options getter until the picker or a caller assigns new
     * options.
     */
    private var _options: DetailsSpreadSheetOptions = DetailsSpreadSheetOptions.full

    /**
     * Read once from preferences in setupComponents; it later sets the pause configuration of
     * every summary built by evaluateToDetails.
     */
    private lateinit var totalOptions: ToggleOptions
    private var _details: CombinedWorkSummary? = null


    lateinit var absencesView: DetailsAbsencesView
        private set

    lateinit var workingEventsView: DetailsWorkingIntervalView
        private set
    lateinit var workBankView: DetailsWorkBankView
        private set
    lateinit var totalView: TotalDetailsView
        private set

    private lateinit var container_absencesView: ExpandableView
    private lateinit var container_workBankView: ExpandableView
    private lateinit var container_totalView: ExpandableView
    lateinit var imgView_detailsDisplayOptions: View
    lateinit var container_options: View

    /**
     * Stays false when the data holder or any step of its cache chain is null, which also hides
     * the work bank through updateFromOptions.
     */
    private var workBankEnabled: Boolean = false

    //constructors
    constructor(context: Context): super(context) {
        setupComponents()
        // Written straight to the backing field, so the subviews do not receive this empty summary
        // until the details setter runs.
        _details = CombinedWorkSummary(false)
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setupComponents()
        _details = CombinedWorkSummary(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
            super(context, attrs, defStyleAttr) {
        setupComponents()
        _details = CombinedWorkSummary(false)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
        _details = CombinedWorkSummary(false)
    }
    /**
     * Needs the layout already inflated into this view; the absences, work bank and total views
     * are not in the layout and are built later in setupComponents.
     */
    private fun findComponents() {
        workingEventsView = findViewById(R.id.workingEventDetails)
        container_absencesView = findViewById(R.id.containerAbsences)
        container_workBankView = findViewById(R.id.containerWorkBank)
        container_totalView = findViewById(R.id.containerTotal)
        imgView_detailsDisplayOptions = findViewById(R.id.imgView_detailsDisplayOptions)

        imgView_detailsDisplayOptions = findViewById(R.id.imgView_detailsDisplayOptions)
        container_options = findViewById(R.id.containerOptions3)
    }

    /**
     * Opens the picker only when a fragment manager has been supplied and no dialog with tagMark
     * is showing, so repeated taps cannot stack dialogs. Only the positive button applies the
     * chosen options, through the options setter.
     */
    private fun onOptionsClick(view: View) {
        val fm = fragmentManager
        if (fm != null && !DialogShownChecker.isShown(fm, tagMark)) {
            val detailsOptionsPicker = DetailsSpreadSheetDetailsOptionsPicker()
            detailsOptionsPicker.addOnDialogFinishListener(object: DialogFinishListener {
                override fun onDialogFinish(buttonType: BaseDialog.ButtonType) {
                    if (buttonType == BaseDialog.ButtonType.POSITIVE)
                        this@DetailsSpreadSheetView.options = detailsOptionsPicker.options
                }
            })
            detailsOptionsPicker.showForTag(null, fm, tagMark)

        }
    }

    /**
     * The total view receives the whole options object rather than one section, since its content
     * depends on several sections.
     */
    private fun setSubSheetsOptions(options: DetailsSpreadSheetOptions) {
        workingEventsView.setOptions(options.workingEvents)
        absencesView.options = options.absences
        workBankView.options = options.workbank
        totalView.options = options
    }
    /**
     * Order matters: inflate, look up views, create subviews, then apply options.
     * setSubSheetsOptions would fail on uninitialized lateinit views if run earlier.
     * updateFromOptions is not called here, so container visibility follows the layout and the
     * cache check until options are first assigned.
     */
    private fun setupComponents() {
        LayoutInflater.from(context).inflate(R.layout.detail_spreadsheet, this, true)

        findComponents()

        totalOptions = WorkingIntervalPreferences.getIncludeTotalOptions(context)

        absencesView = DetailsAbsencesView(context)
        container_absencesView.setSubView(absencesView)
        // User toggles go through the expansion properties, so the preference object is updated
        // and the options checks apply.
        container_absencesView.setOnExpandChange { absencesExpanded = it }

        workBankView = DetailsWorkBankView(context)
        container_workBankView.setSubView(workBankView)
        container_workBankView.setOnExpandChange { isWorkBankExpanded = it }

        totalView = TotalDetailsView(context)
        container_totalView.setSubView(totalView)
        container_totalView.setOnExpandChange { isTotalExpanded = it }

        //apply options
        setSubSheetsOptions(this.options)
        totalView.totalOptions = totalOptions

        //setup work bank visibility
        (MainActivity.getDataHolder(context)?.localCache?.timeCache?.getTime())?.let {
            workBankEnabled = it.isEnabled
            container_workBankView.visibility = if (workBankEnabled) View.VISIBLE else View.GONE
        }
        totalView.workBankEnabled = workBankEnabled

        //options picker
        imgView_detailsDisplayOptions.setOnClickListener(::onOptionsClick)
        container_options.setOnClickListener(::onOptionsClick)
    }

    /**
     * The work bank needs both flags, e.g. workBankEnabled true with includeBank false gives GONE.
     */
    private fun updateFromOptions() {
        container_absencesView.visibility = if (this.options.absences.includeAtLeastOne)
        { View.VISIBLE } else { View.GONE }
        container_workBankView.visibility =
            if (workBankEnabled && this.options.workbank.includeBank)
            { View.VISIBLE } else { View.GONE }
        container_totalView.visibility =
            if (this.options.workingEvents.includeTotal)
            { View.VISIBLE } else { View.GONE }
    }

    //properties
    var fragmentManager: FragmentManager? = null
    set(value) {
        field = value
        // The isInitialized check avoids touching the lateinit view before setupComponents has
        // assigned it.
        if(this::workingEventsView.isInitialized) workingEventsView.setFragmentManager(value)
    }
    var options: DetailsSpreadSheetOptions
    get() = _options
    set(newOptions) {
        _options = newOptions
        setSubSheetsOptions(newOptions)
        updateFromOptions()
    }
    /**
     * The getter reads only the working-interval view, on the assumption that the total view holds
     * the same value.
     */
    var payableProgressVisible: Boolean
    get() = workingEventsView.getPayableProgressVisible()
    set(value) {
        workingEventsView.setPayableProgressVisible(value)
        totalView.payableProgressVisible = value
    }
    var showEarnings: Boolean
    get() = workingEventsView.showEarnings
    set(value) {
        workingEventsView.showEarnings = value
        absencesView.showEarnings = value
        totalView.showEarnings = value
    }
    /**
     * Hides only the icon; containerOptions3 keeps its click listener.
     */
    var optionsVisible: Boolean
    get() = imgView_detailsDisplayOptions.visibility == View.VISIBLE
    set(value) {
        imgView_detailsDisplayOptions.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Builds a fresh summary, applies the pause configuration, feeds all events, then assigns it
     * through the details setter so every subview refreshes. The expression evaluates to Unit.
     */
    fun evaluateToDetails(events: Collection<BusinessEvent>, integrateCurrent: Boolean) =
        CombinedWorkSummary(integrateCurrent).let {
            it.setPauseConfig(totalOptions)
            it.acceptAll(events)
            details = it
        }

    /**
     * Setting null is passed on to every subview as null.
     */
    var details: CombinedWorkSummary?
        get() = _details
        set(value) {
            _details = value
            workingEventsView.setDetails(value)
            absencesView.details = value
            workBankView.details = value
            totalView.details = value
        }


    /**
     * A null preference expands all three containers, because each flag falls back to true.
     */
    var expansionPreference: WorkingDetailsExpansionPreference?
        get() = workingEventsView.getExpansionPreference()
        set(value) {
            workingEventsView.setExpansionPreference(value)
            container_absencesView.setExpanded(value?.absencesExpanded ?: true)
            container_workBankView.setExpanded(value?.isWorkBankExpanded ?: true)
            container_totalView.setExpanded(value?.isTotalExpanded ?: true)
        }

    /**
     * Ignored while options exclude every absence type, so a hidden section's state and the stored
     * preference stay unchanged.
     */
    var absencesExpanded: Boolean
    get() = container_absencesView.isExpanded()
    set(value) {
        if (_options.absences.includeAtLeastOne) {
            container_absencesView.setExpanded(value)
            expansionPreference?.absencesExpanded = value
        }
    }

    var isWorkBankExpanded: Boolean
    get() = container_workBankView.isExpanded()
    set(value) {
        // Checks includeAtLeastOne, while visibility in updateFromOptions checks includeBank.
        if (_options.workbank.includeAtLeastOne) {
            container_workBankView.setExpanded(value)
            expansionPreference?.isWorkBankExpanded = value
        }
    }

    var isTotalExpanded: Boolean
    get() = container_totalView.isExpanded()
    set(value) {
        if (_options.workingEvents.includeTotal) {
            container_totalView.setExpanded(value)
            // Stored through setTotalExpansion, while updateExpansions reads the value back as
            // isTotalExpanded.
            expansionPreference?.setTotalExpansion(value)
        }
    }

    /**
     * Locks or unlocks user toggling on every panel, including the panels inside the
     * working-interval view.
     */
    fun setAllPanelsExpandChangeable(value: Boolean) {
        workingEventsView.setAllPanelsExpandChangeable(value)
        container_absencesView.setExpandChangeable(value)
        container_workBankView.setExpandChangeable(value)
        container_totalView.setExpandChangeable(value)
    }
    /**
     * Sets containers directly, bypassing the expansion setters, so neither the options checks nor
     * the preference updates apply.
     */
    fun setAllPanelsExpansion(value: Boolean) {
        workingEventsView.setAllPanelsExpansion(value)
        container_absencesView.setExpanded(value)
        container_workBankView.setExpanded(value)
        container_totalView.setExpanded(value)
    }

    /**
     * Does nothing without a preference. Otherwise the working-interval view refreshes from it
     * first, then its stored flags are applied to the three containers.
     */
    fun updateExpansions() {
        val preference = workingEventsView.getExpansionPreference() ?: return
        workingEventsView.updateExpansionPreference()
        container_absencesView.setExpanded(preference.absencesExpanded)
        container_workBankView.setExpanded(preference.isWorkBankExpanded)
        container_totalView.setExpanded(preference.isTotalExpanded)
    }

    companion object {
        /**
         * Tag under which the picker is shown, used both to detect an already open dialog and by
         * showForTag.
         */
        private const val tagMark = "Picker working intervals details options from status tab"
    }
}
