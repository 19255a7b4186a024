/*
 * Custom Android view for entering one pause as a WorkingEvent. It offers an interval picker, an
 * icon chooser, a note, an expense field, a paid switch, tags and a media manager. insertEvent
 * loads an existing event into the fields and getEvent reads them back into a new WorkingEvent.
 * Three interval-picker listeners keep the hours label current. Launchers and the fragment manager
 * are stored here and handed on to the media manager, so they must be set through the setters
 * after construction.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import numbers.NumberFormats
import app.billing.PremiumManager
import app.contribute.FixedContribute
import app.event.BusinessEvent
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.AppIcons
import app.helpers.IntervalUtils
import app.imagecrop.ImageCropContractOptions
import app.interval2.WorkingInterval
import app.ui.picker.ItemPickerDialog
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import com.kyleduo.switchbutton.SwitchButton
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerInterface
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView
import app.ui.util.DialogHelper
import pickers.PickerView
import providers.PickerRootProvider
import tint.DrawableTint
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import org.joda.time.Duration
import org.joda.time.LocalDate

/**
 * The PickerView side lets a host check the form with isValid, findErrors and clearErrors, and set
 * the date that the hours label uses.
 */
class PausePickerView : RelativeLayout, PickerView, PickerRootProvider {

    /**
     * Gives the start and end times; getEvent and the hours label both take their interval from
     * it.
     */
    private lateinit var _intervalPicker: DoubleDayPaidIntervalPickerView
    //components
    private lateinit var imgView_icon: ImageView

    private lateinit var note_picker: NotePickerView
    private lateinit var mediaManagerView: MediaManagerView

    private lateinit var container_paid_components: View
    private lateinit var switch_paid: SwitchButton
    private lateinit var lbl_Hours: TextView
    private lateinit var container_root: RelativeLayout

    /*Tags*/
    private lateinit var tagsFieldView: TagsFieldView


    private lateinit var dtxt_expense: DecimalEditText

    //source of icon
    private var image: DrawableTint? = AppIcons.instance.catalog.defaultIcon
    /**
     * Only the hours label uses this date. getEvent builds its interval from the start date passed
     * to it.
     */
    private var date: LocalDate = org.joda.time.LocalDate.now()
    /**
     * Read from the theme in setupComponents and used to tint every icon drawable set on
     * imgView_icon.
     */
    private var iconThemeTint: Int = 0
    /**
     * No member here assigns it, so getEvent always passes 0 as the extras' color.
     */
    private var color = 0

    /**
     * Stays non-null while an icon dialog is open, which stops a second tap from opening another
     * one.
     */
    private var imagePickerDialog: ItemPickerDialog? = null
    private var fragmentManager: FragmentManager? = null
    private var imagePicker: ActivityResultLauncher<String>? = null
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null
    private var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null

    /**
     * Set up as a red oval in setupComponents.
     */
    private val colorShape: GradientDrawable = GradientDrawable()

