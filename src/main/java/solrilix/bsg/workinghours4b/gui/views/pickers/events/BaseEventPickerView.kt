/*
 * Provides an abstract RelativeLayout form that edits one BusinessEvent of type T, where
 * subclasses supply the child views through abstract properties and this class wires them
 * together. setupComponents must run once those views exist: it resolves the icon tint, opens an
 * icon picker when the icon is tapped, and recomputes the hours label whenever the interval
 * picker's start, end or next-day flag changes. setEvent pushes an event's interval, paid flag,
 * tags and extras into the views. The extract methods and read-only properties pull the note,
 * icon, color, tags and paid state back out, while validation and error display are passed to the
 * interval picker.
 */
package solrilix.bsg.workinghours4b.gui.views.pickers.events

import app.billing.PremiumManager
import app.ui.util.DialogHelper
import app.event.BusinessEvent
import app.events4.BusinessEventExtras as AbsenceExtras
import app.event.extras.EventExtras2
import app.events4.BusinessEventExtras
import app.events4.EventID
import app.helpers.AppIcons
import app.helpers.IntervalUtils
import app.tags.TagConfig
import app.ui.picker.ItemPickerDialog
import providers.PickerRootProvider
import pickers.PickerView
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.views.TagsFieldView
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayIntervalPickerInterface
import tint.DrawableTint
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.LocalTime

/**
 * Every child view may be null, so each accessor checks it and falls back to a default value or
 * does nothing.
 */
abstract class BaseEventPickerView<T : BusinessEvent> : RelativeLayout, PickerView, PickerRootProvider {
    /**
     * Resolved from the theme in setupComponents and applied to every icon drawable this class
     * creates.
     */
    private var iconThemeTint: Int = 0

    /**
     * Passed into both extras objects by the extract methods.
     */
    private var color: Int = 0
    private var date: LocalDate = LocalDate.now()
    /**
     * Holds the current icon, which starts as the catalog default and changes through setExtras or
     * an icon picked in the dialog; the extract methods read its colorId.
     */
    private var image: DrawableTint? = AppIcons.instance.catalog.defaultIcon
    /**
     * setupComponents makes this an oval filled with red; it is public so subclasses can display
     * it.
     */
    val colorShape = GradientDrawable()
    private var fragmentManager: FragmentManager? = null
    /**
     * Non-null while an icon picker is open, so repeated taps do not stack a second dialog; the
     * pick callback clears it.
     */
    private var imagePickerDialog: ItemPickerDialog? = null

    val allTagsConfig: Map<String, TagConfig>?
        get() {
            val frag = tagsFieldView
            return frag?.allTagConfigs
        }

    /**
     * Gives an empty string when there is no note picker or its note is null.
     */
    val note: String
        get() {
            val inpFrag = notePicker
            return if (inpFrag != null) {
                inpFrag.note ?: ""
            } else ""
        }

    /**
     * A checked switch only counts while the paid components are visible, so a hidden switch
     * always reads as unpaid.
     */
    val isPaid: Boolean
        get() {
            if (isPayable) {
                val chkBox = paidSwitch
                return chkBox?.isChecked == true
            }
            return false
        }

    /**
     * Only VISIBLE counts as payable; GONE, which setPayable(false) sets, and INVISIBLE both give
     * false.
     */
    val isPayable: Boolean
        get() {
            val paid = paidComponentsView
            return paid != null && paid.visibility == View.VISIBLE
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun onIconChooseClick(v: View) {
        // Opens the picker only when a fragment manager has been supplied and no picker is already
        // showing.
        if (getFragmentManager() != null && imagePickerDialog == null) {
            val dialog = ItemPickerDialog()
            imagePickerDialog = dialog
            val args = ItemPickerDialog.PickerArgs(
                AppIcons.instance.catalog.allIcons,
                image,
                { img ->
                    // A null pick (the picker closed without a choice) keeps the stored image and
                    // the icon view.
                    image = img ?: image
                    if(img != null) {
                        val view = iconImgView
                        if (view != null) {
                            view.setImageDrawable(img.createDrawableWithTint(context, iconThemeTint))
                        }
                    }
                    imagePickerDialog = null
                },
                iconThemeTint
            )
            dialog.showWithArgs(args, getFragmentManager(), "pick new icon from working event picker view")
        }
    }

    open fun getFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    private fun setImage(iconID: Int) {
        image = AppIcons.instance.catalog.getIcon(iconID)

        val imageView = iconImgView
        if (imageView != null) {
            // The new icon is drawn with the theme tint, the same way as a picked icon.
            imageView.setImageDrawable(image!!.createDrawableWithTint(context, iconThemeTint))
        }
    }

    private fun setNote(note: String?) {
        val notePicker = notePicker
        if (notePicker != null) {
            notePicker.note = note
        }
    }

    /**
     * Shows the interval's length minus dur. For example, 08:00 to 17:00 with dur of 30 minutes
     * shows 8h30, and with a null dur it shows 9h; every caller here passes null. An invalid
     * picker shows "?" in place of a duration.
     */
    private fun updateHours(intPicker: DoubleDayIntervalPickerInterface, hoursLbl: TextView, dur: Duration?) {
        if (intPicker.isValid) {
            val interval = (intPicker.getInterval(getDate())).toDuration()
            val duration: Duration = if (dur != null) {
                interval.minus(dur)
            } else interval

            val durationString = IntervalUtils.formatDurationWithSeparator(duration, context, true)
            hoursLbl.text = durationString
        } else {
            hoursLbl.text = "?"
        }
    }

    /**
     * Subclasses build the event from the current view contents for the given date.
     */
    abstract fun getEvent(date: LocalDate): T

    override fun getDate(): LocalDate {
        return date
    }

    override fun setDate(date: LocalDate) {
        this.date = date
    }

    /**
     * Also hands the manager to the tags view so it can open its own dialogs; it goes through
     * getFragmentManager, so a subclass override decides what the tags view receives.
     */
    open fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
        val tagsView = tagsFieldView
        tagsView?.fragmentManager = getFragmentManager()
    }

