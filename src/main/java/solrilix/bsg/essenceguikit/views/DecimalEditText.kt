/*
 * Text field for decimal numbers that also serves as a PickerView. Input is limited in three
 * layers: a DigitsKeyListener allows only digits, plus comma and dot unless integer-only mode is
 * on; DigitFilter rejects edits that would leave more than one separator, or any separator in
 * integer-only mode; digitsFilter holds the digit-count limits. Both comma and dot are accepted,
 * and normalizedText turns commas into dots before parsing. After each edit a TextWatcher clamps
 * the value to the optional minValue and maxValue read from XML, and gaining focus selects all
 * text that is non-numeric or zero.
 */
package solrilix.bsg.essenceguikit.views

import solrilix.bsg.workinghours4b.R
import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import filters.DigitsFilter
import pickers.PickerView
import kotlin.math.floor

@Suppress("UNUSED")
class DecimalEditText(context:Context, attrs:AttributeSet?) : AppCompatEditText(context, attrs), PickerView
{
    // Set in beforeTextChanged and cleared in afterTextChanged, so it is non-null only while an
    // edit is in progress.
    private var pendingText:Editable? = null
    // Owns the digitsBeforeZero and digitsAfterZero limits that the properties below read and
    // write.
    private val digitsFilter = DigitsFilter()

    // Optional bounds from XML; null means no clamping on that side.
    private var maxValue:Double? = null
    private var minValue:Double? = null

    private var integerOnly:Boolean = false

    init
    {
        // initialize installs the key listener and filters before readAttributes may call
        // setIntegerOnly and the digit setters.
        this.initialize()
        this.readAttributes(context, attrs)
    }

    override fun getPickerRootView(): View = this

    override fun getPickerRelativeRootView(): RelativeLayout? = null

    // Reports an error whenever the text cannot be parsed, including when it is empty.
    override fun findErrors(): Boolean = !isNumeric()

    fun isNumeric():Boolean
    {
        return try
        {
            if(normalizedText.isEmpty())
            {
                 false
            }
            else
            {
                normalizedText.toDouble()
                true
            }
        }
        catch (e:Exception)
        {
            e.printStackTrace()
            false
        }
    }

    fun moveCursorToEnd()
    {
        setSelection(text!!.length)
    }

    fun isIntegerOnly():Boolean = integerOnly

    /**
     * If the new value is true and if Decimal digits are greater than 0, then decimal digits
     * will be automatically set to 0.
     */
    fun setIntegerOnly(enabled:Boolean)
    {
        // Stored before updateKeyListener, which reads this flag to pick the allowed characters.
        integerOnly = enabled

        updateKeyListener()

        if(enabled)
        {
            digitsAfterZero = 0
        }
    }

    val normalizedText:String
        get() = text.toString().replace(",", ".")

    var digitsAfterZero:Int
        get() = digitsFilter.digitsAfterZero
        set(newValue:Int)
        {
            digitsFilter.digitsAfterZero = newValue
        }

    var digitsBeforeZero:Int
        get() = digitsFilter.digitsBeforeZero
        set(newValue:Int)
        {
            digitsFilter.digitsBeforeZero = newValue
        }

    fun appendDecimalSeparator():Boolean
    {
        if(isIntegerOnly())
        {
            return false
        }

        // Both ',' and '.' count, so "1,5" already blocks a second separator.
        if(countDecimalSeparators(text.toString()) > 0)
        {
            return false
        }

        // Always inserts a dot at the cursor, which normalizedText parses unchanged.
        editableText.insert(this.selectionStart, ".")
        return true
    }

    var number:Double
        get() {
            // Parsing text such as "." throws here, while safeNumber returns 0.0 instead.
            return if (normalizedText.isEmpty()) 0.0 else normalizedText.toDouble()
        }
        set(value) {
            editableText.clear()
            // Whole values are written without a fraction: 3.0 becomes "3", while 2.5 stays "2.5".
            val text = if(value == floor(value))
            {
                value.toLong().toString()
            }
            else
            {
                value.toString()
            }
            // Each character is inserted separately, so every one passes through the input filters
            // and triggers the text watcher.
            for(c in text.toList())
            {
                editableText.insert(editableText.length, c.toString())
            }
        }

    val safeNumber:Double
        get() = normalizedText.toDoubleOrNull() ?: 0.0

    fun getIntNumber():Int
    {
        // toInt truncates toward zero, so 7.9 gives 7.
        return number.toInt()
    }
    fun setIntNumber(newValue:Int)
    {
        number = newValue.toDouble()
    }

