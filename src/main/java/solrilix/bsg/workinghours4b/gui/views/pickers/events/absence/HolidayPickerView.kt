/*
 * Provides an editable form for a holiday absence, built as a RelativeLayout that inflates its own
 * layout and wires its child fields in setupComponents. insertHoliday copies an existing
 * HolidayEvent into those fields, findErrors and isValid check them, and getHoliday reads them
 * back into a new HolidayEvent. The icon, colour and launcher fields hold state that the click
 * handlers and getHoliday share. A host should call setFragmentManager before the icon picker can
 * open, and should pass launchers through the setters, which forward them to mediaManagerView.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events.absence

import app.events4.BusinessEventExtras as AbsenceExtras
import app.absence.HolidayEvent
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentManager
import app.billing.PremiumManager
import com.kyleduo.switchbutton.SwitchButton
import app.date.daysBetween
import durations.DurationCost
import app.event.BusinessEvent
import numbers.NumberFormats
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import solrilix.bsg.workinghours4b.gui.views.pickers.events.NotePickerView
import app.helpers.AppIcons
import app.helpers.EventShortcutUi
import app.ui.picker.ItemPickerDialog
import app.events4.EventID
import app.imagecrop.ImageCropContractOptions
import pickers.PickerView
import app.custom.DateRange
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import app.tags.TagConfig
import app.ui.util.DialogHelper
import tint.DrawableTint
import kotlin.math.abs

class HolidayPickerView : RelativeLayout, PickerView
{

    constructor(context: Context?) : super(context)
    {
        setupComponents()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    {
        setupComponents()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        setupComponents()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)
    {
        setupComponents()
    }

    // Set while the icon dialog is open and cleared only in its pick callback, so further taps on
    // the icon are ignored until then.
    private var imagePickerDialog: ItemPickerDialog? = null // prevent double dialog

    // Starts as the catalogue's default icon; getHoliday dereferences it with !!, so it must be
    // non-null when that runs.
    private var image: DrawableTint? = AppIcons.instance.catalog.defaultIcon

    // Resolved from colorControlNormal during setup and used to tint every icon drawable made
    // here.
    @ColorInt
    private var iconThemeTint: Int = 0

    // Stays 0 until the user picks a colour or insertHoliday sets one; the colour picker treats 0
    // as "open on opaque red".
    @ColorInt
    private var color: Int = 0
    // Oval drawable shown in imgView_color_vhp; setColor recolours it in place, so the image view
    // needs no new drawable.
    private val colorShape = GradientDrawable()

    private var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null

    private var imagePicker: ActivityResultLauncher<String>? = null
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null
    private var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var fragmentManager: FragmentManager? = null

    private lateinit var txt_name_vhp: EditText
    private lateinit var lbl_daysCount: TextView
    private lateinit var dtxt_paidHours: DecimalEditText
    private lateinit var dtxt_paidMinutes: DecimalEditText
    private lateinit var dtxt_hourlyCost: DecimalEditText
    private lateinit var imgView_color_vhp: ImageView
    private lateinit var lbl_insert_point: View
    private lateinit var dateIntervalPicker_vhp: DatesIntervalPickerView
    private lateinit var switch_paid_hours: SwitchButton
    private lateinit var container_internal_paidHours: View
    private lateinit var note_picker_vhp: NotePickerView
    private lateinit var imgView_icon_vhp: ImageView
    private lateinit var tagsFieldView: TagsFieldView
    lateinit var mediaManagerView: MediaManagerView
        private set


    // Returns null when the tag list is null or empty, and otherwise builds an EventID from the
    // selected tags.
    private fun extractID(): EventID? = tagsFieldView.selectedTags?.let {
        if (it.isEmpty()) null else EventID.create(tagsFieldView.selectedTags)
    }


    private fun findComponents()
    {
        txt_name_vhp = findViewById(R.id.txt_name_vhp)
        dateIntervalPicker_vhp = findViewById(R.id.dateIntervalPicker_vhp)
        imgView_icon_vhp = findViewById(R.id.imgView_icon_vhp)
        imgView_color_vhp = findViewById(R.id.imgView_color_vhp)
        note_picker_vhp = findViewById(R.id.note_picker_vhp)
        lbl_daysCount = findViewById(R.id.lbl_daysCount)
        dtxt_paidHours = findViewById(R.id.dtxt_paidHours)
        dtxt_paidMinutes = findViewById(R.id.dtxt_paidMinutes)
        dtxt_hourlyCost = findViewById(R.id.dtxt_hourlyCost)
        lbl_insert_point = findViewById(R.id.lbl_insert_point)
        container_internal_paidHours = findViewById(R.id.container_internal_paidHours)
        switch_paid_hours = findViewById(R.id.switch_paid_hours)
        tagsFieldView = findViewById(R.id.tagsFieldView)
        mediaManagerView = findViewById(R.id.mediaManagerView)
    }

    // Changes only the preview swatch; callers assign the color field themselves.
    private fun setColor(@ColorInt c: Int)
    {
        colorShape.setColor(c)
    }
    private fun setupColorChooseComponents()
    {
        // Skips the listener inside the layout editor, where no colour dialog can run.
        if (isInEditMode) return
        imgView_color_vhp.setOnClickListener {

            EventShortcutUi.showColorPicker(
                context, if (color == 0) 0xFFFF0000.toInt() else color
            ) { newColor ->
                color = newColor
                setColor(color)
            }
        }
    }
    private fun setupComponents()
    {
        // Attaching to this makes the inflated children reachable through findViewById in
        // findComponents, which must run next.
        LayoutInflater.from(context).inflate(R.layout.view_add_holiday, this, true)
        findComponents()

        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.colorControlNormal)

        // Init colors
        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(0xFFFF0000.toInt())
        imgView_color_vhp.setImageDrawable(colorShape)


        // Hours and minutes accept whole numbers only, with at most 3 and 2 digits; the hourly
        // cost allows 10 integer digits and NumberFormats.decimalPlaces fraction digits.
        dtxt_paidHours.setIntegerOnly(true)
        dtxt_paidMinutes.setIntegerOnly(true)

        dtxt_paidHours.digitsBeforeZero = 3
        dtxt_paidMinutes.digitsBeforeZero = 2

        dtxt_hourlyCost.digitsBeforeZero = 10
        dtxt_hourlyCost.digitsAfterZero = NumberFormats.decimalPlaces


        setupIconChooseComponents()
        setupColorChooseComponents()
        // Recounts the days label on each change of the date interval.
        dateIntervalPicker_vhp.onIntervalChange.subscribe { o, arg ->
            updateDays(lbl_daysCount)
        }

        setupPaidHoursComponents()

        // Tapping this label appends the decimal separator to the hourly cost field.
        lbl_insert_point.setOnClickListener {
            dtxt_hourlyCost.appendDecimalSeparator()
        }

        // Tags are shown only when PremiumManager reports multiple jobs.
        tagsFieldView.visibility = if (PremiumManager.hasMultipleJobs()) View.VISIBLE else View.GONE

        // These launcher fields still hold their initial values while the constructor runs; later
        // assignments reach mediaManagerView through the setters below.
        mediaManagerView.setImagePicker(imagePicker)
        mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        mediaManagerView.fragmentManager = fragmentManager
    }
    private fun setupIconChooseComponents()
    {
        imgView_icon_vhp.setOnClickListener {
            // No fragment manager means no dialog can be shown, so the tap is ignored.
            val fm = fragmentManager ?: return@setOnClickListener
            if (imagePickerDialog != null) return@setOnClickListener

            val dialog = ItemPickerDialog()
            imagePickerDialog = dialog
            dialog.showWithArgs(
                ItemPickerDialog.PickerArgs(
                    AppIcons.instance.catalog.allIcons,
                    image,
                    {
                        // A null pick keeps the previous icon, and the preview is redrawn only for
                        // a non-null pick.
                        image = it ?: image
                        if (it != null) imgView_icon_vhp.setImageDrawable(
                            it.createDrawableWithTint(context, iconThemeTint)
                        )
                        // Clearing the guard lets the next tap open a new dialog.
                        imagePickerDialog = null
                    },
                    iconThemeTint
                ),
                fm,
                "pick new icon from working event picker view"
            )
        }
    }
    private fun setupPaidHoursComponents()
    {
        // The switch shows or hides the paid-hours inputs; getPaidDuration reads the same switch
        // to decide between null and a cost.
        switch_paid_hours.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) container_internal_paidHours.visibility = View.VISIBLE
            else container_internal_paidHours.visibility = View.GONE
        }
    }

    // Writes "?" for an invalid interval and leaves the text unchanged when either date is null.
    // The count includes the end day: if daysBetween gives 2, cant is 3 and the label reads "3
    // days"; abs makes a result of -1 use the singular as well.
    private fun updateDays(view: TextView)
    {
        if (!dateIntervalPicker_vhp.isValid)
        {
            view.text = "?"
            return
        }
        if (dateIntervalPicker_vhp.startDate == null || dateIntervalPicker_vhp.endDate == null) return
        val dIni = dateIntervalPicker_vhp.startDate!!
        val dFi = dateIntervalPicker_vhp.endDate!!
        val cant = dIni.daysBetween(dFi) + 1
        val word = if (abs(cant) == 1) context.getString(R.string.day) else context.getString(R.string.days)
        view.text = "$cant $word"
    }

    override fun clearErrors()
    {
        dateIntervalPicker_vhp.clearErrors()
    }
    // Passes the event to the media manager so it can finish leftover media work in the
    // background.
    fun clearTemporalCache(businessEvent: BusinessEvent?)
    {
        mediaManagerView.finishResidualActionsAsync(businessEvent)
    }

    // Returns true when any field is invalid. Every check runs without returning early, so all
    // errors show at once. For example, hours "23" and minutes "75" flag both fields, because 23
    // is rejected (the largest accepted hour count is 22) and minutes must stay below 60.
    override fun findErrors(): Boolean
    {
        var somethingWrong = false
        if(!dtxt_paidHours.isNumeric())
        {
            dtxt_paidHours.error = context.getString(R.string.invalid_field)
            somethingWrong = true
        }
        else if(dtxt_paidHours.number >= 23)
        {
            dtxt_paidHours.error = context.getString(R.string.error_too_much_hours)
            somethingWrong = true
        }

        if(!dtxt_paidMinutes.isNumeric())
        {
            dtxt_paidMinutes.error = context.getString(R.string.invalid_field)
            somethingWrong = true
        }
        else if(dtxt_paidMinutes.number >= 60)
        {
            dtxt_paidMinutes.error = context.getString(R.string.min_must_be_less_than_60__dot)
            somethingWrong = true
        }

        if(!dtxt_hourlyCost.isNumeric())
        {
            dtxt_hourlyCost.error = context.getString(R.string.invalid_field)
            somethingWrong = true
        }

        // A true result from the date picker is counted as an error here.
        if(dateIntervalPicker_vhp.validateAndShowErrors()) somethingWrong = true

        return somethingWrong
    }

    // Copies an existing holiday into the form, and later getHoliday reads these same fields back.
    fun insertHoliday(holiday: HolidayEvent)
    {
        txt_name_vhp.setText(holiday.name)
        dateIntervalPicker_vhp.setStartDate(holiday.interval.start.toLocalDate())
        dateIntervalPicker_vhp.setEndDate(holiday.interval.end.toLocalDate())

        holiday.eventExtras.let { ecr ->
            image = AppIcons.instance.catalog.getIcon(ecr.iconId)
            imgView_icon_vhp.setImageDrawable(image?.createDrawableWithTint(context, iconThemeTint))
            color = ecr.color
            setColor(color)
            note_picker_vhp.note = ecr.note
        }

        holiday.durationCost.let { paidDuration ->
            switch_paid_hours.setCheckedImmediately(paidDuration != null)
            paidDuration?.let {
                // Hours are the whole duration in hours and minutes are the remainder, so 90
                // minutes fills 1 and 30.
                dtxt_paidHours.setText(it.duration.standardHours.toString())
                dtxt_paidMinutes.setText((it.duration.standardMinutes % 60).toString())
                dtxt_hourlyCost.setText(NumberFormats.decimalFormat().format(it.hourlyCost))
            }
        }

        // With no tags on the event, the current tag selection is left as it is.
        holiday.eventId?.tags?.let {
            tagsFieldView.selectedTags = it.toList()
        }

        // Runs after both dates are set so the label matches the loaded interval.
        updateDays(lbl_daysCount)

        mediaManagerView.event = holiday
    }

    fun getCropImageLauncher(): ActivityResultLauncher<ImageCropContractOptions>? = cropImageLauncher

    // Each launcher setter stores the value and forwards it to mediaManagerView only once that
    // view has been found.
    fun setCropImageLauncher(cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>?)
    {
        this.cropImageLauncher = cropImageLauncher
        if (::mediaManagerView.isInitialized) mediaManagerView.setCropImageLauncher(cropImageLauncher)
    }

    var allTagsConfig: Map<String, TagConfig>
        get() = tagsFieldView.allTagConfigs
        set(value) {
            tagsFieldView.allTagConfigs = value
        }

    fun getImagePicker(): ActivityResultLauncher<String>? = imagePicker

    fun setImagePicker(imagePicker: ActivityResultLauncher<String>?)
    {
        this.imagePicker = imagePicker
        if (::mediaManagerView.isInitialized) mediaManagerView.setImagePicker(imagePicker)
    }

    fun getTakePictureLauncher(): ActivityResultLauncher<Uri>? = takePictureLauncher

    fun setTakePictureLauncher(takePictureLauncher: ActivityResultLauncher<Uri>?)
    {
        this.takePictureLauncher = takePictureLauncher
        if (::mediaManagerView.isInitialized) mediaManagerView.setTakePictureLauncher(takePictureLauncher)
    }

    fun getScannerLauncher(): ActivityResultLauncher<IntentSenderRequest>? = scannerLauncher

    fun setScannerLauncher(scannerLauncher: ActivityResultLauncher<IntentSenderRequest>?)
    {
        this.scannerLauncher = scannerLauncher
        if (::mediaManagerView.isInitialized) mediaManagerView.setScannerLauncher(scannerLauncher)
    }
    fun onPhotoUriPicked(uri: Uri?)
    {
        mediaManagerView.onPhotoUriPicked(uri)
    }
    fun onPhotoUriTaken(taken: Boolean)
    {
        mediaManagerView.onPhotoUriTaken(taken)
    }

    fun onScanDocumentUriTaken(result: GmsDocumentScanningResult)
    {
        mediaManagerView.onScanDocumentUriTaken(result)
    }

    fun getFragmentManager(): FragmentManager? = fragmentManager

    // Also needed by the icon picker, which does nothing while this is null.
    fun setFragmentManager(fragmentManager: FragmentManager?)
    {
        this.fragmentManager = fragmentManager
        tagsFieldView.fragmentManager = fragmentManager
        mediaManagerView.fragmentManager = fragmentManager
    }

    // Reads the fields as they stand, without validating them, so callers check isValid or
    // findErrors first. The name is trimmed, the note defaults to an empty string and the colour
    // is 0 if none was ever chosen.
    fun getHoliday(): HolidayEvent
    {
        return HolidayEvent(
            name,
            DateRange(
                dateIntervalPicker_vhp.startDate,
                dateIntervalPicker_vhp.endDate
            ).toClosedInterval(),
            getPaidDuration(),
            HolidayEvent.HolidayType.Holiday,
            AbsenceExtras(
                image!!.colorId,
                note,
                color
            ),
            false,
            mediaManagerView.getVisibleMedia(false),
            extractID()
        )
    }

    // Leading and trailing whitespace is removed, so a name of only spaces becomes empty.
    val name: String
        get()
        {
            val regDay = txt_name_vhp.text.toString()
            val res = regDay.trim()
            return res
        }


    // A null note from the note picker becomes an empty string.
    val note: String
        get() = note_picker_vhp.note ?: ""

    // The numbers are truncated by toInt, so a stray fraction in hours or minutes is dropped.
    fun getPaidDuration(): DurationCost?
    {
        if (!switch_paid_hours.isChecked) return null
        val hours = dtxt_paidHours.number.toInt()
        val min = dtxt_paidMinutes.number.toInt()
        val costPerHour = dtxt_hourlyCost.number.toFloat()
        // Null when the paid switch is off, or when hours and minutes are both zero or below; an
        // hourly cost alone never produces a paid duration. For example, 0 h 30 min at 12.5 gives
        // a duration, while 0 h 0 min gives null.
        return if (hours <= 0 && min <= 0) null else DurationCost.create(hours, min, costPerHour)
    }

    // Both root-view accessors return this view, because the form is its own root.
    override fun getPickerRelativeRootView(): RelativeLayout {
        return this
    }
    override fun getPickerRootView(): View {
        return this
    }
    // Applies the same field limits as findErrors but stops at the first failure and sets no error
    // messages, so it can be called without changing the UI.
    override fun isValid(): Boolean
    {
        if (!dateIntervalPicker_vhp.isValid) return false
        if (!dtxt_paidHours.isNumeric()) return false
        if (!dtxt_paidMinutes.isNumeric()) return false
        if (!dtxt_hourlyCost.isNumeric()) return false
        if (dtxt_paidMinutes.number >= 60) return false
        if (dtxt_paidHours.number >= 23) return false
        return true
    }
}
