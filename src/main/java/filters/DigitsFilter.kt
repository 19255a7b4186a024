package filters

import android.text.InputFilter
import android.text.Spanned

/**
 * Rejects an edit that would leave more than digitsBeforeZero characters before the decimal
 * separator (',' or '.') or more than digitsAfterZero after it. Both limits start unlimited.
 */
class DigitsFilter : InputFilter {

    var digitsBeforeZero = Int.MAX_VALUE
    var digitsAfterZero = Int.MAX_VALUE

    override fun filter(source: CharSequence, start: Int, end: Int,
                        dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The text as it would be after the edit.
        val result = dest.subSequence(0, dstart).toString() +
                source.subSequence(start, end) +
                dest.subSequence(dend, dest.length)

        val separator = result.indexOfFirst { it == ',' || it == '.' }
        val before = if (separator < 0) result.length else separator
        val after = if (separator < 0) 0 else result.length - separator - 1

        // Returning "" rejects the incoming text; returning null accepts it unchanged.
        return if (before > digitsBeforeZero || after > digitsAfterZero) "" else null
    }
}
