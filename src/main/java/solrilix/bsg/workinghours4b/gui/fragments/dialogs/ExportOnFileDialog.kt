/*
 * Lets the user export work events to a file in one of five formats: plain text, CSV, a standard
 * PDF, an invoice PDF and a compact-row PDF. Each format's click handler creates an empty file in
 * the app's export folder and wraps it with an exporter in an ExportInfo. pickExportOptions then
 * shows an OptionsDialog; confirming it sets the exporter's config and calls export. export
 * filters the events, optionally downloads media, writes the file and shows a preview or an error.
 * Events come from one of two sources, set by one of the two public show overloads: an explicit
 * collection, or an interval loaded through the events cache. For the cache load, requestedEvents
 * and recordExportInfo carry the pending export to onEventsCacheLoadFinish. The dialog also
 * manages a custom logo file that is only usable while PremiumManager.hasAdsRemoved() is true.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import app.absence.HolidayEvent
import app.absence.WorkAbsenceEvent as SpecialEvent
import app.ui.util.DialogHelper
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.billing.PremiumManager
import app.event.BusinessEvent
import app.localcache.EventsProvider
import app.collection.isNotNullOrEmpty
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kyleduo.switchbutton.SwitchButton
import app.export.EventSettingsHelper
import app.export.EventVisibilitySettings
import app.export.ExportOptionsProvider
import app.export.SummaryExporter
import app.export.WorkSummaryExporter
import app.events4.ContributeEvent
import app.events4.NoteEvent
import app.events4.TravelEvent
import app.files2.FileTrimmer
import app.files2.UriFileCopier
import solrilix.bsg.essenceguikit.fragments.dialogs.FilePreviewDialog
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.export.pdf.PdfExporter
import solrilix.bsg.workinghours4b.export.pdf.PdfExporter2
import solrilix.bsg.workinghours4b.export.pdf.WorkingHoursPdfBuilder
import app.custom.compareIntervals
import app.custom.crossesMidnight
import java.io.File
import java.io.IOException
import jobs.Job
import app.util2.PendingIntentFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.helpers.MediaSyncManager
import app.booleanoptions.OptionsDialog
import app.booleanoptions.OptionsPreference
import org.joda.time.DateTime
import org.joda.time.ReadableInterval
import app.preferences2.AppPreferences
import app.event2.WorkingEvent

class ExportOnFileDialog : BaseDialogFragment() {

    /**
     * Set to true only while an export waits for a cache load. onEventsCacheLoadFinish ignores
     * loads when it is false and clears it, so one request produces at most one export.
     */
    private var requestedEvents = false
    /**
     * Explicit events to export. The interval overload of show sets this to null, so only one
     * source is active at a time.
     */
    private var events: Collection<BusinessEvent>? = null
    /**
     * When non-null, export loads events for this interval from the cache instead of using events.
     * It is also passed to the exporter.
     */
    private var presetInterval: ReadableInterval? = null

    // state held for event load
    private var recordExportInfo: ExportInfo? = null

    /**
     * Nullable and wired with ?. calls, so a layout without one of these containers simply offers
     * no such mode.
     */
    private var container_simpleTextExport: View? = null
    private var container_csvExport: View? = null
    private var container_pdfExport: View? = null
    private var container_invoice1PdfExport: View? = null
    private var container_pdfExportCompactRow: View? = null
    private lateinit var container_root: RelativeLayout

    private lateinit var img_customImage: ImageView
    private lateinit var img_customImagePremium: ImageView
    private lateinit var btn_deleteImage: View

    private lateinit var switchBtn_enableName: SwitchButton
    private lateinit var txt_name_dcemb: EditText
    private lateinit var lbl_name_dcemb: View
    private lateinit var imgView_dismissKeyboard: View

    private lateinit var exportConfigPreferences: OptionsPreference

    /**
     * Registered while the fragment is being constructed, because AndroidX requires
     * registerForActivityResult to be called before the fragment is created. The result, possibly
     * a null Uri, goes to onPhotoUriPicked.
     */
    private val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) {
            onPhotoUriPicked(it)
        }

    /**
     * Entry point for exporting a time range. The events are fetched later through cacheEvents
     * when the user confirms.
     */
    fun show(presetInterval: ReadableInterval, fragmentManager: FragmentManager, tag: String) {
        this.presetInterval = presetInterval
        this.events = null
        super.show(fragmentManager, tag)
    }

    /**
     * Entry point for exporting a given collection. Clearing presetInterval makes export take the
     * direct, sorted-list path.
     */
    fun show(
        events: Collection<BusinessEvent>,
        fragmentManager: FragmentManager,
        tag: String
    ) {
        this.presetInterval = null
        this.events = events
        super.show(fragmentManager, tag)
    }

    // Only the overloads that set the events source may be used
    override fun show(manager: FragmentManager, tag: String?): Nothing {
        throw UnsupportedOperationException("Not supported")
    }

    /**
     * Also blocked: this overload always throws, so the declared Int is never returned.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        throw UnsupportedOperationException("Not supported")
    }

    /**
     * Inflates the export layout and wires every listener through setupComponents before the
     * AlertDialog is built around the view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = getDefaultBuilder(safeContext)
        val dialogView = View.inflate(context, R.layout.dialog_record_export_file, null)

        setupComponents(dialogView)

        return builder
            .setView(dialogView)
            .setTitle(R.string.label_export_options)
            .setIcon(R.drawable.ic_insert_chart_white_48dp)
            .setCancelable(true)
            .create()
    }

    /**
     * Must run before anything touches the lateinit views; setupComponents calls it first for that
     * reason.
     */
    private fun findAttributes(dialogView: View) {
        container_simpleTextExport = dialogView.findViewById(R.id.container_simpleTextExport)
        container_csvExport = dialogView.findViewById(R.id.container_csvExport)
        container_pdfExport = dialogView.findViewById(R.id.container_pdfExport)
        container_invoice1PdfExport = dialogView.findViewById(R.id.container_invoice1PdfExport)
        switchBtn_enableName = dialogView.findViewById(R.id.switchBtn_enableName)
        txt_name_dcemb = dialogView.findViewById(R.id.txt_name_dcemb)
        lbl_name_dcemb = dialogView.findViewById(R.id.lbl_name_dcemb)
        imgView_dismissKeyboard = dialogView.findViewById(R.id.imgView_dismissKeyboard)
        container_root = dialogView.findViewById(R.id.container_root)
        img_customImage = dialogView.findViewById(R.id.img_customImage)
        img_customImagePremium = dialogView.findViewById(R.id.img_customImagePremium)
        btn_deleteImage = dialogView.findViewById(R.id.btn_deleteImage)
        container_pdfExportCompactRow = dialogView.findViewById(R.id.container_pdfExportCompactRow)
    }

    /**
     * Returns true on success and false only on IOException, which is recorded to Crashlytics;
     * other exceptions propagate to the caller. The job set passed to the exporter is built from
     * the job IDs stored as selected.
     */
    private fun exportOnFile(
        exporter: ExportOptionsProvider,
        file: File,
        collection: Collection<BusinessEvent>
    ): Boolean {
        try {
            val selectedJobIds = AppPreferences.selectedJobs.load(safeContext)
            val jobsCache = jobsCache
            // Kept as a mutable set so the default job can be added below, and so it is not listed
            // twice if it is already among the entries.
            val entities = jobsCache.getEntriesFor(selectedJobIds).toMutableSet()

            val defaultJob = Job.defaults
            // The default job is added explicitly whenever its key is among the selected IDs.
            if (selectedJobIds.contains(defaultJob.defaultJobKey)) {
                entities.add(defaultJob.defaultJob)
            }

            exporter.export(collection, entities, jobsCache, file, presetInterval)

            return true
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            return false
        }
    }

    /**
     * Builds "WH4b-" plus the app name, then "-" and a timestamp when includeDate is true, then
     * the extension, which must include its leading dot. The pattern in FORMAT_DATE_TIME has
     * minute resolution, so two exports of one type within the same minute share a name.
     */
    private fun buildFileName(extension: String, includeDate: Boolean): String {
        val builder = StringBuilder("WH4b-")
        builder.append(getString(R.string.app_name))
        if (includeDate) {
            builder.append("-")
            val date = DateTime.now().toString(FORMAT_DATE_TIME)
            builder.append(date)
        }

        builder.append(extension)

        return builder.toString()
    }

    /**
     * Creates the directory on first use. A file left by an export in the same minute is deleted
     * and recreated empty. createNewFile can throw IOException, which each mode's click handler
     * turns into a toast.
     */
    private fun createExportCacheFile(fileType: String): File {
        val filesDir = safeContext.filesDir
        val exportDirPath = filesDir.path + "/" + EXPORT_DIRECTORY
        val dir = File(exportDirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val result = File(dir, buildFileName(fileType, true))
        if (result.exists()) {
            result.delete()
        }

        result.createNewFile()

        // Asks FileTrimmer to keep the export folder to MAX_EXPORT_FILES_COUNT files, so exports
        // do not pile up in internal storage.
        FileTrimmer.trimOldFiles(dir.path, MAX_EXPORT_FILES_COUNT)

        return result
    }

    /**
     * Shows the per-field option dialog for one format. The option list comes from
     * EventSettingsHelper.buildItems and is passed through loadOptionList of the preference keyed
     * by TagExportToFile. When the user confirms, the result becomes the exporter's config and
     * export runs. Any exception while setting up the dialog is recorded and no dialog appears.
     */
    private fun pickExportOptions(
        minimalSettings: EventVisibilitySettings,
        compactSettings: EventVisibilitySettings,
        exportInfo: ExportInfo
    ) {
        try {
            // Works on a copy so the format's shared preset object is not altered by the overrides
            // below.
            val currentConfig = compactSettings.copy()
            currentConfig.jobs = PremiumManager.isMultipleJobsUnlocked
            currentConfig.paidIndicator = AppPreferences.paidUnpaidIndicator.load(safeContext)

            // The hourly-costs field starts enabled for PDF exports only while
            // firstTimeExportSupportOld is true. The confirm callback clears that flag for every
            // format, so this applies until the first confirmed export of any type.
            if (exportInfo.mimeType == "application/pdf" && AppPreferences.firstTimeExportSupportOld.load(
                    requireContext()
                )
            ) {
                currentConfig.hourlyCosts = true
            }

            val options =
                exportConfigPreferences.loadOptionList(
                    EventSettingsHelper.buildItems(
                        minimalSettings,
                        safeContext,
                        currentConfig
                    )
                )

            val bottomOptionsPdfColumnView = createBottomOptions()

            // The callback returns false when any step throws and true otherwise. Steps run in
            // order: clear the first-time flag, persist the column choice, build and gate the
            // config, stamp the column count, then export.
            val di = OptionsDialog(safeContext, options, TagExportToFile) { res ->
                try {
                    AppPreferences.firstTimeExportSupportOld.save(false, requireContext())
                    // Runs even when the column view was not attached. The unshown view still has
                    // the stored count checked from createBottomOptions, so the same count is
                    // stored again.
                    storeBottomOptions(bottomOptionsPdfColumnView)

                    exportInfo.exporter.exportConfig = EventVisibilitySettings.read(res)
                    EventSettingsHelper.applyPremiumGates(exportInfo.exporter.exportConfig)
                    // Read after storeBottomOptions so schemaVersion carries the column count the
                    // user just picked.
                    exportInfo.exporter.exportConfig.schemaVersion =
                        AppPreferences.pdfColumnCount.load(requireContext())

                    export(exportInfo)

                } catch (e: Exception) {
                    e.printStackTrace()
                    return@OptionsDialog false
                }
                true
            }
            // Only the standard PDF mode sets includeColumns, so only it shows the column
            // selector.
            if (exportInfo.includeColumns) {
                di.setExtraBottomView(bottomOptionsPdfColumnView)
            }
            di.setTitle(R.string.label_generalOptions)
            di.show()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * Returns an empty list for null input; otherwise it keeps each event unless its category is
     * turned off in exportConfig. For example, with workingEvents off, a WorkingEvent is dropped
     * unless crossesMidnight() reports true for its interval.
     */
    private fun filterEvents(
        events: Collection<BusinessEvent>?,
        exportConfig: EventVisibilitySettings
    ): Collection<BusinessEvent> {
        if (events == null) {
            return emptyList()
        }

        val result: MutableList<BusinessEvent> = mutableListOf()
        for (event in events) {
            if (!exportConfig.workingEvents) {
                val workingEvent = event as? WorkingEvent
                if (workingEvent != null && !workingEvent.interval.crossesMidnight())
                    continue
            }
            if (!exportConfig.travel && event is TravelEvent) continue
            if (!exportConfig.notes && event is NoteEvent) continue
            // ContributeEvent types other than bonus and expense are always kept.
            if (event is ContributeEvent) {
                if (!exportConfig.bonus && event.type == ContributeEvent.ContributeType.bonus)
                    continue
                if (!exportConfig.expense && event.type == ContributeEvent.ContributeType.expense)
                    continue
            }
            // Holiday types other than Holiday and SickLeave are always kept.
            if (event is HolidayEvent) {
                if (!exportConfig.holidays && event.holidayType == HolidayEvent.HolidayType.Holiday)
                    continue
                if (!exportConfig.sickLeaves && event.holidayType == HolidayEvent.HolidayType.SickLeave)
                    continue
            }
            if (!exportConfig.workAbsence && event is SpecialEvent) continue
            result.add(event)
        }

        return result
    }

    /**
     * findAttributes must come first; every later setup step reads the views it assigns.
     */
    private fun setupComponents(dialogView: View) {
        findAttributes(dialogView)

        // Shares TagExportToFile with the OptionsDialog created in pickExportOptions.
        exportConfigPreferences = OptionsPreference(TagExportToFile, safeContext)

        setupModeSimpleTextComponents()

        setupModeCsvComponents()

        setupModePdfComponents()

        container_invoice1PdfExport?.setOnClickListener { onInvoicePdfModeClick(it) }
        container_pdfExportCompactRow?.setOnClickListener { onPdfCompactRowModeClick(it) }

        setupUsernameComponents()

        this.isCancelable = true

        // Only hides the keyboard for the name field; the field's text is read later in export.
        imgView_dismissKeyboard.setOnClickListener {
            PendingIntentFlags.hideKeyboard(
                safeContext,
                txt_name_dcemb
            )
        }

        setupCustomLogo()
    }

    /**
     * Invoice layout: it has no column selector and does not download media. createExportCacheFile
     * failing is reported by a toast and no options dialog opens.
     */
    private fun onInvoicePdfModeClick(v: View) {
        try {
            val exportInfo =
                ExportInfo(
                    createExportCacheFile(EXTENSION_MODE_PDF),
                    "application/pdf",
                    WorkingHoursPdfBuilder(safeContext),
                    includeColumns = false,
                    canExportMedia = false
                )
            pickExportOptions(
                WorkingHoursPdfBuilder.summaryOptions,
                WorkingHoursPdfBuilder.defaultOptions,
                exportInfo
            )
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            Toast.makeText(safeContext, R.string.msg_error_cannot_write_file, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Compact-row PDF uses PdfExporter2's presets; like the invoice mode, it has no column
     * selector and no media.
     */
    private fun onPdfCompactRowModeClick(v: View) {
        try {
            val exportInfo =
                ExportInfo(
                    createExportCacheFile(EXTENSION_MODE_PDF),
                    "application/pdf",
                    PdfExporter2(safeContext),
                    includeColumns = false,
                    canExportMedia = false
                )
            pickExportOptions(
                PdfExporter2.minimalSettings,
                PdfExporter2.compactSettings,
                exportInfo
            )
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
            Toast.makeText(safeContext, R.string.msg_error_cannot_write_file, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * The exporter is built with minimalConfig, but its exportConfig is replaced when the user
     * confirms the options dialog.
     */
    private fun setupModeCsvComponents() {
        container_csvExport?.setOnClickListener {
            try {
                val exportInfo =
                    ExportInfo(
                        createExportCacheFile(EXTENSION_MODE_CSV),
                        "text/csv",
                        WorkSummaryExporter(
                            WorkSummaryExporter.minimalConfig,
                            safeContext
                        ),
                        includeColumns = false,
                        canExportMedia = false
                    )
                pickExportOptions(
                    WorkSummaryExporter.summaryConfig,
                    WorkSummaryExporter.minimalConfig,
                    exportInfo
                )
            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                Toast.makeText(context, R.string.msg_error_cannot_write_file, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Plain-text export. The exporter starts from the full preset and, as with the other modes,
     * gets the config chosen in the options dialog.
     */
    private fun setupModeSimpleTextComponents() {
        container_simpleTextExport?.setOnClickListener {
            try {
                val exportInfo =
                    ExportInfo(
                        createExportCacheFile(EXTENSION_MODE_SIMPLE_TEXT),
                        "text/plain",
                        SummaryExporter(
                            SummaryExporter.PRESETS.full,
                            safeContext
                        ),
                        includeColumns = false,
                        canExportMedia = false
                    )
                pickExportOptions(SummaryExporter.PRESETS.minimal, SummaryExporter.PRESETS.full, exportInfo)

            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                Toast.makeText(context, R.string.msg_error_cannot_write_file, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * The only mode that sets both includeColumns and canExportMedia, so only it shows the column
     * selector and may download missing media files.
     */
    private fun setupModePdfComponents() {
        container_pdfExport?.setOnClickListener {
            try {
                val exportInfo =
                    ExportInfo(
                        createExportCacheFile(EXTENSION_MODE_PDF),
                        "application/pdf",
                        PdfExporter(safeContext),
                        includeColumns = true,
                        canExportMedia = true
                    )
                pickExportOptions(PdfExporter.disabledOptions, PdfExporter.enabledOptions, exportInfo)

            } catch (e: IOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
                Toast.makeText(safeContext, R.string.msg_error_cannot_write_file, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Restores the stored switch state and name. The field and its label are enabled only while
     * the switch is on. Values are written back only when export runs, so dismissing the dialog
     * discards edits.
     */
    private fun setupUsernameComponents() {
        switchBtn_enableName.setCheckedImmediately(
            AppPreferences.includeUserNameExport.load(requireContext())
        )
        txt_name_dcemb.setText(AppPreferences.exportUserName.load(requireContext()))
        txt_name_dcemb.isEnabled = switchBtn_enableName.isChecked
        lbl_name_dcemb.isEnabled = switchBtn_enableName.isChecked
        switchBtn_enableName.setOnCheckedChangeListener { _, isChecked ->
            txt_name_dcemb.isEnabled = isChecked
            lbl_name_dcemb.isEnabled = isChecked
            PendingIntentFlags.hideKeyboard(requireContext(), txt_name_dcemb)
        }
    }

    /**
     * Closes the progress dialog opened in export and shows the file with its mime type. The
     * confirm callback is empty.
     */
    private fun onFileExported(exportInfo: ExportInfo) {
        dismissProgressDialog()
        FilePreviewDialog().showConfirm(
            getString(R.string.msg_fileExported),
            exportInfo.file.path,
            exportInfo.mimeType,
            childFragmentManager
        ) {

        }
    }

    /**
     * Stores the pending export and raises requestedEvents before calling cacheEvents. That way,
     * even a load that finishes within the call is recognised by onEventsCacheLoadFinish.
     */
    private fun requestCacheAndExportOnFile(exportInfo: ExportInfo, interval: ReadableInterval) {

        recordExportInfo = exportInfo
        requestedEvents = true
        cacheEvents(interval)
    }

    /**
     * Downloads missing media only when both the chosen config asks for media and the mode allows
     * it. The download runs in GlobalScope, on the default dispatcher, and onFinish is posted back
     * to the main thread. In every other case, onFinish runs immediately on the caller's thread.
     */
    private fun downloadFilesIfNotOnline(
        events: Iterable<BusinessEvent>,
        info: ExportInfo,
        onFinish: () -> Unit
    ) {
        if (info.exporter.exportConfig.media && info.canExportMedia) {
            GlobalScope.launch {
                val names = MediaSyncManager.getMediaNames(events)
                if (names.isNotNullOrEmpty()) {
                    MediaSyncManager.downloadMissingFiles(names)
                }
                withContext(Dispatchers.Main) {
                    onFinish()
                }
            }
            return
        }

        onFinish()
    }

    private fun showErrorDialog() {
        dismissProgressDialog()
        DialogHelper.showErrorFromRes(
            safeContext,
            R.string.title_error_exporting,
            R.string.msg_error_cannot_write_file
        )
    }

    /**
     * Preselects the radio button for the stored PDF column count; 1, 3 and 4 map to their
     * buttons, and any other value, including 0 when context is null, selects 2. Example: a stored
     * 3 checks rdBtn_columns_3, and a stored 5 checks rdBtn_columns_2.
     */
    private fun createBottomOptions(): View {
        val context = context
        val view = View.inflate(context, R.layout.layout_column_option_selector, null)

        val columnCount = if (context != null) AppPreferences.pdfColumnCount.load(context) else 0
        val selectedId = when (columnCount) {
            1 -> R.id.rdBtn_columns_1
            3 -> R.id.rdBtn_columns_3
            4 -> R.id.rdBtn_columns_4
            else -> R.id.rdBtn_columns_2
        }

        val rdBtn_pdf_pages = view.findViewById<RadioButton>(selectedId)
        rdBtn_pdf_pages.isChecked = true

        return view
    }

    /**
     * Stores the position of the first checked button plus one, so rdBtn_columns_3 stores 3. When
     * none is checked, nothing is stored; errors are only recorded.
     */
    private fun storeBottomOptions(view: View) {
        try {
            val ids = intArrayOf(
                R.id.rdBtn_columns_1,
                R.id.rdBtn_columns_2,
                R.id.rdBtn_columns_3,
                R.id.rdBtn_columns_4
            )
            for (i in ids.indices) {
                val rdBtn = view.findViewById<RadioButton>(ids[i])
                if (rdBtn.isChecked) {
                    AppPreferences.pdfColumnCount.store(i + 1, requireContext(), true)
                    break
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }
    }

    /**
     * The premium badge is shown over the logo picker only while ads are not removed.
     */
    private fun setupCustomLogo() {
        updateLogoImage()

        img_customImagePremium.visibility = if (!PremiumManager.hasAdsRemoved()) View.VISIBLE else View.GONE

        img_customImage.setOnClickListener {
            onImageLogoClick(it)
        }

        btn_deleteImage.setOnClickListener {
            onDeleteImageLogoClick(it)
        }
    }

    /**
     * Non-premium users get the paywall instead of the image picker.
     */
    private fun onImageLogoClick(v: View) {
        if (PremiumManager.hasAdsRemoved()) {
            imagePicker.launch("image/*")
        } else {
            PremiumManager.showPaywall(childFragmentManager)
        }
    }

    private fun onDeleteImageLogoClick(v: View) {
        getLogoFile(requireContext())?.delete()
        updateLogoImage()
    }

    /**
     * A null Uri means the picker returned nothing, so nothing changes. Otherwise the old logo is
     * deleted before the new one is copied under LOGO_FILE_NAME, and the preview is refreshed.
     */
    private fun onPhotoUriPicked(uri: Uri?) {
        if (uri != null) {
            try {
                getLogoFile(requireContext())?.delete()
                UriFileCopier.copyToFile(requireActivity(), uri, LOGO_FILE_NAME)
                updateLogoImage()
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    /**
     * Placeholder state: add-photo icon at half opacity, with the delete button hidden but still
     * taking space.
     */
    private fun setDefaultImageLogo() {
        btn_deleteImage.visibility = View.INVISIBLE
        img_customImage.setImageResource(R.drawable.ic_add_photo_alternate_white)
        img_customImage.alpha = 0.5f
    }

    /**
     * Shows the stored logo only for premium users with an existing file. A decoding exception is
     * recorded and the placeholder is restored.
     */
    private fun updateLogoImage() {
        val logoFile = getLogoFile(requireContext())
        if (logoFile == null || !PremiumManager.hasAdsRemoved()) {
            setDefaultImageLogo()
        } else {
            try {
                img_customImage.setImageBitmap(BitmapFactory.decodeFile(logoFile.absolutePath))
                img_customImage.alpha = 1f
                btn_deleteImage.visibility = View.VISIBLE
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                setDefaultImageLogo()
            }
        }
    }

    /**
     * Saves the username settings first, so they are persisted before any export path runs. The
     * progress dialog opened here is closed by onFileExported or showErrorDialog.
     */
    fun export(exportInfo: ExportInfo) {
        showProgressDialog(container_root)

        AppPreferences.includeUserNameExport.save(
            switchBtn_enableName.isChecked,
            requireContext()
        )
        AppPreferences.exportUserName.save(txt_name_dcemb.text.toString().trim(), requireContext())

        val interval = this.presetInterval

        val filteredEvents: Collection<BusinessEvent> = filterEvents(events, exportInfo.exporter.exportConfig)
        // Interval mode defers everything to the cache load. List mode sorts the filtered events
        // with compareIntervals before writing; the interval path in onEventsCacheLoadFinish does
        // not sort them in this class.
        if (interval != null) {
            requestCacheAndExportOnFile(exportInfo, interval)
        } else {
            val sortedEvents = filteredEvents
                .sortedWith { e1, e2 -> e1.interval.compareIntervals(e2.interval) }

            downloadFilesIfNotOnline(sortedEvents, exportInfo) {
                val succeed: Boolean =
                    exportOnFile(exportInfo.exporter, exportInfo.file, sortedEvents)
                if (succeed) {
                    onFileExported(exportInfo)
                } else {
                    showErrorDialog()
                }
            }
        }
    }

    /**
     * Lets a tap outside the dialog dismiss it, in line with isCancelable being true.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Handles only the load requested by requestCacheAndExportOnFile. It reads the cached events
     * for presetInterval, drops nulls, applies the chosen filters and runs the same download,
     * write and report steps as list mode.
     */
    override fun onEventsCacheLoadFinish(eventsCache: EventsProvider?) {
        if (!requestedEvents) {
            return
        }
        requestedEvents = false
        val exportInfo = this.recordExportInfo
        val interval = this.presetInterval
        if (interval != null && exportInfo != null) {

            val cached = getCachedEvents(interval).filterNotNull()
            val filteredEvents: Collection<BusinessEvent> = filterEvents(cached, exportInfo.exporter.exportConfig)

            downloadFilesIfNotOnline(filteredEvents, exportInfo) {
                val succeed = exportOnFile(exportInfo.exporter, exportInfo.file, filteredEvents)
                if (succeed) {
                    onFileExported(exportInfo)
                } else {
                    showErrorDialog()
                }
            }
        }
    }

    /**
     * Everything one export needs: the target file, the mime type for the preview, the exporter
     * with its config, and whether the column selector and media download apply.
     */
    data class ExportInfo(
        val file: File,
        val mimeType: String,
        val exporter: ExportOptionsProvider,
        val includeColumns: Boolean,
        val canExportMedia: Boolean
    )

    companion object {
        private const val EXTENSION_MODE_SIMPLE_TEXT: String = ".txt"
        private const val EXTENSION_MODE_CSV: String = ".csv"
        private const val EXTENSION_MODE_PDF: String = ".pdf"
        const val EXPORT_DIRECTORY: String = "exportShare"
        /**
         * Passed to FileTrimmer as the file limit for the export folder.
         */
        const val MAX_EXPORT_FILES_COUNT = 3
        /**
         * Minute-resolution timestamp placed in export file names.
         */
        const val FORMAT_DATE_TIME = "yyMMdd-HHmm"
        /**
         * Used both as the OptionsPreference key and as the OptionsDialog tag, so they refer to
         * the same stored options.
         */
        const val TagExportToFile: String = "RECORD_EXPORT_CONFIG"
        const val LOGO_FILE_NAME = "ExportFileLogo"

        /**
         * Returns null when ads are not removed or no logo file exists in filesDir. This makes the
         * logo effectively absent for non-premium users even if the file remains.
         */
        fun getLogoFile(context: Context): File? {
            if (!PremiumManager.hasAdsRemoved()) return null

            val filesDir = context.filesDir
            val file = File(filesDir, LOGO_FILE_NAME)
            return if (file.exists()) file else null
        }

    }
}