    abstract fun setPickerFragmentManager(fragmentManager: FragmentManager?)

    /**
     * A null map is ignored, which keeps the tag configs the view already has.
     */
    fun setAllTagsConfig(allTagsConfig: Map<String, TagConfig>?) {
        if (allTagsConfig != null) {
            val frag = tagsFieldView
            frag?.allTagConfigs = allTagsConfig
        }
    }

    /**
     * Open so subclasses can read further extra fields after the icon and note are set.
     */
    open fun setExtras(extras: EventExtras2) {
        setImage(extras.iconId)
        setNote(extras.note)
    }

    open fun setupComponents() {
        // Must be resolved before any icon drawable is built, since all of them use this tint.
        iconThemeTint = DialogHelper.resolveAttributeData(context, R.attr.iconsThemeTint)
        colorShape.shape = GradientDrawable.OVAL
        colorShape.setColor(Color.RED)

        val image = iconImgView

        if (image != null) {
            image.setOnClickListener { v -> onIconChooseClick(v) }
        }

        val intPicker = intervalPicker
        if (intPicker != null) {
            val hoursLabel = hoursLabel
            if (hoursLabel != null) {
                // Each of the three listeners recomputes the whole label from the picker's current
                // state.
                intPicker.startTimeChanged.subscribe { startTime: LocalTime ->
                    updateHours(intPicker, hoursLabel, null)
                }
                intPicker.endTimeChanged.subscribe { endTime: LocalTime ->
                    updateHours(intPicker, hoursLabel, null)
                }
                intPicker.addEndNextDayCheckChangeListener(fun(_: CompoundButton, _: Boolean) {
                    updateHours(intPicker, hoursLabel, null)
                })
            }
        }

        val tagsFrag = tagsFieldView
        // The tags field only shows when multiple jobs are available.
        tagsFrag?.visibility = if (PremiumManager.hasMultipleJobs()) View.VISIBLE else View.GONE
    }

    fun setPayable(payable: Boolean) {
        val paid = paidComponentsView
        if (paid != null) {
            paid.visibility = if (payable) View.VISIBLE else View.GONE
        }
    }

    /**
     * A form with no interval picker is never valid.
     */
    override fun isValid(): Boolean {
        val intervalPicker = intervalPicker
        if (intervalPicker != null && intervalPicker.isValid) {
            return true
        }
        return false
    }

    override fun clearErrors() {
        val intervalPicker = intervalPicker
        if (intervalPicker != null) {
            intervalPicker.clearErrors()
        }
    }

    /**
     * Reports no errors when there is no interval picker.
     */
    override fun findErrors(): Boolean {
        var result = false
        val intervalPicker = intervalPicker
        if (intervalPicker != null) {
            result = intervalPicker.findErrors()
        }
        return result
    }

    open fun setEvent(event: T) {
        val pickerFrag = intervalPicker
        if (pickerFrag != null) {
            // The times are set before the label update so the label reflects the new interval.
            pickerFrag.setIntervalTimes(event.interval)

            val hoursLabel = hoursLabel
            if (hoursLabel != null) {
                updateHours(pickerFrag, hoursLabel, null)
            }
        }

        val paidSwitch = paidSwitch
        if (paidSwitch != null) {
            paidSwitch.isChecked = event.isPaid
        }

        val details = event.details

        // Null details or tags leave the current tag selection unchanged.
        val swList = details?.tags?.toList()

        if (swList != null) {
            val tagsView = tagsFieldView
            if (tagsView != null) {
                tagsView.selectedTags = swList
            }
        }

        // Null extras leave the icon and note as they were.
        val extras = event.extras
        if (extras != null) {
            setExtras(extras)
        }
    }

    fun extractExtras(): BusinessEventExtras {
        val img = image!!.colorId
        val note = note
        val color = color
        return BusinessEventExtras(img, note, color, null)
    }

    /**
     * AbsenceExtras is an import alias of BusinessEventExtras, so this builds the same type as
     * extractExtras with the same values, using the three-argument constructor.
     */
    fun extractAbsenceExtras(): AbsenceExtras {
        val image = image!!.colorId
        val note = note
        val color = color
        return AbsenceExtras(image, note, color)
    }

    fun extractID(): EventID? {
        val frag = tagsFieldView
        val tags = frag?.selectedTags
        // A missing or empty tag selection gives a null ID, and any other selection gives an
        // EventID built from the selected tags.
        return if (tags == null || tags.isEmpty()) null else EventID.create(tagsFieldView!!.selectedTags)
    }

    /**
     * Subclasses return their own child views; a null value makes the matching feature a no-op in
     * this class.
     */
    abstract val notePicker: NotePickerView?

    abstract val iconImgView: ImageView?

    abstract val hoursLabel: TextView?

    abstract val paidSwitch: CompoundButton?

    abstract val tagsFieldView: TagsFieldView?

    abstract val intervalPicker: DoubleDayIntervalPickerInterface?

    abstract val paidComponentsView: View?

    override fun getPickerRelativeRootView(): RelativeLayout? {
        // The form itself serves as the root view for pickers.
        return this
    }

    override fun getPickerRootView(): View? {
        return this
    }
}
