/*
 * Runs a dialog that creates a new `NoteEvent` or edits an existing one. `pick` or `pickNew`
 * stores the starting state and shows the dialog. `customizeDialog` and `onCreatePickerView` then
 * build the title view and a scrollable `NoteEventPickerView` holding the initial or a blank
 * event. Four activity-result launchers pass photo, crop and scan results back to that picker
 * view. Loaded cache data fills the title's job chooser and the tag settings. On confirm,
 * `onPicked` builds the event and `provideResult` saves it. The listener receives that event on
 * dismiss.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.noteEvent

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

import app.ads.AdsDisplayManager
import app.database.FirebaseDatabaseManager
import app.ui.dialogs.DebouncedDialog.ButtonType
import app.events4.NoteEvent
import app.helpers.MediaSyncManager
import app.imagecrop.ImageCropContract
import app.imagecrop.ImageCropContractOptions
import app.localcache.LocalCache
import pickers.PickerView
import app.preferences2.AppPreferences
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import scroll.ScrollUtils
import app.tags.TagConfig
import app.workdate.WorkDateEventHandler

import com.canhub.cropper.CropImageView

import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NoteEventPickerView

import org.joda.time.LocalDate

class NoteEventPickerDialog : BasePickerWithDateDialog() {

    private lateinit var scrollView: ScrollView
    private lateinit var noteEventPicker: NoteEventPickerView
    private var autoInsertInDatabase: Boolean = true
    private var pickedNoteEvent: NoteEvent? = null
    private var recordJobKey: String? = null
    private var listener: ((NoteEvent?) -> Unit)? = null
    private var initialDate: LocalDate? = null
    private var initialNoteEvent: NoteEvent? = null
    private lateinit var titleView: NoteEventPickerDialogTitleView
    private var allTagsConfig: Map<String, TagConfig> = emptyMap()

    /**
     * Registered as property initializers so registration happens while the fragment is being
     * created, before it starts, as the Activity Result API requires.
     */
    private val imagePicker = this.registerForActivityResult(ActivityResultContracts.GetContent()) {
        this.onPhotoUriPicked(it)
    }

    private val takePictureLauncher: ActivityResultLauncher<Uri> = this.registerForActivityResult(ActivityResultContracts.TakePicture()) {
        this.onPictureTaken(it)
    }

    private val cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions> = this.registerForActivityResult(ImageCropContract()) {
        this.onPictureCropped(it)
    }

    private val scannerLauncher: ActivityResultLauncher<IntentSenderRequest> = this.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
        this.onScanDocumentTaken(it)
    }

    /**
     * `pickNew(date)` clears `initialNoteEvent`, so this yields `NoteEvent(date)`. `pick(null)`
     * clears `initialDate`, so this yields `NoteEvent(today)`.
     */
    private val safeInitialNoteEvent: NoteEvent
        get() {
            val entryDate = initialDate ?: LocalDate.now()
            return initialNoteEvent ?: NoteEvent(entryDate)
        }

    /**
     * When updating, the description is taken from the original event, not the picker. The `!!`
     * holds because `isUpdating` is true only when `initialNoteEvent` is non-null.
     */
    private fun insertResultInDatabase(value: NoteEvent) {
        if (this.isUpdating) {
            value.description = initialNoteEvent?.description

            FirebaseDatabaseManager.updateNote(initialNoteEvent!!, value)
            WorkDateEventHandler.updateCalendarEvent(initialNoteEvent!!, value, requireContext())
        }
        else {
            FirebaseDatabaseManager.saveNote(value)
        }
    }

    private fun onPhotoUriPicked(uri: Uri?) {
        noteEventPicker.onPhotoUriPicked(uri)
    }

    /**
     * `onPhotoUriTaken` receives true after a successful crop and false after a direct camera
     * capture. Failed or cancelled results are ignored.
     */
    private fun onPictureCropped(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            noteEventPicker.onPhotoUriTaken(true)
        }
    }

    private fun onPictureTaken(result: Boolean) {
        if (result) {
            noteEventPicker.onPhotoUriTaken(false)
        }
    }

    /**
     * Only `RESULT_OK` is handled, and a null parse result is skipped.
     */
    private fun onScanDocumentTaken(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val document = GmsDocumentScanningResult.fromActivityResultIntent(result.data)
            document?.let {
                noteEventPicker.onScanDocumentUriTaken(it)
            }
        }
    }

    /**
     * returns a boolean indicating whether we can dismiss or not
     */
    private fun provideResult(value: NoteEvent): Boolean {
        // Stores the event's `summary` under the last-jobs preference key on every confirm,
        // whatever the insert mode.
        AppPreferences.getLastJobsKey().save(value.summary, safeContext)

        // With auto-insert on, it returns false so the base dialog stays open. It dismisses itself
        // with `POSITIVE` from the ads callback, whatever `canDismiss` is. With auto-insert off,
        // it returns true and nothing is saved here.
        return when (autoInsertInDatabase) {
            true -> {
                insertResultInDatabase(value)

                AdsDisplayManager.incrementAndShowAds(requireActivity(), object: AdsDisplayManager.OnAdsManagerFinishedListener {
                    override fun onAdsManagerFinished(canDismiss: Boolean) {
                        dismiss(ButtonType.POSITIVE)
                    }
                })

                // This runs right after the ads flow starts, without waiting for its callback.
                noteEventPicker.clearTemporalCache(value)
                return false
            }
            else -> true
        }
    }

    /**
     * The preselection only takes effect if `onCreatePickerView` has already set `recordJobKey`
     * from the event's `summary`.
     */
    private fun setupTitleView(data: LocalCache) {
        val jobTitles = data.entryCache.entryList
        titleView.getJobChooser().setJobs(jobTitles)

        recordJobKey?.let { jobKey ->
            titleView.getJobChooser().selectedJobKey = jobKey
        }
    }

    /**
     * Resets `initialDate`, so a null `initialNoteEvent` falls back to a new event dated today.
     */
    fun pick(initialNoteEvent: NoteEvent?, manager: FragmentManager, tag: String, listener: ((NoteEvent?) -> Unit)? = null) {
        this.initialDate = null
        this.listener = listener

        this.initialNoteEvent = initialNoteEvent

        super.show(manager, tag)
    }

    /**
     * Clears `initialNoteEvent`, so `isUpdating` is false and the result is saved as a new note.
     */
    fun pickNew(initialDate: LocalDate, manager: FragmentManager, tag: String, listener: ((NoteEvent?) -> Unit)? = null) {
        this.initialDate = initialDate
        this.listener = listener

        initialNoteEvent = null

        super.show(manager, tag)
    }

    fun getAutoInsertInDatabase(): Boolean {
        return autoInsertInDatabase
    }

    fun setAutoInsertInDatabase(autoInsertInDatabase: Boolean) {
        this.autoInsertInDatabase = autoInsertInDatabase
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        titleView = NoteEventPickerDialogTitleView(safeContext)
        builder.setCustomTitle(titleView)
    }

    override fun findPickerView(view: View): PickerView {
        return noteEventPicker
    }

    /**
     * An existing event whose `details` or `key` is null counts as new and goes through
     * `saveNote`.
     */
    val isUpdating: Boolean
        get() = initialNoteEvent?.details?.key != null

    override fun onCacheComponentsReady() {
        super.onCacheComponentsReady()
        addOnInitialDataLoadListener()
    }

    /**
     * The tag config may still be empty at this point. `onInitialDataLoadedListener` replaces it
     * once the cache loads.
     */
    override fun onCreatePickerView(): View {
        scrollView = ScrollView(context)

        noteEventPicker = NoteEventPickerView(safeContext)
        noteEventPicker.setAllTagsConfig(allTagsConfig)
        noteEventPicker.fragmentManager = parentFragmentManager

        val safeNoteEvent = safeInitialNoteEvent
        noteEventPicker.insertNoteEvent(safeNoteEvent)
        recordJobKey = safeNoteEvent.summary

        noteEventPicker.imagePicker = imagePicker
        noteEventPicker.takePictureLauncher = takePictureLauncher
        noteEventPicker.cropImageLauncher = cropImageLauncher
        noteEventPicker.scannerLauncher = scannerLauncher

        // `post` defers the scroll until after layout, so the newly added media view has a
        // measured position.
        noteEventPicker.getMediaManagerView().onMediaAdded = {
            post {
                ScrollUtils.scrollToView(noteEventPicker.getMediaManagerView(), scrollView, WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM)
            }
        }

        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollView.addView(noteEventPicker, params)

        return scrollView
    }

    /**
     * Runs on every dismissal. `pickedNoteEvent` stays null if `onPicked` never ran, for example
     * after a cancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        listener?.invoke(pickedNoteEvent)
    }

    override fun onInitialDataLoadedListener(initialData: LocalCache) {
        setupTitleView(initialData)

        allTagsConfig = initialData.settingsCache.settingsMap
        noteEventPicker.setAllTagsConfig(allTagsConfig)
    }

    /**
     * Removes temporary imported media before the base class handles the neutral button.
     */
    override fun onNeutralButtonClick() {
        MediaSyncManager.clearTmpImportDirectory()
        super.onNeutralButtonClick()
    }

    /**
     * The job key always comes from the title view, overriding whatever the picker's event held.
     * `info` is copied from the original event and is null for new notes.
     */
    override fun onPicked(): Boolean {
        pickedNoteEvent = noteEventPicker.noteEvent
        // The job key is the one chosen in the title view.
        pickedNoteEvent!!.jobKey = titleView.getSelectedJobKey()
        pickedNoteEvent!!.info = initialNoteEvent?.info

        return provideResult(pickedNoteEvent!!)
    }
}
