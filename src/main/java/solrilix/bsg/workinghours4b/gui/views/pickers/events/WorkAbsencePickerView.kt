/*
 * Edits a work-absence event inside an inflated interval-picker layout. Overridden properties
 * expose the layout's widgets to the generic base picker. Image, camera, scan and crop launchers,
 * and their results, are forwarded to the embedded media manager. setEvent loads an event's paid
 * interval and media into the widgets, and getEvent builds a new WorkAbsenceEvent from the
 * interval picker, the paid state, the visible media and the extracted extras and ID. Each
 * constructor inflates the binding before setupComponents, because the overridden properties read
 * it.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager
import app.binding.IntervalPickerBinding
import app.imagecrop.ImageCropContractOptions
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import pickers.PickerView
import app.absence.WorkAbsenceEvent
import providers.PickerRootProvider
import app.event.BusinessEvent
import org.joda.time.LocalDate

class WorkAbsencePickerView : BaseEventPickerView<WorkAbsenceEvent>,
    PickerView,
    PickerRootProvider
{

    private lateinit var binding: IntervalPickerBinding

    // Hands the event, which may be null, to the media manager's asynchronous finishing of
    // residual actions; nothing here waits for that work to complete.
    fun clearTemporalCache(event: BusinessEvent?) {
        binding.mediaManagerView.finishResidualActionsAsync(event)
    }

    // Each launcher setter stores the value and pushes it straight to the media manager, so a
    // launcher assigned after construction still reaches it. The property initializer sets the
    // field without calling the setter, so the binding is not read before inflation.
    var imagePicker: ActivityResultLauncher<String>? = null
        set(value) {
            field = value
            binding.mediaManagerView.setImagePicker(imagePicker)
        }

    var takePictureLauncher: ActivityResultLauncher<Uri>? = null
        set(value) {
            field = value
            mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        }

    var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        set(value) {
            field = value
            mediaManagerView.setScannerLauncher(scannerLauncher)
        }

    var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null
        set(value) {
            field = value
            mediaManagerView.setCropImageLauncher(cropImageLauncher)
        }

    // These result callbacks are passed unchanged to the media manager; this view keeps no state
    // of its own for them.
    fun onPhotoUriPicked(photoUri: Uri?) {
        binding.mediaManagerView.onPhotoUriPicked(photoUri)
    }

    fun onPhotoUriTaken(photoTaken: Boolean) {
        mediaManagerView.onPhotoUriTaken(photoTaken)
    }

    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult) {
        mediaManagerView.onScanDocumentUriTaken(result)
    }

    // These overrides give the base picker the inflated widgets. They read the binding on every
    // access, so they only work once a constructor has inflated it.
    override val hoursLabel: TextView
        get() = binding.lblHours

    override val iconImgView: ImageView
        get() = binding.imgViewIcon

    override val paidSwitch: CompoundButton
        get() = binding.switchPaid

    override val paidComponentsView: View
        get() = binding.containerPaidComponents

    override val notePicker: NotePickerView
        get() = binding.notePicker

    override val intervalPicker: DoubleDayPaidIntervalPickerInterface
        get() = binding.intervalPicker

    val mediaManagerView: MediaManagerView
        get() = binding.mediaManagerView

    override val tagsFieldView: TagsFieldView
        get() = binding.tagsFieldView

    // Runs from each constructor after inflation. At that point the launcher properties still hold
    // their null initial values, so launchers assigned later reach the media manager through the
    // property setters. The fragment manager taken from the base here is replaced by
    // setPickerFragmentManager.
    override fun setupComponents() {
        super.setupComponents()

        binding.mediaManagerView.setImagePicker(imagePicker)
        binding.mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        binding.mediaManagerView.fragmentManager = getFragmentManager()
    }

    // All four constructors follow the same order: base constructor, then the layout inflated and
    // attached to this view, then setupComponents, which needs the binding.
    constructor(context: Context): super(context) {
        binding = IntervalPickerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = IntervalPickerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        binding = IntervalPickerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        binding = IntervalPickerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        setupComponents()
    }

    // Keeps the base picker and the media manager on the same fragment manager, passing null to
    // both alike.
    override fun setPickerFragmentManager(fm: FragmentManager?) {
        setFragmentManager(fm)
        binding.mediaManagerView.fragmentManager = fm
    }

    // The base loads the shared fields first. Then the interval picker receives the paid interval
    // and the media manager receives the event itself.
    override fun setEvent(event: WorkAbsenceEvent) {
        super.setEvent(event)

        intervalPicker.setPaidInterval(event.paidInterval)
        binding.mediaManagerView.event = event
    }

    // Builds a fresh event rather than changing the one given to setEvent. The interval picker
    // resolves the interval against startDate, the paid state comes from the base's isPaid, and
    // the media is the manager's currently visible media, queried with false.
    override fun getEvent(startDate: LocalDate): WorkAbsenceEvent {
        val extra = extractAbsenceExtras()
        val isPaid = isPaid
        val interval = intervalPicker.getInterval(startDate)
        val media = binding.mediaManagerView.getVisibleMedia(false)

        return WorkAbsenceEvent(interval, extra, isPaid, media, extractID())
    }
}
