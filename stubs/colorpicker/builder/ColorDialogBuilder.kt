// Stand-in for the colour dialog builder of a colour-picker library no registry here serves.
// It builds a plain AlertDialog that offers the initial colour and a few preset colours (density
// hues spaced evenly round the colour wheel, plus black and white unless compact) as a single-choice
// list, and hands the chosen colour to the positive button's listener.
package colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import colorpicker.view.ColorWheelView

fun interface ColorPickerClickListener {
    fun onClick(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int>?)
}

class ColorDialogBuilder private constructor(private val context: Context, private val theme: Int) {
    private var initialColor = Color.WHITE
    private var wheelType = ColorWheelView.WheelType.FLOWER
    private var compact = false
    private var density = 8
    private var positiveText: CharSequence? = null
    private var positiveListener: ColorPickerClickListener? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    fun initialColor(color: Int) = apply { initialColor = color }

    /**
     * The type is kept but never read, so FLOWER and CIRCLE give the same list dialog; in the
     * library it picks how the wheel is drawn.
     */
    fun wheelType(type: ColorWheelView.WheelType) = apply { wheelType = type }

    fun compact() = apply { compact = true }

    fun density(count: Int) = apply { density = count.coerceAtLeast(1) }

    fun positiveButton(text: CharSequence, listener: ColorPickerClickListener) = apply {
        positiveText = text
        positiveListener = listener
    }

    fun negativeButton(text: CharSequence, listener: DialogInterface.OnClickListener) = apply {
        negativeText = text
        negativeListener = listener
    }

    private fun presetColors(): Array<Int> {
        val colors = LinkedHashSet<Int>()
        colors.add(initialColor)
        for (i in 0 until density) {
            colors.add(Color.HSVToColor(floatArrayOf(360f * i / density, 1f, 1f)))
        }
        if (!compact) {
            colors.add(Color.BLACK)
            colors.add(Color.WHITE)
        }
        return colors.toTypedArray()
    }

    fun build(): AlertDialog {
        val colors = presetColors()
        val labels = colors.map { color ->
            val label = SpannableString("\u25A0 " + String.format("#%06X", 0xFFFFFF and color))
            label.setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            label
        }.toTypedArray<CharSequence>()
        var selected = 0
        val builder = AlertDialog.Builder(context, theme)
            .setSingleChoiceItems(labels, selected) { _, which -> selected = which }
        positiveListener?.let { listener ->
            builder.setPositiveButton(positiveText) { dialog, _ -> listener.onClick(dialog, colors[selected], colors) }
        }
        negativeListener?.let { builder.setNegativeButton(negativeText, it) }
        return builder.create()
    }

    companion object {
        fun create(context: Context, theme: Int) = ColorDialogBuilder(context, theme)
    }
}
