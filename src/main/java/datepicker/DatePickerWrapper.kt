package datepicker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import org.joda.time.LocalDate
import pickers.PickerView
import solrilix.bsg.calendar.gui.views.pickers.DatePickerView

/**
 * The body of a picker dialog: a date picker above the given picker, both in one scroll view. The
 * date picked above is the picker's date, and the picker's checks are the wrapper's.
 */
class DatePickerWrapper(context: Context, private val picker: PickerView) : PickerView {

    val datePicker = DatePickerView(context, null)

    val scrollViewPicker = ScrollView(context)

    /**
     * The manager the date picker shows its own dialogs with.
     */
    var pickerFragmentManager: FragmentManager?
        get() = datePicker.fragmentManager
        set(value) {
            datePicker.fragmentManager = value
        }

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(datePicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        column.addView(picker.pickerRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        scrollViewPicker.addView(column)

        picker.date = datePicker.date
        datePicker.setOnDateChangedListener { date -> picker.date = date }
    }

    override fun getPickerRootView(): View = scrollViewPicker

    override fun getPickerRelativeRootView(): RelativeLayout? = picker.pickerRelativeRootView

    override fun findErrors(): Boolean = picker.findErrors()

    override fun isValid(): Boolean = picker.isValid

    override fun clearErrors() {
        picker.clearErrors()
    }

    override fun getDate(): LocalDate = datePicker.date

    override fun setDate(date: LocalDate) {
        datePicker.date = date
    }
}
