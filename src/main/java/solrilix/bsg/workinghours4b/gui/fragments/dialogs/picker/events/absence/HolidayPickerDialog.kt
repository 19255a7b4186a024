/*
 * Lets the user pick a holiday or a sick leave and then saves it as a new entry or as a change to
 * an existing one. pick and pickNew set the type, the leave to edit and the listener before
 * showing the dialog; customizeDialog and onCreatePickerView read those fields when the dialog is
 * built. onCreatePickerView puts a HolidayPickerView inside a ScrollView and hands it four
 * activity-result launchers, and each launcher's callback sends its result back to that view.
 * onPicked builds the final event, stores it and leaves closing to the ads callback. onDismiss
 * then gives pickedHoliday to the listener. Tag settings arrive with the initial data load and are
 * pushed to the view.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager

import app.absence.HolidayEvent
import app.ads.AdsDisplayManager
import app.custom.DateRange
import app.database.FirebaseDatabaseManager
import app.events4.BusinessEventExtras
import app.helpers.MediaSyncManager
import app.imagecrop.ImageCropContract
import app.imagecrop.ImageCropContractOptions
import app.localcache.LocalCache
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.workdate.WorkDateEventHandler
import pickers.PickerView
import scroll.ScrollUtils

import com.canhub.cropper.CropImageView
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult

import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.absence.HolidayPickerView

import org.joda.time.LocalDate

/**
 * Picker for a holiday or a sick leave over whole days. The picked leave is saved, or replaces the
 * preset one, and the listener gets it when the dialog closes.
 */
class HolidayPickerDialog : BasePickerWithDateDialog() {

    private lateinit var scrollView: ScrollView
    private lateinit var holidayPicker: HolidayPickerView
    private lateinit var titleView: HolidayPickerDialogTitleView
    /**
     * Set by pick and pickNew. It chooses the title and icon, and in onPicked it replaces whatever
     * type the view built.
     */
    private var holidayType: HolidayEvent.HolidayType = HolidayEvent.HolidayType.Holiday
    /**
     * Stays null until onPicked runs, so a dismissal without a pick reports null.
     */
    private var pickedHoliday: HolidayEvent? = null
    private var listener: ((HolidayEvent?) -> Unit)? = null
    private var initialDate: LocalDate? = null
    private var initialHoliday: HolidayEvent? = null
    /**
     * Empty until the initial data load. It is kept here so that onCreatePickerView and
     * onInitialDataLoadedListener both give the view the latest value.
     */
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    /**
     * Launchers are registered in property initializers because the fragment must register them
     * before it is started.
     */
    private val imagePicker = this.registerForActivityResult(ActivityResultContracts.GetContent()) {
        // GetContent returns a null Uri when the user cancels, and that null is passed on as it
        // is.
        holidayPicker.onPhotoUriPicked(it)
    }

    private val takePictureLauncher: ActivityResultLauncher<Uri> = this.registerForActivityResult(ActivityResultContracts.TakePicture()) {
        // TakePicture reports true only when a picture was written. The flag is false here and
        // true when the call comes after a crop in onPictureCropped.
        if (it) holidayPicker.onPhotoUriTaken(false)
    }

    private val cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions> = this.registerForActivityResult(ImageCropContract()) {
        onPictureCropped(it)
    }