    /**
     * Every constructor runs setupComponents, so all lateinit views exist once construction
     * finishes.
     */
    constructor(context: Context) : super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupComponents()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        setupComponents()
    }

    @Suppress("unused")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

    private fun findComponents() {
        _intervalPicker = findViewById(R.id.pick_paid_interval)
        imgView_icon = findViewById(R.id.pick_icon_view)
        note_picker = findViewById(R.id.pick_note)
        container_paid_components = findViewById(R.id.container_paid)
        switch_paid = findViewById(R.id.payed_switch)
        lbl_Hours = findViewById(R.id.txt_hours)
        dtxt_expense = findViewById(R.id.pick_expense)
        tagsFieldView = findViewById(R.id.fieldview_tags)
        mediaManagerView = findViewById(R.id.media_manager_view)
    }

    private fun setupComponents() {
        val layoutInflater = LayoutInflater.from(context)
        // Attaching to this view makes the layout's children its own, which findComponents needs
        // before it calls findViewById.
        layoutInflater.inflate(R.layout.view_interval_picker, this, true)

        findComponents()

        // Resolved before the click listener is installed, because the picker callback tints
        // drawables with it.
        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.themeColorOme)

        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(0xffff0000.toInt())

        setupIconChooseComponents()

        // Start, end and the next-day toggle each change the interval's length, so each one
        // refreshes the hours label.
        _intervalPicker.getStartTimeChanged().subscribe {
            updateHours(_intervalPicker, lbl_Hours, null)
        }

        _intervalPicker.getEndTimeChanged().subscribe {
            updateHours(_intervalPicker, lbl_Hours, null)
        }

        _intervalPicker.addEndNextDayCheckChangeListener { _, _ ->
            updateHours(_intervalPicker, lbl_Hours, null)
        }

        // The tags field is shown only when PremiumManager reports multiple jobs.
        tagsFieldView.setVisibility(if (PremiumManager.hasMultipleJobs()) View.VISIBLE else View.GONE)

        // Property initializers have run by the time the constructor body starts, so these
        // launchers and the fragment manager are still null here. The real values reach the media
        // manager through the setters.
        mediaManagerView.setImagePicker(imagePicker)
        mediaManagerView.setTakePictureLauncher(takePictureLauncher)

        mediaManagerView.fragmentManager = fragmentManager
    }

    private fun setupIconChooseComponents() {
        imgView_icon.setOnClickListener {
            // A tap does nothing until a fragment manager is set, or while a dialog is already
            // showing.
            if (this.fragmentManager != null && this.imagePickerDialog == null) {
                imagePickerDialog = ItemPickerDialog()

                val catalog = AppIcons.instance.catalog
                // Clears the dialog reference on every pick so the icon can be tapped again. A
                // null pick keeps the image and the old drawable on screen.
                val callback = { newImage: DrawableTint? ->
                    image = newImage ?: image
                    if (newImage != null) {
                        imgView_icon.setImageDrawable(newImage.createDrawableWithTint(context, iconThemeTint))
                    }

                    imagePickerDialog = null
                }

                // Passes the current image so the dialog can show it as the current choice.
                val pickerArgs = ItemPickerDialog.PickerArgs(
                    catalog.allIcons,
                    image,
                    callback,
                    iconThemeTint
                )

                imagePickerDialog!!.showWithArgs(
                    pickerArgs,
                    fragmentManager,
                    "pick new icon from working event picker view"
                )
            }
        }
    }

    /**
     * Returns null when no tags are selected, and otherwise an EventID built from the selected
     * tags.
     */
    private fun extractID(): EventID? {
        return if (tagsFieldView.selectedTags.isNullOrEmpty()) {
            null
        } else {
            EventID.create(tagsFieldView.selectedTags)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateHours(ddpipi: DoubleDayPaidIntervalPickerInterface, view: TextView, duration: Duration?) {
        ddpipi.takeIf { it.isValid() }
            ?.run {
                var hours = getInterval(date).toDuration()
                if (duration != null) {
                    hours = hours.minus(duration)
                }
                view.text = IntervalUtils.formatDurationWithSeparator(hours, context, true)
            } ?: run {
            view.text = "?"
        }
    }

    override fun clearErrors() {
        _intervalPicker.clearErrors()
    }

    fun clearTemporalCache(businessEvent: BusinessEvent?) {
        mediaManagerView.finishResidualActionsAsync(businessEvent)
    }

    override fun findErrors(): Boolean {
        return _intervalPicker.findErrors()
    }

    fun getCropImageLauncher(): ActivityResultLauncher<ImageCropContractOptions>? {
        return cropImageLauncher
    }

    override fun getPickerRelativeRootView(): RelativeLayout {
        return this
    }

    override fun getPickerRootView(): View {
        return this
    }

    /**
     * Takes a fresh snapshot of the fields for startDate. It throws if image is null.
     */
    fun getEvent(startDate: LocalDate): WorkingEvent {
        val colorId = image!!.colorId
        val note = note_picker.note

        val businessEventExtras = BusinessEventExtras(colorId, note, color, null)

        // The switch counts only while the paid container is visible, so a hidden container always
        // gives an unpaid event.
        val isPaid: Boolean
        if (isPayable()) {
            isPaid = switch_paid.isChecked
        } else {
            isPaid = false
        }

        val interval = getIntervalPicker().getInterval(startDate)

        // Zero means no expense: 0 gives null, while 12.5 gives FixedContribute(12.5).
        val expense = dtxt_expense.number.toFloat().takeIf { it != 0F }?.let { FixedContribute(it) }

        // The same interval goes into both interval slots, and the expense goes last.
        val workingInterval = WorkingInterval(null, interval, interval, null, null, expense)

        // Passes false to getVisibleMedia, and the tags become the event id.
        val media = getMediaManagerView().getVisibleMedia(false)
        val id = extractID()
        return WorkingEvent(workingInterval, businessEventExtras, isPaid, media, id)
    }

    fun getFragmentManager(): FragmentManager? {
        return this.fragmentManager
    }

    fun getImagePicker(): ActivityResultLauncher<String>? {
        return imagePicker
    }

    fun getIntervalPicker(): DoubleDayPaidIntervalPickerInterface {
        return _intervalPicker
    }

    override fun getDate(): LocalDate {
        return date
    }

    fun getMediaManagerView(): MediaManagerView {
        return mediaManagerView
    }

    fun getNote(): String {
        return note_picker.note ?: ""
    }

    fun getScannerLauncher(): ActivityResultLauncher<IntentSenderRequest>? {
        return scannerLauncher
    }

    fun getTakePictureLauncher(): ActivityResultLauncher<Uri>? {
        return takePictureLauncher
    }

    /**
     * Loads an event into the fields. The interval comes from overtimeEnd. The hours label is
     * refreshed only after the picker is set, and the media manager receives the event last.
     */
    fun insertEvent(event: WorkingEvent) {
        _intervalPicker.setPaidInterval(event.interval.overtimeEnd)

        // An event stored without extras gives the empty extras here.
        val extras = event.extras

        // The icon is looked up by the extras' iconId and then tinted with the theme color.
        image = AppIcons.instance.catalog.getIcon(extras.iconId)
        imgView_icon.setImageDrawable(image!!.createDrawableWithTint(context, iconThemeTint))

        note_picker.note = extras.note

        // An event without an expense shows zero in the local decimal format.
        dtxt_expense.setText(NumberFormats.decimalFormat().format(event.interval.expense?.value ?: 0F))

        switch_paid.setCheckedImmediately(event.isPaid)

        // When the event has no id, the tags already selected stay as they are.
        event.eventId?.tags
            ?.also { tags ->
                tagsFieldView.selectedTags = tags.toList()
            }

        updateHours(_intervalPicker, lbl_Hours, null)

        getMediaManagerView().event = event
    }

    /**
     * Payability depends only on the container's visibility, which setPayable controls.
     */
    fun isPayable(): Boolean {
        return container_paid_components.visibility == View.VISIBLE
    }

    /**
     * Only the interval picker is checked, so note, expense and tags never make the form invalid.
     */
    override fun isValid(): Boolean {
        return _intervalPicker.isValid()
    }

    /**
     * These three callbacks pass activity results straight to the media manager.
     */
    fun onPhotoUriPicked(uri: Uri?) {
        getMediaManagerView().onPhotoUriPicked(uri)
    }

    fun onPhotoUriTaken(taken: Boolean) {
        getMediaManagerView().onPhotoUriTaken(taken)
    }

    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult) {
        getMediaManagerView().onScanDocumentUriTaken(result)
    }

    /**
     * The isInitialized check lets this setter run before the views exist. Afterwards the launcher
     * is forwarded right away.
     */
    fun setCropImageLauncher(cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>?) {
        this.cropImageLauncher = cropImageLauncher
        if (::mediaManagerView.isInitialized)
            getMediaManagerView().setCropImageLauncher(this.cropImageLauncher)
    }

    override fun setDate(date: LocalDate) {
        this.date = date
    }

    /**
     * Only stores the manager, which the icon dialog uses. The media manager keeps its own value;
     * setPickerFragmentManager updates both.
     */
    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun setImagePicker(imagePicker: ActivityResultLauncher<String>?) {
        this.imagePicker = imagePicker
        if (::mediaManagerView.isInitialized)
            getMediaManagerView().setImagePicker(this.imagePicker)
    }

    fun setPayable(payable: Boolean) {
        container_paid_components.visibility = if (payable) View.VISIBLE else View.GONE
    }

    /**
     * Unlike the other setters, this one has no isInitialized guard, so it needs the views to
     * exist already.
     */
    fun setPickerFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        getMediaManagerView().fragmentManager = fragmentManager
    }

    /**
     * Stored and forwarded like the other launchers. Nothing in this view reads scannerLauncher
     * except its getter.
     */
    fun setScannerLauncher(scannerLauncher: ActivityResultLauncher<IntentSenderRequest>?) {
        this.scannerLauncher = scannerLauncher
        if (::mediaManagerView.isInitialized)
            getMediaManagerView().setScannerLauncher(this.scannerLauncher)
    }

    fun setTakePictureLauncher(takePictureLauncher: ActivityResultLauncher<Uri>?) {
        this.takePictureLauncher = takePictureLauncher
        if (::mediaManagerView.isInitialized)
            getMediaManagerView().setTakePictureLauncher(this.takePictureLauncher)
    }
}
