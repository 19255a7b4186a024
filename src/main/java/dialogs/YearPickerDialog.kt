package dialogs

import android.content.Context
import android.content.DialogInterface
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment

/**
 * A number wheel between two bounds (years, or any other whole numbers). OK reports the number
 * shown, Cancel only closes. One instance can be shown again with other bounds.
 */
class YearPickerDialog(context: Context) : AlertDialog(context, StyledDialogFragment.getDialogTheme()) {

    private val picker = NumberPicker(context)
    private var listener: YearPickerListener? = null

    init {
        picker.wrapSelectorWheel = false
        setView(picker)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            listener?.onYearPicked(picker.value)
        }
        setButton(BUTTON_NEUTRAL, context.getString(android.R.string.cancel), null as DialogInterface.OnClickListener?)
    }

    /** current is clamped to min..max. */
    fun show(min: Int, max: Int, current: Int, listener: YearPickerListener) {
        this.listener = listener
        picker.minValue = min
        picker.maxValue = max
        picker.value = current.coerceIn(min, max)
        show()
    }
}
