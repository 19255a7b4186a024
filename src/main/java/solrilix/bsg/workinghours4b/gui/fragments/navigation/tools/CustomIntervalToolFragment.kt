/*
 * Lets the user pick a date interval, load the business events in it, show them in a details view
 * and export them to a file. onCreateView inflates the binding and calls setupComponents, which
 * hides the export icon and then calls setupComponentsForOrientation to wire the calculate button
 * and the options listener and to preset the dates. Calculate validates the picker, shows a
 * blocking progress dialog and asks for the events to be cached. onEventsCacheLoadFinish closes
 * that dialog, reads the cached events for the same interval and reveals the details. A change to
 * the selected jobs or tags hides the details until the next calculation, and a tag update
 * recalculates at once.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import app.base.TagsFilterActivity

import fragmentutils.DialogShownChecker

import app.ui.dialogs.DebouncedDialog.ButtonType
import app.ui.dialogs.DialogFinishListener

import android.app.ProgressDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.binding.DatesDetailsBinding

import com.google.firebase.crashlytics.FirebaseCrashlytics

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.DetailsSpreadSheetDetailsOptionsPicker
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ExportOnFileDialog
import solrilix.bsg.workinghours4b.gui.views.details.SpreadSheetDetailsOptionsPreferences

import app.event.BusinessEvent

import app.localcache.EventsProvider

import app.tags.TagConfig

import jobs.Job

import org.joda.time.LocalDate

internal class CustomIntervalToolFragment : ToolsFragment() {

    private lateinit var binding: DatesDetailsBinding

    /**
     * Set to true in setupComponents before setLastStartEndDate copies it into the date picker's
     * enabled state.
     */
    private var btn_calculate_enabled: Boolean = false
    /**
     * Kept so that setupComponentsForOrientation can restore the details view state: INVISIBLE
     * until the first load finishes, then VISIBLE.
     */
    private var lastWorkingDetailsViewVisibility: Int = 0
    /**
     * Non-null only after calculate has shown it; onEventsCacheLoadFinish dereferences it with !!,
     * so that callback must follow a calculate.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the last loaded events so the details view can be refilled when the layout is set up
     * again.
     */
    private var cache_events: Collection<BusinessEvent> = ArrayList()
    private val detailsOptionsPicker: DetailsSpreadSheetDetailsOptionsPicker =
            DetailsSpreadSheetDetailsOptionsPicker()
    /**
     * setupComponentsForOrientation can run more than once, and this flag keeps the picker from
     * getting a second listener.
     */
    private var detailsOptionsListenerAdded: Boolean = false


    /**
     * Constructor
     */
    init {
        // Set at construction, so it already holds when the first lifecycle callback runs.
        isPortraitLocked = true
    }


    private fun calculate() {
        try {
            // Loading only starts when validateAndShowErrors returns false; otherwise the picker
            // shows its own errors.
            if (!binding.datesPicker.validateAndShowErrors()) {
                progressDialog = ProgressDialog.show(safeContext, null,
                        getString(R.string.loading_your_data), true, false)
                // The progress dialog stays up until onEventsCacheLoadFinish dismisses it.
                cacheEvents(binding.datesPicker.interval)
                binding.imgViewExportMonth.visibility = View.VISIBLE
            }
        }
        catch (e: Exception) {
            // Failures here are only printed; they are not reported to Crashlytics.
            e.printStackTrace()
        }
    }

    private fun onExportImageClick(view: View) {
        try {
            val fm = parentFragmentManager
            val dialog_tag = "dialog choosing export for month from custom interval tab fragment"
            // The fixed tag lets DialogShownChecker prevent a second export dialog from opening on
            // a repeated tap.
            if (!DialogShownChecker.isShown(fm, dialog_tag)) {
                val dialog = ExportOnFileDialog()
                dialog.show(getCachedEvents(binding.datesPicker.interval), fm, dialog_tag)
            }
        }
        catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

    }

    private fun setLastStartEndDate() {
        // Both ends come from today: on any day in April the range is the 1st to the 30th of
        // April.
        binding.datesPicker.setStartDate(LocalDate.now().dayOfMonth().withMinimumValue())
        binding.datesPicker.setEndDate(LocalDate.now().dayOfMonth().withMaximumValue())
        binding.datesPicker.isEnabled = btn_calculate_enabled
    }

    /**
     * Main setup of the components
     */
    private fun setupComponents() {
        lastWorkingDetailsViewVisibility = View.INVISIBLE
        btn_calculate_enabled = true

        /* SUPPORT SETUP */
        binding.imgViewExportMonth.visibility = View.GONE
        // The icon stays hidden until a calculation passes validation.
        binding.imgViewExportMonth.setOnClickListener { view: View -> onExportImageClick(view) }

        setupComponentsForOrientation(binding.root)
    }

    override val filterMenuActionEnabled: Boolean get() {
        return true
    }

    override val fragmentTitle: String get() {
        // Returns an empty title when detached, because getString needs a context.
        if (context == null)
            return ""
        return getString(R.string.title_custom_interval_tool)
    }
    override fun onBackPressed(): Boolean {
        mainActivity?.closeIfFilterDisabled(null)
        return super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        inflateViewsForOrientation(R.layout.dates_details)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Inflates from the fragment's context rather than from the inflater that was passed in.
        binding = DatesDetailsBinding.inflate(LayoutInflater.from(context), container, false)

        // Setup components
        setupComponents()
        return binding.root
    }

    override fun onEventsCacheLoadFinish(eventsProvider: EventsProvider) {
        progressDialog!!.dismiss()
        // Uses the interval currently in the picker, not a value saved when calculate ran.
        cache_events = getCachedEvents(binding.datesPicker.interval)

        binding.eventsDetails.evaluateToDetails(cache_events, isWorkBankEnabled)
        lastWorkingDetailsViewVisibility = View.VISIBLE
        binding.eventsDetails.visibility = lastWorkingDetailsViewVisibility
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        // These callbacks can arrive before onCreateView has set the binding, so they return
        // early.
        if (!this::binding.isInitialized)
            return
        binding.eventsDetails.visibility = View.INVISIBLE
    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        if (!this::binding.isInitialized)
            return
        binding.eventsDetails.visibility = View.INVISIBLE
    }

    override fun onTagsUpdated(tags: Map<String, TagConfig>) {
        super.onTagsUpdated(tags)
        // This runs only the validation and loading path, so with invalid dates nothing is
        // reloaded.
        calculate()
    }

    override fun setupComponentsForOrientation(view: View) {
        setHasOptionsMenu(true)

        binding.eventsDetails.visibility = lastWorkingDetailsViewVisibility
        binding.eventsDetails.setFragmentManager(parentFragmentManager)

        /* DATES LISTENERS SETUP */
        binding.actionButton.setOnClickListener { calculate() }
        if (!detailsOptionsListenerAdded) {
        detailsOptionsListenerAdded = true
        detailsOptionsPicker.addOnDialogFinishListener(object : DialogFinishListener {
            override fun onDialogFinish(buttonTypeClicked: ButtonType) {
                // Only the positive button applies the picked options; any other button leaves the
                // current ones.
                if (buttonTypeClicked == ButtonType.POSITIVE)
                    binding.eventsDetails
                            .setOptions(detailsOptionsPicker.options)
            }
        })
        }

        // Resets the interval to the current month each time, so a chosen range is replaced on
        // rebuild.
        setLastStartEndDate()

        /* DETAILS SETUP */
        binding.eventsDetails.evaluateToDetails(cache_events, isWorkBankEnabled)
        // Starts from the options stored under this preferences key, via getSafeOptions.
        binding.eventsDetails.setOptions(SpreadSheetDetailsOptionsPreferences(
                "DEFAULT_WORKING_INTERVAL_DETAILS_OPTIONS", safeContext).getSafeOptions())
        binding.eventsDetails.setWorkBankEnabled(isWorkBankEnabled)
    }
}