    private val scannerLauncher: ActivityResultLauncher<IntentSenderRequest> = this.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        onScanDocumentTaken(it)
    }

    /**
     * The leave to edit, or a new one-day leave of the picked type on initialDate (today when no
     * date was given).
     */
    private val safeInitialHoliday: HolidayEvent
        get() {
            // initialDate is null only after pick, where initialHoliday is set. For a new leave on
            // a given day, start and end are both that day, so the interval covers that one day.
            val entryDate = initialDate ?: LocalDate.now()
            // The getter runs on each read, so without an edited leave every read builds a
            // separate new event.
            return initialHoliday ?: HolidayEvent(
                null,
                DateRange(entryDate, entryDate).toClosedInterval(),
                null,
                holidayType,
                BusinessEventExtras()
            )
        }

    /**
     * True only for a leave that already carries a stored key.
     */
    val isUpdating: Boolean
        get() = initialHoliday?.details?.key != null

    /**
     * Opens the dialog to edit holiday. initialDate is cleared because the holiday's own interval
     * is used.
     */
    fun pick(holiday: HolidayEvent, listener: ((HolidayEvent?) -> Unit)?, manager: FragmentManager, tag: String) {
        this.initialDate = null
        this.listener = listener
        this.initialHoliday = holiday
        this.holidayType = holiday.type

        super.show(manager, tag)
    }

    /**
     * Opens the dialog for a new leave of the given type, starting as a single day on initialDate.
     */
    fun pickNew(initialDate: LocalDate, type: HolidayEvent.HolidayType, listener: ((HolidayEvent?) -> Unit)?, manager: FragmentManager, tag: String) {
        this.initialDate = initialDate
        this.listener = listener
        // Without an event to edit the result is always saved as a new leave.
        this.initialHoliday = null
        this.holidayType = type

        super.show(manager, tag)
    }

    /**
     * A leave with a stored key is updated in place, and anything else is saved as a new leave,
     * including one passed to pick that has no key.
     */
    private fun insertResultInDatabase(value: HolidayEvent) {
        if (isUpdating) {
            // The edited leave's description is carried over onto the new value before the stored
            // entry and the calendar event are replaced.
            value.description = initialHoliday?.description

            // isUpdating is true only when initialHoliday is non-null, so the !! holds in this
            // branch.
            FirebaseDatabaseManager.updateHoliday(initialHoliday!!, value)
            WorkDateEventHandler.updateCalendarEvent(initialHoliday!!, value, requireContext())
        }
        else {
            FirebaseDatabaseManager.saveHoliday(value)
        }
    }

    private fun onPictureCropped(result: CropImageView.CropResult) {
        // A cancelled or failed crop leaves the picker unchanged.
        if (result.isSuccessful) {
            holidayPicker.onPhotoUriTaken(true)
        }
    }

    private fun onScanDocumentTaken(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The ?.let skips a result that could not be read from the returned intent.
            GmsDocumentScanningResult.fromActivityResultIntent(result.data)?.let {
                holidayPicker.onScanDocumentUriTaken(it)
            }
        }
    }

    /**
     * Fills the job chooser from the cached entries and preselects the key stored in the initial
     * leave's summary.
     */
    private fun setupTitleView(data: LocalCache) {
        titleView.getJobChooser()?.setJobs(data.entryCache.entryList)
        titleView.getJobChooser()?.selectedJobKey = safeInitialHoliday.summary
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        titleView = HolidayPickerDialogTitleView(safeContext)
        // Only SickLeave gets the sick title and icon, and every other type is shown as a holiday.
        if (holidayType == HolidayEvent.HolidayType.SickLeave) {
            titleView.setTitle(R.string.sick_leave)
            titleView.setIconRes(R.drawable.ic_icon_sick)
        }
        else {
            titleView.setTitle(R.string.title_holiday)
            titleView.setIconRes(R.drawable.ic_holiday_button_primary)
        }
        builder.setCustomTitle(titleView)
    }

    /**
     * rootView is not used. The view returned is the one set in onCreatePickerView, so that method
     * must run first.
     */
    override fun findPickerView(rootView: View): PickerView {
        return holidayPicker
    }

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        // The listener is added after the base setup, so onInitialDataLoadedListener runs once the
        // cache data is available.
        addOnInitialDataLoadListener()
    }

    override fun onCreatePickerView(): View {
        scrollView = ScrollView(context)

        holidayPicker = HolidayPickerView(safeContext)
        // This is still the empty map if the data has not loaded yet. onInitialDataLoadedListener
        // sets it again later.
        holidayPicker.allTagsConfig = allTagsConfig
        holidayPicker.setFragmentManager(parentFragmentManager)
        holidayPicker.insertHoliday(safeInitialHoliday)

        holidayPicker.setImagePicker(imagePicker)
        holidayPicker.setTakePictureLauncher(takePictureLauncher)
        holidayPicker.setCropImageLauncher(cropImageLauncher)
        holidayPicker.setScannerLauncher(scannerLauncher)

        // The scroll is posted so that it runs after the current pass, once the added media can be
        // measured inside the scroll view.
        holidayPicker.mediaManagerView.onMediaAdded = {
            post {
                ScrollUtils.scrollToView(holidayPicker.mediaManagerView, scrollView, WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM)
            }
        }

        // The height wraps the content, so the picker can grow taller than the dialog and scroll.
        scrollView.addView(holidayPicker, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        return scrollView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Null when the dialog closes without a pick.
        listener?.invoke(pickedHoliday)
    }

    override fun onInitialDataLoadedListener(localCache: LocalCache) {
        setupTitleView(localCache)

        // The stored map is replaced and also handed to the view, which was already given the
        // earlier value.
        allTagsConfig = localCache.settingsCache.settingsMap
        holidayPicker.allTagsConfig = allTagsConfig
    }

    override fun onNeutralButtonClick() {
        // Temporary imported files are discarded when the neutral button is used.
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    /**
     * Returns false every time, so closing goes through dismiss(ButtonType.POSITIVE) in the ads
     * callback.
     */
    override fun onPicked(): Boolean {
        // The view builds a holiday; the dialog gives it the type it was opened for.
        val holiday = holidayPicker.getHoliday()
        val picked = HolidayEvent(
            holiday.name,
            holiday.interval,
            holiday.durationCost,
            holidayType,
            holiday.eventExtras,
            holiday.isPaid,
            holiday.items,
            holiday.details
        )
        // The job comes from the title view's chooser. info is kept from the edited leave, or null
        // for a new one.
        picked.jobKey = titleView.selectedJobKey
        picked.info = initialHoliday?.info
        // This is set before the save and before any dismissal, so onDismiss passes this event to
        // the listener.
        pickedHoliday = picked

        insertResultInDatabase(picked)

        // The dialog is closed by the ads callback.
        AdsDisplayManager.incrementAndShowAds(requireActivity(), object : AdsDisplayManager.OnAdsManagerFinishedListener {
            override fun onAdsManagerFinished(canDismiss: Boolean) {
                // canDismiss is ignored, and the dialog is dismissed whatever the ads manager
                // reports.
                dismiss(ButtonType.POSITIVE)
            }
        })

        // This runs right after the ads call is made, without waiting for the ads callback.
        holidayPicker.clearTemporalCache(picked)
        return false
    }
}
