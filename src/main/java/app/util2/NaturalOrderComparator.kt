package app.util2

/**
 * A string comparator that sorts text containing numbers in a natural order:
 *
 * 1. On each step, leading spaces and zeroes are skipped in both strings,
 *    counting the consecutive zeroes as a bias.
 *
 * 2. Where both strings continue with a digit, the runs of digits, dots
 *    and commas are compared character by character; a shorter run comes
 *    first, runs of equal length are ordered by their first differing
 *    character.
 *
 * 3. Otherwise the characters are compared by their code, so digits come
 *    before upper case letters, which come before lower case letters.
 *
 * 4. When both strings end at the same time, the tie is broken by the
 *    zero bias, then by length (shorter first) and finally by the
 *    lexicographic order of the strings.
 *
 * This sort is case-sensitive.
 */

class NaturalOrderComparator : Comparator<String?> {
    fun charAtOrNull(s: String, index: Int): Char =
            when {
                index >= s.length -> '\u0000'
                else -> s[index]
            }

    /**
     * Compares the two input strings, [str1] and [str2], and returns an
     * integer less than, equal to, or
     * greater than zero if [str1] is found, respectively, to be less
     * than, to match, or be greater than [str2].
     *
     * Note: See the description of this class [NaturalOrderComparator]
     * for the details.
     */
    private fun compareStrings(str1: String, str2: String): Int {
        // The two indexes advance separately, because skipping zeroes and spaces can consume a
        // different number of characters in each string.
        var ix1 = 0
        var ix2 = 0

        var ch1: Char
        var ch2: Char

        while (true) {

            /* Skip over leading zeroes and spaces */
            ch1 = charAtOrNull(str1, ix1)
            ch2 = charAtOrNull(str2, ix2)

            var bias1 = 0
            // Only zeroes directly before the next significant character count toward the bias.
            // For example, "007" gives 2 and "0 7" gives 0. The end marker stops the skip, because
            // it is neither a space nor '0'.
            while (Character.isSpaceChar(ch1) || ch1 == '0') {
                if (ch1 == '0') {
                    //One more leading zero
                    bias1++
                } else {
                    //Leading zeroes must be consecutive
                    bias1 = 0
                }
                ch1 = charAtOrNull(str1, ++ix1)
            }

            //Skip leading zeroes and spaces of the second string the same way
            var bias2 = 0
            while (Character.isSpaceChar(ch2) || ch2 == '0') {
                //counting zeros as well
                if (ch2 == '0') {
                    bias2++
                } else {
                    bias2 = 0
                }
                ch2 = charAtOrNull(str2, ++ix2)
            }

            //If both chars (str1 and str2) are Numbers
            if (Character.isDigit(ch1) && Character.isDigit(ch2)) {
                //do numbers comparison now
                val res = compareNumberRuns(str1.substring(ix1), str2.substring(ix2))
                // Equal runs fall through to compare the current characters, and the loop then
                // continues one position further. For example, "a9" against "a10" compares the run
                // "9" with "10", and the shorter run "9" comes first.
                if (res != 0) {
                    return res
                }
            }

            //If both chars (str1 and str2) are END of STRING ie: '\0'
            if (ch1 == 0.toChar() && ch2 == 0.toChar()) {
                // For example, "007" against "7" matches character by character until both end.
                // The bias is then 2 - 0 = 2, so "007" sorts after "7".
                return compareTieBreak(str1, str2, bias1, bias2)
            }

            // Characters are compared by UTF-16 code, so digits come before upper case letters,
            // which come before lower case letters.
            if (ch1 < ch2) {
                return -1
            } else if (ch1 > ch2) {
                return +1
            }
            ++ix1
            ++ix2
        }
    }

    /**
     * The bias difference decides first, then the length difference, then String.compareTo. Only
     * the sign of the result is meaningful.
     */
    fun compareTieBreak(a: String, b: String, bias1: Int, bias2: Int): Int {
        val bias = bias1 - bias2
        if (bias != 0) {
            return bias
        }
        if (a.length == b.length) {
            return a.compareTo(b)
        }
        return a.length - b.length
    }

    /**
     * Compares [first] and [second] as described in [NaturalOrderComparator];
     * a null value is compared as the text "null".
     */
    override fun compare(first: String?, second: String?): Int =
        compareStrings(first.toString(), second.toString())

    /**
     * Compares the runs of digits, dots and commas at the start of [a] and [b]
     * character by character. A run that ends earlier is the lesser one,
     * runs of equal length are ordered by their first differing character.
     */
    fun compareNumberRuns(a: String, b: String): Int {
        var index = 0
        var result = 0

        // The first differing character is remembered, but scanning continues, so a difference in
        // run length overrides it. For example, "19" against "100" first records 1 because '9' >
        // '0', then returns -1 when "19" ends.
        while (true) {
            // Get the current character from each string, 0 if at end
            val digitLeft = charAtOrNull(a, index)
            val digitRight = charAtOrNull(b, index)

            // If both digitLeft and digitRight are not numeric-related,
            // then break out of the loop and return the current result, if any.
            if (!isNumericChar(digitLeft) && !isNumericChar(digitRight)) {
                break
            }

            // The run that ends first is considered less.
            if (!isNumericChar(digitLeft)) {
                result = -1
                break
            } else if (!isNumericChar(digitRight)) {
                result = 1
                break
            }

            // If both strings have ended, break out of the loop and return the result.
            if (digitLeft == 0.toChar() && digitRight == 0.toChar()) {
                break
            }

            if (result == 0) {
                if (digitLeft < digitRight) {
                    result = -1
                } else if (digitLeft > digitRight) {
                    result = 1
                }
            }
            ++index
        }

        return result
    }

    /**
     * Dots and commas extend a run, so "1.5" and "1,5" are both runs of length 3 and are compared
     * by their characters.
     */
    fun isNumericChar(c: Char): Boolean =
            Character.isDigit(c) || c == '.' || c == ','
}
