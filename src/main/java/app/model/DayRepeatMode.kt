/*
 * Maps integer codes to repeat modes; fromString returns null for non-numeric text or unknown
 * codes.
 */
package app.model

enum class DayRepeatMode(val code: Int) {
    EVERY_DAY_TOUCHED(0),
    START_DAY(1),
    END_DAY(2);

    companion object {
        fun fromCode(code: Int): DayRepeatMode? {
           return DayRepeatMode.values().find{it.code == code}
        }
        fun fromString(value: String): DayRepeatMode?  = try { fromCode(value.toInt()) } catch(ex: Exception) {  null }
    }

}
