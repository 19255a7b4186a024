/*
 * Provides a form view for entering or editing a bonus or expense contribution: a two-day time
 * interval, an amount, an icon, a note, a paid switch, a category, tags and attached media. Every
 * constructor inflates the layout and binds the child views through setupComponents before
 * anything else runs. insertEvent loads a ContributeEvent into the widgets, and getEvent reads the
 * widgets back into a new ContributeEvent. contributeType sets the sign shown next to the amount,
 * the sign stored with the amount and the category list. The host passes its activity launchers
 * and fragment manager in, and this view hands them to mediaManagerView and the tags field.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import app.billing.PremiumManager
import app.category.CategoryAdapter
import app.category.CategoryItem
import app.event.BusinessEvent
import app.events4.BusinessEventExtras
import app.events4.ContributeEvent
import app.events4.ContributeEvent.ContributeType
import app.events4.EventID
import app.events4.toBonusTypeItem
import app.events4.toExpenseCategoryItem
import app.helpers.AppIcons
import app.helpers.IntervalUtils
import app.imagecrop.ImageCropContractOptions
import app.tags.TagConfig
import app.ui.dialogs.DebouncedDialog
import app.ui.dialogs.DialogFinishListener
import app.ui.picker.ItemPickerDialog
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.ContributeCategoryExampleDialog
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.mediaManager.MediaManagerView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayIntervalPickerInterface
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayIntervalPickerView
import app.ui.util.DialogHelper
import pickers.PickerView
import providers.PickerRootProvider
import tint.DrawableTint
import numbers.NumberFormats

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.fragment.app.FragmentManager

import com.kyleduo.switchbutton.SwitchButton

import org.joda.time.Duration
import org.joda.time.LocalDate

import kotlin.math.abs

/**
 * Acts as its own picker root: both PickerRootProvider methods return this layout.
 */
class ContributePickerView : RelativeLayout, PickerView, PickerRootProvider {
    private lateinit var _intervalPicker: DoubleDayIntervalPickerView

    private lateinit var imgView_icon: ImageView
    private lateinit var note_picker: NotePickerView
    private lateinit var lbl_paid: TextView
    private lateinit var switch_paid: SwitchButton
    private lateinit var container_paid_components: View //the Paid Components
    private lateinit var txt_contributeValue: DecimalEditText
    private lateinit var lbl_value_sign: TextView
    private lateinit var lbl_contributeType: TextView
    private lateinit var lbl_Hours: TextView
    /**
     * Each launcher setter stores the value and passes it to mediaManagerView only when that view
     * is already bound, so the call cannot touch an uninitialized lateinit field.
     */
    var takePictureLauncher: ActivityResultLauncher<Uri>? = null
        set(value) {
            field = value
            if(::mediaManagerView.isInitialized)
                mediaManagerView.setTakePictureLauncher(field)
        }

    var imagePicker: ActivityResultLauncher<String>? = null
        set(value) {
            field = value
            if(::mediaManagerView.isInitialized)
                mediaManagerView.setImagePicker(field)
        }

    var scannerLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
        set(value) {
            field = value
            if(::mediaManagerView.isInitialized)
                mediaManagerView.setScannerLauncher(field)
        }

    /**
     * Besides being pushed to the tags field and the media manager, this value gates the category
     * touch listener and the icon click listener; while it is null, neither opens a dialog.
     */
    var fragmentManager: FragmentManager? = null
        set(value) {
            field = value

            tagsFieldView.fragmentManager = field
            mediaManagerView.fragmentManager = field
        }
    lateinit var mediaManagerView: MediaManagerView
        private set

    var cropImageLauncher: ActivityResultLauncher<ImageCropContractOptions>? = null
        set(value) {
            field = value
            if(::mediaManagerView.isInitialized)
                mediaManagerView.setCropImageLauncher(field)
        }

    private lateinit var tagsFieldView: TagsFieldView
    private lateinit var spinner_category: Spinner
    private var adapter: CategoryAdapter? = null
    private lateinit var container_category: View

    /**
     * Used only by updateHours to turn the interval into a duration; getEvent takes its own start
     * date instead.
     */
    private var date: LocalDate = LocalDate.now()

    override fun getDate(): LocalDate = date

    override fun setDate(date: LocalDate) {
        this.date = date
    }

    /**
     * The setter refreshes the sign and the type label but does not rebuild the category list;
     * callers run updateCategories for that.
     */
    var contributeType: ContributeType = ContributeType.bonus
        set(value) {
            field = value
            updateContributeType()
        }
    private var iconThemeTint = 0
    /**
     * The chosen icon; getEvent stores its colorId as the extras image id, and insertEvent
     * replaces it with the icon looked up from the event.
     */
    private var image : DrawableTint? = AppIcons.instance.catalog.defaultIcon
    /**
     * Never reassigned in this view, so getEvent always writes 0 as the extras color.
     */
    private var color: Int = 0

