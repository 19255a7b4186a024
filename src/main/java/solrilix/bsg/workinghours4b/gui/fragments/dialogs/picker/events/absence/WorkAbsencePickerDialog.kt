/*
 * Dialog for inserting a work absence event. At construction it registers launchers for picking,
 * taking, cropping and scanning images, hands them to its picker view, and forwards each result
 * back to that view. A new event is built from the last saved absence, which acts as a template,
 * with its paid interval moved to the selected date. After the event is inserted, it is saved as
 * the new template and the view's temporary cache is cleared.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.absence

import scroll.ScrollUtils
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.canhub.cropper.CropImageView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.absence.WorkAbsenceEvent
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BaseEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.events.BaseEventPickerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.WorkAbsencePickerView
import app.helpers.IntervalUtils
import app.helpers.MediaSyncManager
import app.imagecrop.ImageCropContract
import app.imagecrop.ImageCropContractOptions
import org.joda.time.LocalDate
import app.preferences2.WorkAbsencePreferences
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult

class WorkAbsencePickerDialog : BaseEventPickerDialog<WorkAbsenceEvent>()
{
    private lateinit var workAbsencePreference: WorkAbsencePreferences

    // Picker Views
    private lateinit var workAbsencePickerView: WorkAbsencePickerView

    // Helpers
    private val imagePicker : ActivityResultLauncher<String>
        = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->

            onPhotoUriPicked(uri)
        }
    /**
     * The callback receives only whether a picture was saved, not its Uri, so the view is told
     * just that a photo was taken.
     */
    private val takePictureLauncher : ActivityResultLauncher<Uri>
        = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->

            onPictureTaken(taken)
        }

    private val cropImageLauncher : ActivityResultLauncher<ImageCropContractOptions>
        = registerForActivityResult(ImageCropContract()) { result ->

            onPictureCropped(result)
        }

    private val scannerLauncher: ActivityResultLauncher<IntentSenderRequest>
        = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->

            onScanDocumentTaken(result)
        }

    ////////////////////
    // OVERRIDDEN METHODS
    ////////////////////
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Set before delegating, so this lateinit field is ready for getEventToInsert and
        // onAfterInsertedIntoDatabase; reading it unset throws
        // UninitializedPropertyAccessException.
        workAbsencePreference = getPreference(safeContext)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreatePickerView(): View
    {
        return super.onCreatePickerView()
    }

    override fun createPickerView() : BaseEventPickerView<WorkAbsenceEvent>
    {
        val context: Context = requireContext()

        // Kept in a field because the result callbacks and onAfterInsertedIntoDatabase forward to
        // this same instance.
        workAbsencePickerView = WorkAbsencePickerView(context)
        workAbsencePickerView.imagePicker = imagePicker
        workAbsencePickerView.takePictureLauncher = takePictureLauncher
        workAbsencePickerView.cropImageLauncher = cropImageLauncher
        workAbsencePickerView.scannerLauncher = scannerLauncher
        // The scroll is posted so that it runs after the newly added media has been laid out,
        // keeping the media manager in view with the bottom offset shared with
        // WorkingEventPickerDialog.
        workAbsencePickerView.mediaManagerView.onMediaAdded = {

            post {

                val view: View = workAbsencePickerView.mediaManagerView
                val scrollView: ScrollView = datePickerWrapper.scrollViewPicker

                ScrollUtils.scrollToView(view, scrollView, WorkingEventPickerDialog.SCROLL_OFFSET_BOTTOM)
            }
        }

        return workAbsencePickerView
    }

    override fun customizeDialog(builder: AlertDialog.Builder) {
        super.customizeDialog(builder)
    }

    override fun onNeutralButtonClick() {

        // Temporary imported files are removed before the base dialog handles the neutral button.
        MediaSyncManager.clearTmpImportDirectory()

        super.onNeutralButtonClick()

    }

    override fun getDialogTitle(): String = getString(R.string.title_work_absence_picker)

    override fun getDialogIcon(): Drawable
        = ResourcesCompat.getDrawable(resources, R.drawable.ic_holiday_button_primary, null)!!

    override fun getEventToInsert(): WorkAbsenceEvent
    {
        // A local copy lets the null check smart-cast the value.
        val presetEvent: WorkAbsenceEvent? = presetEvent

        return if (presetEvent == null)
        {
            val selectedDate: LocalDate = getPresetDate()
            safeContext

            // Load absence or create a new one
            val event: WorkAbsenceEvent = kotlin.run {

                // Any failure while loading is recorded to Crashlytics and then treated as if no
                // absence had been saved.
                var event: WorkAbsenceEvent? = null

                try {
                    event = workAbsencePreference.loadAbsence()
                } catch (ex: Exception) { FirebaseCrashlytics.getInstance().recordException(ex); ex.printStackTrace() }

                // Without a saved template, a fresh absence dated today is used; only its paid
                // interval is then moved to the selected date.
                event ?: WorkAbsenceEvent(LocalDate.now())
            }

            // Move the interval to the selected date
            val interval = IntervalUtils.movePaidInterval(event.paidInterval, selectedDate)

            // Create new Absence Event
            val absenceEvent = WorkAbsenceEvent(
                    interval,
                    event.eventExtras,
                    event.isPaid,
                    event.items,
                    event.details
            )

            // Choose job key
            absenceEvent.jobKey = selectedJobKey

            // Extras, paid flag, items and details are copied unchanged from the template; only
            // the interval and the job key differ.
            absenceEvent
        }
        else
        {
            // A preset event is returned as is, with no template loaded and no date moved.
            presetEvent
        }
    }

    override fun onAfterInsertedIntoDatabase(event: WorkAbsenceEvent, isNew: Boolean) {

        // Runs for both new and edited events, so whatever was inserted last becomes the template
        // for the next getEventToInsert.
        workAbsencePreference.saveItem(event)

        super.onAfterInsertedIntoDatabase(event, isNew)

        // The temporary cache is cleared only after the base handling has finished.
        workAbsencePickerView.clearTemporalCache(event)
    }

    private fun onPhotoUriPicked(uri: Uri?)
    {
        workAbsencePickerView.onPhotoUriPicked(uri)
    }

    private fun onPictureCropped(result: CropImageView.CropResult)
    {
        // A failed or cancelled crop is ignored; true tells the view that the photo came from
        // cropping.
        if (result.isSuccessful) {
            workAbsencePickerView.onPhotoUriTaken(true)
        }
    }

    private fun onPictureTaken(taken: Boolean)
    {
        // A cancelled capture reports false and leaves the view unchanged.
        if (taken)
        {
            workAbsencePickerView.onPhotoUriTaken(false)
        }
    }

    private fun onScanDocumentTaken(result: ActivityResult) {
        // A non-OK result, or one that yields no scanning result, is ignored.
        if (result.resultCode == AppCompatActivity.RESULT_OK) {

            val scanningResult: GmsDocumentScanningResult? = GmsDocumentScanningResult.fromActivityResultIntent(result.data)

            if (scanningResult != null)
            {
                workAbsencePickerView.onScanDocumentUriTaken(scanningResult)
            }
        }
    }


    companion object {

        /**
         * Because the tag is fixed, every instance of this dialog reads and writes the same stored
         * template.
         */
        private const val TAG_WORK_ABSENCE_EVENT_PICKER_DIALOG_PREFERENCE: String
            = "TAG_WORK_ABSENCE_EVENT_PICKER_DIALOG_PREFERENCE"

        fun getPreference(context: Context): WorkAbsencePreferences
            = WorkAbsencePreferences(TAG_WORK_ABSENCE_EVENT_PICKER_DIALOG_PREFERENCE, context)
    }
}
