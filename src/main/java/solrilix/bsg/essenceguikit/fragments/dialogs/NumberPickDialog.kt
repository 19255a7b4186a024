/*
 * A picker dialog for editing a decimal number in a DecimalEditText inflated from
 * R.layout.number_pick. The setters only store values. onCreatePickerView copies them into the
 * input once, so they must be called before the dialog is shown. The base class calls
 * customizeDialog, then onCreatePickerView, then findPickerView. When OK is pressed, onPicked
 * passes the entered number to the callback and reports whether the dialog may close.
 */
package solrilix.bsg.essenceguikit.fragments.dialogs

import solrilix.bsg.workinghours4b.R
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog.Builder
import androidx.fragment.app.FragmentManager
import solrilix.bsg.essenceguikit.views.DecimalEditText
import pickers.PickerView

class NumberPickDialog : PickerDialogFragment() {
    companion object {
        /**
         * Appends a decimal separator to the input; the clicked view is not used.
         */
        private fun clearNumberInput(f: NumberPickDialog, v: View) = f.numberInput.appendDecimalSeparator()
    }

    private lateinit var numberInput: DecimalEditText
    private lateinit var decimalPointView: View
    private var title: String? = null
    private var number = 0.0
    private var pickedCallback: ((Double) -> Unit)? = null
    private var integerOnly = false
    private var iconRes = 0
    private var minValue = Double.MIN_VALUE
    private var maxValue = Double.MAX_VALUE
    private var digitsBeforeZero = Int.MAX_VALUE
    private var digitsAfterZero = Int.MAX_VALUE

    /**
     * A null title leaves the dialog without one, and an iconRes of 0 sets no icon.
     */
    override fun customizeDialog(builder: Builder) {
        builder.setTitle(title)
        if (iconRes != 0) {
            builder.setIcon(iconRes)
        }
    }

    override fun findPickerView(v: View): PickerView {
        return numberInput
    }

    override fun onCreatePickerView(): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.number_pick, null)
        setupComponents(view)

        return view
    }

    /**
     * The callback runs before the numeric check, so it is also called when the false result keeps
     * the dialog open.
     */
    override fun onPicked(): Boolean {
        pickedCallback?.invoke(numberInput.number)

        return numberInput.isNumeric()
    }

    fun setDigitsAfterZero(digits: Int) {
        digitsAfterZero = digits
    }

    fun setDigitsBeforeZero(digits: Int) {
        digitsBeforeZero = digits
    }

    fun setIconRes(iconRes: Int) {
        this.iconRes = iconRes
    }

    fun setIntegerOnly(integerOnly: Boolean) {
        this.integerOnly = integerOnly
    }

    fun setMinValue(minValue: Double) {
        this.minValue = minValue
    }

    /**
     * Used only when the picker view is built. After that, call setNumber on the input itself to
     * change the value.
     */
    fun setNumber(number: Double) {
        this.number = number
    }

    fun setPickedCallback(callback: ((Double) -> Unit)?) {
        pickedCallback = callback
    }

    fun setTitleText(title: String?) {
        this.title = title
    }

    private fun findComponents(view: View) {
        numberInput = view.findViewById(R.id.number_input)
        decimalPointView = view.findViewById(R.id.decimal_point)
    }

    fun showPicker(fragmentManager: FragmentManager) {
        // Every instance is shown under this same fixed fragment tag.
        show(fragmentManager, "TAG_NUMBER_PICK")
    }

    /**
     * The views must be found before the listener and the input settings are applied, because
     * numberInput and decimalPointView are lateinit. The digit limits and integer mode are applied
     * before the initial number is written.
     */
    private fun setupComponents(view: View) {
        findComponents(view)

        decimalPointView.setOnClickListener { clearNumberInput(this, it) }

        numberInput.digitsBeforeZero = digitsBeforeZero
        numberInput.digitsAfterZero = digitsAfterZero
        numberInput.setIntegerOnly(integerOnly)
        numberInput.number = number
    }
}
