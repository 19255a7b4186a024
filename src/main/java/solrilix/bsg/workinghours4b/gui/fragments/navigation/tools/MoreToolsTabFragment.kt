/*
 * Hosts the more tools page, where each tile either stacks a ToolsFragment on top of this page,
 * opens a settings screen or starts a QR scan. A scanned string is Base64-decoded and tried first
 * as a working event, then as a travel event. The first that deserializes opens a picker dialog
 * under one shared tag. The tool opened last is kept in lastFragmentInserted, which receives job
 * and tag selection changes and decides whether the filter menu action is enabled; back clears it.
 * setupComponents runs from onCreateView and needs mainActivity to be non-null.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.text.Base64Codec
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fragmentutils.DialogShownChecker
import app.event2.BaseEvent
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.SettingsCompatActivity
import solrilix.bsg.workinghours4b.gui.fragments.BaseFragment
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel.TravelEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.PageFragment
import solrilix.bsg.workinghours4b.gui.fragments.navigation.tools.help_manual.HelpManualToolsFragment
import solrilix.bsg.workinghours4b.gui.fragments.preferences.interfacePref.FloatingBadgeInterfacePreferenceFragment
import jobs.Job
import app.preferences2.AppPreferences
import scanner.QrScanContract
import scanner.ScanOptions
import app.events4.TravelEvent

class MoreToolsTabFragment : PageFragment() {



    /*
    Components
     */
    private lateinit var container_to_replace_fmtt: View;
    private lateinit var container_export_fmtt: View
    private lateinit var container_customInterval_fmtt: View
    private lateinit var container_qr_workingInterval_scan_fmtt: View
    private lateinit var container_badge: View
    private lateinit var container_helpManual: View

    private lateinit var img_helpManual_badge: View


    /**
     * Set by openTools and cleared by onBackPressed; while null, selection changes go nowhere and
     * filterMenuActionEnabled is false.
     */
    private var lastFragmentInserted: BaseFragment? = null


    private fun findComponents(view: View) {

        container_to_replace_fmtt = view.findViewById(R.id.container_to_replace_fmtt)

        container_export_fmtt = view.findViewById(R.id.container_export_fmtt)
        container_customInterval_fmtt = view.findViewById(R.id.container_customInterval_fmtt)
        container_qr_workingInterval_scan_fmtt =
            view.findViewById(R.id.container_qr_workingInterval_scan_fmtt)
        container_badge = view.findViewById(R.id.container_badge)
        container_helpManual = view.findViewById(R.id.container_helpManual)

        img_helpManual_badge = view.findViewById(R.id.img_helpManual_badge)

    }

    /**
     * The tool is added rather than replacing anything, so this page stays underneath it. The
     * title is set in runOnCommit, after the transaction has been applied. Exceptions from the
     * transaction and from the callback are recorded to Crashlytics and are not rethrown.
     */
    private fun openTools(fragment: ToolsFragment){
        try {
            this.lastFragmentInserted = fragment

            parentFragmentManager
                .beginTransaction()
                .add(R.id.container_to_replace_fmtt, fragment)
                .runOnCommit {
                    try {
                        mainActivity!!.setTitle(lastFragmentInserted!!.fragmentTitle, true)
                        mainActivity?.closeIfFilterDisabled(fragment)
                    } catch(e: Exception){
                        FirebaseCrashlytics.getInstance().recordException(e)
                        e.printStackTrace()
                    }
                }
                .commit()

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * findComponents must run first because the listeners below use the lateinit views it assigns.
     */
    private fun setupComponents(view: View) {
        findComponents(view)
        isPortraitLocked = true

        setHasOptionsMenu(true)


        container_export_fmtt.setOnClickListener {
            openTools(ExportDataToolsFragment())
        }

        container_customInterval_fmtt.setOnClickListener {
            openTools(CustomIntervalToolFragment())
        }

        // The scan accepts only QR codes, keeps the orientation locked and does not beep; its
        // result comes back through qrCodeScannerLauncher.
        container_qr_workingInterval_scan_fmtt.setOnClickListener {
            val scanOptions = ScanOptions().apply {
                orientationLocked = true
                setFormat("QR_CODE")
                beepEnabled = false
            }
            qrCodeScannerLauncher.launch(scanOptions)
        }

        // Opens the settings screen at the floating badge preferences and passes the main
        // activity's result launcher, which is null when mainActivity is null.
        container_badge.setOnClickListener {
            SettingsCompatActivity.start(
                this.requireContext(),
                this.mainActivity?.activityResultLauncher,
                FloatingBadgeInterfacePreferenceFragment::class
            )
        }

        container_helpManual.setOnClickListener {
            openTools(HelpManualToolsFragment())
        }

        // Runs on every view creation, so the help manual badge follows the stored preference each
        // time the page is rebuilt.
        updateBadges()


        mainActivity!!.setTitle(getString(R.string.string_tools_title), true)
    }

    // The scanned content is tried as a working event first, then as a travel event
    private val qrCodeScannerLauncher =
        registerForActivityResult(QrScanContract()) { result->
            if(result.contents == null) {

            } else {
                // When contents is null the result is ignored. A string that neither parser
                // accepts is also dropped, because the travel path's false return is not used.
                if(!tryDeserializeWorkingEvent(result.contents)){
                    tryDeserializeTravelEvent(result.contents)
                }
            }
        }

    /**
     * Returns false only when decoding or deserializing throws; a null from decodeBase64 also
     * lands there through the !! check. Returns true even when no dialog opens because one with
     * DLG_FRAGMENT_ID is already shown.
     */
    private fun tryDeserializeTravelEvent(value: String): Boolean {
        val o = try {
            TravelEvent.deserialize(
                Base64Codec.decodeBase64(value)!!
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            return false
        }

        val fm = this.parentFragmentManager
        if(!DialogShownChecker.isShown(fm, DLG_FRAGMENT_ID)) {
            TravelEventPickerDialog()
                .pick(
                    o,
                    fm,
                    DLG_FRAGMENT_ID,
                    null
                )
        }
        return true
    }

    /**
     * Works like the travel path, except that failures are only printed and not sent to
     * Crashlytics. The dialog is set to force non-null fields to show. In its callback, the picked
     * event's jobId, if any, is selected in the job header when automatic job selection is
     * enabled.
     */
    private fun tryDeserializeWorkingEvent(value: String): Boolean {
        val o = try {
            BaseEvent.deserialize(
                Base64Codec.decodeBase64(value)!!
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        val fm = this.parentFragmentManager
        if(!DialogShownChecker.isShown(fm, DLG_FRAGMENT_ID)) {
            WorkingEventPickerDialog()
                .apply {
                    setForceShowNonNullFields(true)
                }
                .show(
                    o,
                    { picketEvent ->
                        try {
                            // context is checked before safeContext is used, since the callback
                            // can run after this fragment has been detached.
                            if(context != null
                                &&  AppPreferences.automaticJobsSelection.load(safeContext)) {

                                picketEvent?.jobId?.let {
                                    mainActivity!!.jobSelectorHeader.setSelectedJob(it, true)
                                }
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }
                    },
                    fm,
                    DLG_FRAGMENT_ID
                )
        }
        return true
    }


    /**
     * The badge stays visible until helpManualToolsSeen is stored as true.
     */
    private fun updateBadges() {
        val seen = AppPreferences.helpManualToolsSeen.load(requireContext())
        if(seen){
            img_helpManual_badge.visibility = View.GONE
        } else {
            img_helpManual_badge.visibility = View.VISIBLE
        }
    }

    /**
     * Returns an empty string when detached or when getString throws, so reading the title never
     * throws.
     */
    override val fragmentTitle: String get() {
        try {
            if(context == null) return ""
            return getString(R.string.string_moreTools_title)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            return ""
        }
    }

    override val pageNumber: Int get() = PAGE_NUMBER

    /**
     * Clearing the tool first stops later job and tag changes from reaching it and makes
     * filterMenuActionEnabled false.
     */
    override fun onBackPressed(): Boolean {
        this.lastFragmentInserted = null
        mainActivity?.closeIfFilterDisabled(this)
        return super.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.fmt_moretools,
            container,
            false
        )

        setupComponents(root)
        return root
    }

    override fun onJobSelectionChanged(selectedJobs: Collection<Job>) {
        super.onJobSelectionChanged(selectedJobs)
        // The open tool gets the same selection after this page's own handling.
        this.lastFragmentInserted?.onJobSelectionChanged(selectedJobs)

    }

    override fun onSelectedTagsChanged(selectedTags: Iterable<String>) {
        super.onSelectedTagsChanged(selectedTags)
        this.lastFragmentInserted?. onSelectedTagsChanged(selectedTags)
    }

    /**
     * This is true only when a tool is open and that tool reports true.
     */
    override val filterMenuActionEnabled: Boolean get() =
        lastFragmentInserted?.filterMenuActionEnabled == true

    companion object {
        /**
         * ToolsFragment's back key handler navigates to this page number.
         */
        const val PAGE_NUMBER = 8

        /**
         * Both picker dialogs share this tag, so DialogShownChecker lets only one picker open at a
         * time.
         */
        private const val DLG_FRAGMENT_ID = "Pick new from more tools fragment"

        fun newInstance(): MoreToolsTabFragment {
            return MoreToolsTabFragment()
        }
    }
}
