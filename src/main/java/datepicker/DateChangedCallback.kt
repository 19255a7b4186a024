package datepicker

import org.joda.time.LocalDate

/** Told the date a date picker now shows. */
typealias DateChangedCallback = (LocalDate) -> Unit