    var longNumber:Long
        get() = number.toLong()
        set(newValue:Long)
        {
            number = newValue.toDouble()
        }

    fun getFloatNumber():Float
    {
        return number.toFloat()
    }
    fun setFloatNumber(newValue:Float)
    {
        number = newValue.toDouble()
    }




    private inner class DigitFilter : InputFilter
    {
        override fun filter(source: CharSequence, start: Int, end: Int,
                            dest: Spanned, dstart: Int, dend: Int): CharSequence?
        {
            // The part of dest being replaced is left out, so only separators that remain in the field count.
            val resString: String = source.subSequence(start, end).toString() +
                    dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length).toString()

            // Only the separator count matters, so the order of the pieces is irrelevant. For
            // example, typing "," into "1.5" gives a count of 2 and is rejected.
            val separatorsCount:Int = countDecimalSeparators(
                    resString)

            if(separatorsCount > 1)
            {
                // An empty result discards the typed text, while returning null below accepts it
                // unchanged.
                return ""
            }

            if(isIntegerOnly() && (separatorsCount > 0))
            {
                return ""
            }

            return null
        }
    }

    private fun readAttributes(context:Context, attrs:AttributeSet?)
    {
        if(attrs == null)
        {
            return
        }

        val a:TypedArray = context.obtainStyledAttributes(
          attrs, R.styleable.DecimalEditText, 0, 0)


        if(a.hasValue(R.styleable.DecimalEditText_integerOnly))
        {
            this.setIntegerOnly(
              a.getBoolean(R.styleable.DecimalEditText_integerOnly, false))
        }

        if(a.hasValue(R.styleable.DecimalEditText_digitsBeforeZero))
        {
            this.digitsBeforeZero = a.getInt(R.styleable.DecimalEditText_digitsBeforeZero, 10)
        }

        // When integerOnly is also set, this attribute overrides the 0 that setIntegerOnly stored
        // just before.
        if(a.hasValue(R.styleable.DecimalEditText_digitsAfterZero))
        {
            this.digitsAfterZero = a.getInt(R.styleable.DecimalEditText_digitsAfterZero,
                    10)
        }

        if(a.hasValue(R.styleable.DecimalEditText_maxValue))
        {
            // Read from XML as a float and widened to Double.
            maxValue = a.getFloat(R.styleable.DecimalEditText_maxValue, 0f).toDouble()
        }
        if(a.hasValue(R.styleable.DecimalEditText_minValue))
        {
            minValue = a.getFloat(R.styleable.DecimalEditText_minValue, 0f).toDouble()
        }

        a.recycle()
    }

    private fun initialize()
    {
        updateKeyListener()

        // DigitFilter runs first, then digitsFilter with its digit limits.
        this.filters = arrayOf<InputFilter>(
                DigitFilter(), digitsFilter
        )

        this.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> this.onFocusChanged(hasFocus) }

        this.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if(pendingText!!.isEmpty())
                {
                    // Posted so the cursor moves only after the current edit has finished.
                    this@DecimalEditText.post { moveCursorToEnd() }
                }

                pendingText = null

                // Max is checked before min. With maxValue 10, typing "25" sets number to 10.0 and
                // the text to "10". Writing number edits the text again, so the watcher runs
                // nested with the clamped value.
                maxValue?.also {
                    if(safeNumber > it)
                    {
                        number = it
                    }
                }

                minValue?.also {
                    if(safeNumber < it)
                    {
                        number = it
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                pendingText = text
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun onFocusChanged(hasFocus:Boolean)
    {
        if(!hasFocus)
        {
            return
        }

        // Non-zero numeric text keeps the cursor so the user can edit it. Zero or non-numeric text
        // is fully selected, so the next keystroke replaces it.
        if(this.isNumeric())
        {
            if(this.number == 0.0)
            {
                // Posted so the selection is made after the focus change has been handled.
                this.post { this.selectAll() }
            }
            return
        }

        this.post { this.selectAll() }
    }

    private fun updateKeyListener()
    {
        // Neither mode allows a minus sign, so negative numbers cannot be typed.
        keyListener = if(integerOnly)
        {
            DigitsKeyListener.getInstance("0123456789")
        }
        else
        {
            DigitsKeyListener.getInstance("0123456789,.")
        }
    }

    companion object
    {
        // Counts commas and dots together: "1,2.3" gives 2.
        private fun countDecimalSeparators(number:String):Int
        {
            var res = 0
            for(i in 0 until number.length)
            {
                val c = number[i]
                if(c == ',' || c == '.')
                {
                    res++
                }
            }
            return res
        }
    }
}
