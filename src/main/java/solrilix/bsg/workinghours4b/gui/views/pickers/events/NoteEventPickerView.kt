/*
 * Provides a form for creating or editing a note event, with fields for a title, a date interval,
 * an icon, a colour, the note text, tags and attached media. Every constructor inflates the layout
 * and looks up the child views, so the setters for the launchers and the fragment manager can pass
 * their values straight to the media manager and the tags field. insertNoteEvent fills the fields
 * from an existing event, and noteEvent reads them back into a new NoteEvent. Callers are expected
 * to run findErrors before reading noteEvent, because noteEvent itself does no checks.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import app.billing.PremiumManager
import app.event.BusinessEvent
import app.custom.DateRange
import dialogs.DialogShownChecker
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.events4.NoteEvent
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import app.imagecrop.ImageCropContractOptions
import pickers.PickerView
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import app.ui.picker.ItemPickerDialog
import app.tags.TagConfig
import tint.DrawableTint
import app.ui.util.DialogHelper

class NoteEventPickerView : RelativeLayout, PickerView {
    private lateinit var note_picker: NotePickerView
    private lateinit var txt_title: EditText
    private lateinit var dateIntervalPicker: DatesIntervalPickerView
    private lateinit var imgView_icon: ImageView
    private lateinit var imgView_color: ImageView
    private lateinit var mediaManagerView: MediaManagerView
    private lateinit var tagsFieldView: TagsFieldView

    /**
     * Each launcher setter stores its value and forwards it to mediaManagerView once that view has
     * been looked up. When the layout is built, setupComponents also passes on the current
     * image-picker and take-picture values.
     */
    var imagePicker: ActivityResultLauncher<String>? = null
        set(imagePicker) {
            field = imagePicker
            if (::mediaManagerView.isInitialized)
                mediaManagerView.setImagePicker(field)
        }

    var takePictureLauncher: ActivityResultLauncher<Uri>? = null
        set(takePictureLauncher) {
            field = takePictureLauncher
            if (::mediaManagerView.isInitialized)
                mediaManagerView.setTakePictureLauncher(field)
        }

    var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        set(scannerLauncher) {
            field = scannerLauncher
            if (::mediaManagerView.isInitialized)
                mediaManagerView.setScannerLauncher(field)
        }

    var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null
        set(cropImageLauncher) {
            field = cropImageLauncher
            if (::mediaManagerView.isInitialized)
                mediaManagerView.setCropImageLauncher(field)
        }

    /**
     * The tags field, the media manager and the icon picker all use this manager; while it is
     * null, tapping the icon does nothing.
     */
    var fragmentManager: FragmentManager? = null
        set(fragmentManager) {
            field = fragmentManager
            tagsFieldView.fragmentManager = field
            mediaManagerView.fragmentManager = field
        }

    /**
     * This is the icon currently chosen. noteEvent stores its colorId as the event's icon id.
     */
    private var image: DrawableTint = AppIcons.instance.catalog.defaultIcon

    @ColorInt
    private var iconThemeTint: Int = 0

    @ColorInt
    private var color: Int = 0

    /**
     * This oval swatch is displayed in imgView_color, and setColor recolours it so that it follows
     * the chosen colour.
     */
    private val colorShape: GradientDrawable = GradientDrawable()

    override fun getPickerRootView(): View = this

    override
    fun getPickerRelativeRootView(): RelativeLayout = this

    /**
     * Returns true when the form must not be saved. Date errors are checked first and return
     * early, so a blank note is reported only when the dates are valid.
     */
    override fun findErrors(): Boolean {
        if (dateIntervalPicker.validateAndShowErrors()) {
            return true
        }
        else if (note.isEmpty()) {
            note_picker.clearNote()
            note_picker.setError(context.getString(R.string.err_empty_note))
            return true
        }
        else {
            return false
        }
    }

    override fun clearErrors() {
        dateIntervalPicker.clearErrors()
    }

    /**
     * Hands the given event, which may be null, to the media manager so it can finish any pending
     * media work.
     */
    fun clearTemporalCache(event: BusinessEvent?) {
        mediaManagerView.finishResidualActionsAsync(event)
    }

    fun getAllTagsConfig(): Map<String, TagConfig> {
        return tagsFieldView.allTagConfigs
    }

    fun getMediaManagerView(): MediaManagerView {
        return mediaManagerView
    }

    /**
     * Returns the trimmed note text, or an empty string when the picker gives null.
     */
    val note: String
        get() = note_picker.note ?: ""


    /**
     * Builds a new NoteEvent from the current field values on every read. The start and end dates
     * become a closed interval, media is taken from the visible list, and the ID is derived from
     * the selected tags.
     */
    val noteEvent: NoteEvent
        get() {
            val icon = image.colorId
            val note = note_picker.note
            val color = color
            val eventExtras = BusinessEventExtras(icon, note, color, null)
            return NoteEvent(
                title,
                DateRange(dateIntervalPicker.startDate, dateIntervalPicker.endDate).toClosedInterval(),
                eventExtras,
                mediaManagerView.getVisibleMedia(false),
                extractID()
            )
        }


    /**
     * Returns null both when selectedTags is null and when it is empty, so an event without tags
     * carries no ID.
     */
    private fun extractID(): EventID? {
        if (tagsFieldView.selectedTags?.isNotEmpty() == true) {
            return EventID.create(tagsFieldView.selectedTags)
        }
        else {
            return null
        }
    }

    val title: String
        get() {
            // The predicate it <= ' ' strips spaces and control characters from both ends of the
            // title.
            return txt_title.text.toString().trim { it <= ' ' }
        }

    /**
     * Only the date picker's validity is checked here; unlike findErrors, an empty note does not
     * make the form invalid.
     */
    override fun isValid(): Boolean = dateIntervalPicker.isValid

    /**
     * Fills the form from an existing event. Inside eventExtras.apply, the names color and note
     * refer to the extras' values, so the view's own colour field has to be reached through
     * this@NoteEventPickerView.
     */
    fun insertNoteEvent(noteEvent: NoteEvent) {
        noteEvent.apply {
            txt_title.setText(noteEvent.title)
            dateIntervalPicker.setStartDate(interval.start.toLocalDate())
            dateIntervalPicker.setEndDate(interval.end.toLocalDate())
            eventExtras.apply {
                image = AppIcons.instance.catalog.getIcon(iconId)
                imgView_icon.setImageDrawable(image.createDrawableWithTint(
                    context, iconThemeTint
                ))
                this@NoteEventPickerView.color = color
                setColor(color)
                note_picker.note = note
            }

            // Tags are replaced only when the event has an ID with tags; otherwise the current
            // selection stays as it is.
            val idTags = noteEvent.eventId?.tags
            if (idTags != null)
                tagsFieldView.selectedTags = idTags.toList()

            mediaManagerView.event = noteEvent
        }
    }

    /**
     * The host forwards the results of its launchers through these three methods to the media
     * manager.
     */
    fun onPhotoUriPicked(uri: Uri?) {
        mediaManagerView.onPhotoUriPicked(uri)
    }
    fun onPhotoUriTaken(photoTaken: Boolean) {
        mediaManagerView.onPhotoUriTaken(photoTaken)
    }
    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult) {
        mediaManagerView.onScanDocumentUriTaken(result)
    }

    fun setAllTagsConfig(value: Map<String, TagConfig>) {
        tagsFieldView.allTagConfigs = value
    }

    /**
     * Must run after the layout is inflated, because each id is looked up inside
     * component_new_note_evt_dialog.
     */
    private fun findComponents() {
        txt_title = findViewById(R.id.txt_title_new_note_evt_dialog)
        dateIntervalPicker = findViewById(R.id.datesIntervalPicker)
        imgView_icon = findViewById(R.id.imgView_newNoteEvt_icon)
        imgView_color = findViewById(R.id.imgView_newNoteEvt_color)
        note_picker = findViewById(R.id.notePickerView)
        tagsFieldView = findViewById(R.id.tagsFieldView)
        mediaManagerView = findViewById(R.id.mediaManagerView)
    }

    private fun setColor(@ColorInt color: Int) {
        this.color = color
        colorShape.setColor(color)
    }

    /**
     * No listener is installed in the layout-editor preview.
     */
    private fun setupColorChooseComponents() {
        if (!isInEditMode) {
            imgView_color.setOnClickListener {
                // An unset colour of 0 opens the picker at red; any other stored colour opens it
                // at that colour.
                val colorToShow = if (color == 0) Color.RED else color
                EventShortcutUi.showColorPicker(context, colorToShow) { color ->
                    setColor(color)
                }
            }
        }
    }

    /**
     * The dialog opens only when a fragment manager is set and DialogShownChecker allows the tag,
     * which stops repeated taps from stacking dialogs.
     */
    private fun setupIconChooseComponents() {
        imgView_icon.setOnClickListener {
            val fm = this.fragmentManager
            if (fm != null) {
                if (DialogShownChecker.canShow(fm, "pick new icon from working event picker view")) {
                    val iconPicker = ItemPickerDialog()
                    iconPicker.showWithArgs(
                        ItemPickerDialog.PickerArgs(
                            AppIcons.instance.catalog.allIcons,
                            image,
                            {
                                // If the dialog returns no selection, the default icon is used
                                // instead.
                                val item = (it ?: AppIcons.instance.catalog.defaultIcon)
                                image = item
                                imgView_icon.setImageDrawable(image.createDrawableWithTint(
                                    context, iconThemeTint
                                ))
                            },
                            iconThemeTint
                        ),
                        fm,
                        "pick new icon from working event picker view"
                    )
                }
            }
        }
    }

    /**
     * The order matters here: inflate the layout, look up the views, resolve the tint, then attach
     * listeners that use those views.
     */
    private fun setupComponents() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.component_new_note_evt_dialog, this,true)

        findComponents()

        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.defaultColorIcon)

        // The swatch starts red even though the colour field stays 0 until a colour is picked or
        // an event is inserted.
        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(Color.RED)
        imgView_color.setImageDrawable(colorShape)

        setupIconChooseComponents()
        setupColorChooseComponents()

        // The tags field is shown only when PremiumManager reports multiple jobs.
        tagsFieldView.visibility = if (PremiumManager.hasMultipleJobs()) View.VISIBLE else View.GONE

        mediaManagerView.setImagePicker(imagePicker)
        mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        mediaManagerView.fragmentManager = fragmentManager
    }

    /**
     * Every constructor builds the layout, so the child views exist before any property setter can
     * run.
     */
    constructor(context: Context) : super(context) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?, defaultStyleAttr: Int)
            : super(context, attributeSet, defaultStyleAttr) {
        setupComponents()
    }
    constructor(context: Context, attributeSet: AttributeSet?, defaultStyleAttr: Int, defaultStyleResources: Int)
            : super(context, attributeSet, defaultStyleAttr, defaultStyleResources) {
        setupComponents()
    }
}