    private val colorShape = GradientDrawable()
    private lateinit var lbl_insert_point: View

    /**
     * Non-null while an icon picker is open, so further taps do not open a second one.
     */
    private var imagePickerDialog: ItemPickerDialog? = null



    /**
     * Each constructor ends in setupComponents, so the children are bound before any public method
     * can be called.
     */
    constructor(context: Context): super(context) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        setupComponents()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupComponents()
    }

    /**
     * Returns null when no tags are selected or the selection is empty; otherwise builds an id
     * from the selected tags.
     */
    private fun extractID(): EventID?{
        return tagsFieldView.selectedTags?.takeIf { it.isNotEmpty() }?.let{
            EventID.create(tagsFieldView.selectedTags)
        }
    }

    private fun findComponents(){
        _intervalPicker = findViewById(R.id.intervalPicker)

        imgView_icon = findViewById(R.id.imgView_image)
        note_picker = findViewById(R.id.note_picker)

        container_paid_components = findViewById(R.id.container_paid_components)
        switch_paid = findViewById(R.id.switch_paid)
        lbl_Hours = findViewById(R.id.lbl_hours)
        txt_contributeValue = findViewById(R.id.txt_contributeValue)
        lbl_value_sign = findViewById(R.id.lbl_value_sign)
        lbl_contributeType = findViewById(R.id.lbl_contributeType)
        lbl_paid = findViewById(R.id.lbl_paid)

        lbl_insert_point = findViewById(R.id.lbl_insert_point)

        tagsFieldView = findViewById(R.id.tagsField)
        spinner_category = findViewById(R.id.spin_category)
        container_category = findViewById(R.id.container_category)
        mediaManagerView = findViewById(R.id.mediaManager)
    }

    /**
     * The first entry is a "none" item with an empty value and icon 0, followed by one item per
     * BonusType in enum order.
     */
    private fun getBonusCategories(): List<CategoryItem> {
        val list: MutableList<CategoryItem> = mutableListOf()
        list.add(CategoryItem("", context.getString(R.string.none), 0))

        for (bonusType in ContributeEvent.BonusType.values())
            list.add(bonusType.toBonusTypeItem(context))

        return list
    }

    /**
     * Drops any sign the user typed and applies the sign of the type: 12.5 gives 12.5 for a bonus
     * and -12.5 for an expense, and a typed -3 gives -3 for an expense.
     */
    private fun getContribute(): Float{
        val value = abs(txt_contributeValue.number.toFloat())
        return when(contributeType){
            ContributeType.bonus -> value
            ContributeType.expense -> -value
        }
    }

    private fun getExpensesCategories(): List<CategoryItem> {
        val list: MutableList<CategoryItem> = mutableListOf()
        list.add(CategoryItem("", context.getString(R.string.none), 0))

        for (category in ContributeEvent.ExpenseCategory.values())
            list.add(category.toExpenseCategoryItem(context))

        return list
    }

    private fun getSelectedCategory(): CategoryItem?{
        return spinner_category.selectedItem as? CategoryItem
    }

    /**
     * A single placeholder item with an empty value and the launcher icon, shown in place of the
     * real categories when ads are not removed.
     */
    private fun getUnlockPremium(): List<CategoryItem> {
        val list: MutableList<CategoryItem> = mutableListOf()

        list.add(CategoryItem("", "", R.mipmap.ic_launcher_foreground))

        return list
    }

    /**
     * The adapter starts empty and is filled by the updateCategories call at the end.
     */
    private fun setupCategory(){
        val context = context
        adapter = CategoryAdapter(context, mutableListOf())
        spinner_category.adapter = adapter
        spinner_category.setOnTouchListener{
            v, event ->
            if(!PremiumManager.hasAdsRemoved() && fragmentManager != null){
                val dialog = ContributeCategoryExampleDialog()
                dialog.contributeType = contributeType
                dialog.addOnDialogFinishListener(object : DialogFinishListener {
                    override fun onDialogFinish(result: DebouncedDialog.ButtonType?) {
                        updateCategories(null)
                    }
                })

                dialog.show(fragmentManager!!, "example from picker")

                true
            }
            else
                false
        }

        updateCategories(null)
    }

    /**
     * The layout must be inflated before findComponents looks up the children, and findComponents
     * must run before any lateinit view is used below.
     */
    private fun setupComponents(){
        LayoutInflater.from(context).inflate(R.layout.view_picker_contribute, this, true)
        findComponents()

        val dH = DialogHelper
        val context = context

        iconThemeTint = dH.resolveAttributeData(context, R.attr.appThemeColor)

        // Allows up to 10 digits before the separator and the app-wide number of decimal places
        // after it.
        txt_contributeValue.digitsBeforeZero = 10
        txt_contributeValue.digitsAfterZero = NumberFormats.decimalPlaces

        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(Color.RED)

        setupIconChooseComponents()

        // A change to the start time, the end time or the next-day flag recomputes the hours
        // label.
        _intervalPicker.startTimeChanged.subscribe { value ->
            updateHours(_intervalPicker, lbl_Hours, null)
        }
        _intervalPicker.endTimeChanged.subscribe { value ->
            updateHours(_intervalPicker, lbl_Hours, null)
        }

        _intervalPicker.addEndNextDayCheckChangeListener { v, isChecked ->
            updateHours(_intervalPicker, lbl_Hours, null)
        }

        // Applies the bonus sign and label for the default type, because the property setter does
        // not run for an initial value.
        updateContributeType()

        lbl_insert_point.setOnClickListener {
            txt_contributeValue.appendDecimalSeparator()
        }

        // Tags are shown only when multiple jobs are enabled.
        tagsFieldView.visibility = if(PremiumManager.hasMultipleJobs()) View.VISIBLE else View.GONE

        setupCategory()

        // Passes on the launcher and fragment manager values held at this point; the property
        // setters handle later assignments.
        mediaManagerView.setImagePicker(imagePicker)
        mediaManagerView.setTakePictureLauncher(takePictureLauncher)
        mediaManagerView.setScannerLauncher(scannerLauncher)
        mediaManagerView.fragmentManager = fragmentManager
    }

    private fun setupIconChooseComponents(){

        imgView_icon.setOnClickListener {

            if (fragmentManager != null && imagePickerDialog == null) {

                imagePickerDialog = ItemPickerDialog()

                // When null comes back the previous icon is kept; otherwise the image is redrawn
                // with the theme tint. In both cases the dialog reference is cleared so the icon
                // can be tapped again.
                val pickImageListener: (DrawableTint?) -> Unit = {
                    image = it ?: image

                    it?.let {
                        imgView_icon.setImageDrawable(
                            it.createDrawableWithTint(
                                context,
                                iconThemeTint
                            )
                        )
                    }

                    imagePickerDialog = null
                }

                val pickerArgs = ItemPickerDialog.PickerArgs(
                    AppIcons.instance.catalog.allIcons,
                    image,
                    pickImageListener,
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
     * Does nothing until setupCategory has created the adapter. It rebuilds the list for the
     * current type and premium state, then selects the first item whose categoryValue equals
     * subtype. With no match, for example a null subtype against the empty "none" value, the
     * spinner selection is left unchanged.
     */
    internal fun updateCategories(subtype: String?){
        val adapter = this.adapter ?: return
        adapter.clear()

        val categories = if(PremiumManager.hasAdsRemoved())
            when(contributeType){
                ContributeType.bonus -> getBonusCategories()
                ContributeType.expense -> getExpensesCategories()
            }
        else
            getUnlockPremium()


        adapter.addAll(categories)

        var pos = -1
        for((index, category) in categories.withIndex()){
            if(category.categoryValue == subtype){
                pos = index

                break
            }
        }

        if(pos >= 0) spinner_category.setSelection(pos)
        adapter.notifyDataSetChanged()
    }

    /**
     * Bonus shows "+" in the sectorLine3 color and expense shows "-" in the expense color, each
     * with its own type label.
     */
    private fun updateContributeType(){
        when(contributeType){
            ContributeType.bonus -> {
                lbl_value_sign.text = "+"
                lbl_value_sign.setTextColor(DialogHelper.getColorInt(context, R.color.sectorLine3))
                lbl_contributeType.setText(R.string.week_contribute_bonus)
            }

            ContributeType.expense -> {
                lbl_value_sign.text = "-"
                lbl_value_sign.setTextColor(DialogHelper.getColorInt(context, R.color.expense))
                lbl_contributeType.setText(R.string.week_contribute_expense)
            }
        }
    }

    /**
     * Shows the length of the interval on date, minus the optional minusHours, formatted by
     * IntervalUtils, or "?" while the interval is invalid. For example, an eight-hour interval
     * with minusHours of 30 minutes is shown as seven and a half hours.
     */
    private fun updateHours(ddipi: DoubleDayIntervalPickerInterface,
                            view: TextView,
                            minusHours: Duration?){
        if(ddipi.isValid()) {
            var duration = ddipi.getInterval(date)
                .toDuration()

            if (minusHours != null)
                duration = duration.minus(minusHours)

            view.text = IntervalUtils.formatDurationWithSeparator(duration, context, true)
        }
        else
            view.text = "?"
    }

    override fun clearErrors() {
        _intervalPicker.clearErrors()
    }

    /**
     * Delegates to the media manager, which finishes any pending media work for the given event.
     */
    fun clearTemporalCache(event: BusinessEvent?){
        mediaManagerView.finishResidualActionsAsync(event)
    }

    override fun findErrors(): Boolean {
        return _intervalPicker.findErrors()
    }

    fun getAllTagsConfig(): Map<String, TagConfig>? {
        return tagsFieldView.allTagConfigs
    }
    fun setAllTagsConfig(tagConfigs: Map<String, TagConfig>) {
        tagsFieldView.allTagConfigs = tagConfigs
    }

    /**
     * Builds a new event from the current widget state, using startDate rather than date for the
     * interval. The paid flag is forced to false while the paid components are hidden. The "none"
     * category gives an empty subtype, and the subtype is null only when no CategoryItem is
     * selected.
     */
    fun getEvent(startDate: LocalDate): ContributeEvent{
        return ContributeEvent(
            getIntervalPicker().getInterval(startDate),
            getContribute(),
            contributeType,
            getSelectedCategory()?.categoryValue,
            BusinessEventExtras(
                image!!.colorId,
                note_picker.note,
                color,
                null
            ),
            if(isPayable()) switch_paid.isChecked else false,
            mediaManagerView.getVisibleMedia(false),
            extractID()
        )
    }

    fun getIntervalPicker(): DoubleDayIntervalPickerInterface{
        return _intervalPicker
    }

    fun getNote(): String{
        return note_picker.note ?: ""
    }

    override fun getPickerRelativeRootView(): RelativeLayout {
        return this
    }

    override fun getPickerRootView(): View {
        return this
    }

    /**
     * Expects the event to carry extras. The interval is set first so updateHours reads the new
     * times. The categories are rebuilt last, after the type changes, so the stored subtype is
     * looked up in the list for the right type.
     */
    fun insertEvent(contributeEvent: ContributeEvent){

        _intervalPicker.setIntervalTimes(contributeEvent.interval)

        val businessEventExtras = contributeEvent.extras!!

        image = AppIcons.instance.catalog
            .getIcon(businessEventExtras.imageId)
        imgView_icon.setImageDrawable(image!!.createDrawableWithTint(context, iconThemeTint))

        note_picker.note = businessEventExtras.note
        switch_paid.setCheckedImmediately(contributeEvent.isPaid)

        when(contributeEvent.type){
            ContributeType.bonus -> lbl_paid.setText(R.string.earned)
            ContributeType.expense -> lbl_paid.setText(R.string.spent)
        }

        // Only the magnitude is shown; getContribute adds the sign back from contributeType.
        txt_contributeValue.setText(NumberFormats.decimalFormat().format(abs(contributeEvent.contribute)))

        updateHours(_intervalPicker, lbl_Hours, null)

        contributeType = contributeEvent.type

        val tags = contributeEvent.eventId?.tags?.toList()

        // An event without an id leaves the current tag selection unchanged.
        if(tags != null)
            tagsFieldView.selectedTags = tags

        updateContributeType()
        updateCategories(contributeEvent.subtype)

        mediaManagerView.event = contributeEvent
    }

    /**
     * The answer depends only on the visibility that setPayable sets on the paid components.
     */
    fun isPayable(): Boolean{
        return container_paid_components.visibility == View.VISIBLE
    }

    override fun isValid(): Boolean{
        return _intervalPicker.isValid()
    }

    fun onPhotoUriPicked(uri: Uri?) {
        mediaManagerView.onPhotoUriPicked(uri)
    }

    fun onPhotoUriTaken(saved: Boolean) {
        mediaManagerView.onPhotoUriTaken(saved)
    }

    fun onScanDocumentUriTaken(scanResult: GmsDocumentScanningResult) {
        mediaManagerView.onScanDocumentUriTaken(scanResult)
    }

    fun setPayable(payable: Boolean){
        container_paid_components.visibility = if(payable) View.VISIBLE else View.GONE
    }

    /**
     * Goes through the fragmentManager setter, which also updates the tags field and the media
     * manager.
     */
    fun setPickerFragmentManager(fm: FragmentManager?){
        fragmentManager = fm
        mediaManagerView.fragmentManager = fm
    }
}
