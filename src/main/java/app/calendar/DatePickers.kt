/*
 * Shows date and date-range pickers and hands the chosen values to callers as Joda LocalDates.
 * Single dates go through a Material picker when a FragmentManager is given or can be derived from
 * the context, and through the platform DatePickerDialog otherwise; range picking has no such
 * fallback. When it is enabled with a callback, the negative button opens the range picker with
 * the same date and range, optionally gated by a guard. Material values arrive as milliseconds and
 * are read back as dates in UTC.
 */
package app.calendar

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.DatePicker
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import app.ui.util.FragmentManagers
import solrilix.bsg.workinghours4b.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime

abstract class DatePickers {
    companion object {
        fun showDatePicker(
            currentDate: LocalDate,
            context: Context?,
            onDatePicked: (LocalDate) -> Unit,
        ) = showDatePickerView(
            currentDate = currentDate,
            range = null,
            hasNegative = false,
            context = context,
            manager = null,
            onDatePicked = onDatePicked,
            onNegativeCallback = null,
            negativeGuard = null,
        )

        fun showDatePickerDialog(
            currentDate: LocalDate,
            context: Context,
            onDatePicked: (LocalDate) -> Unit,
        ) {
            // The platform dialog counts months from 0, so monthOfYear is lowered by one here and
            // notifyDatePicked raises it again; March is passed as 2.
            DatePickerDialog(
                context,
                StyledDialogFragment.Companion.defaultTheme(),
                { picker: DatePicker, year: Int, month: Int, day: Int ->
                    notifyDatePicked(onDatePicked, picker, year, month, day)
                },
                currentDate.year,
                currentDate.monthOfYear - 1,
                currentDate.dayOfMonth,
            ).show()
        }

        fun showDatePickerView(
            currentDate: LocalDate,
            range: kotlin.Pair<LocalDate, LocalDate>?,
            hasNegative: Boolean,
            context: Context?,
            manager: FragmentManager?,
            onDatePicked: (LocalDate) -> Unit,
            onNegativeCallback: ((kotlin.Pair<LocalDate, LocalDate>) -> Unit)?,
            negativeGuard: (() -> Boolean)?,
        ) {
            val builder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
            val calendarConstraintsBuilder: CalendarConstraints.Builder =
                CalendarConstraints.Builder()
                    .setOpenAt(currentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis)
            // The selection and the opening month both use currentDate at midnight UTC, the form in
            // which the picker reports its dates.
            builder.setSelection(currentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis)
            builder.setCalendarConstraints(calendarConstraintsBuilder.build())
            // Without hasNegative no negative text is set here, and the negative listener below is
            // not attached either.
            if(hasNegative)builder.setNegativeButtonText(R.string.negative_button)

            val picker: MaterialDatePicker<Long> = builder.build()
            // An explicit manager wins; otherwise one is derived from the context. With neither,
            // the platform dialog is used, and with no context at all nothing is shown.
            val fragmentManager: FragmentManager? = manager ?: context?.let { FragmentManagers.from(it) }

            if(fragmentManager != null) {
                picker.show(fragmentManager, "pick date from date picker view")

                val onMillisDatePicked: (Long) -> Unit = { millis: Long ->
                    notifyMillisPicked(onDatePicked, millis)
                }
                // The untyped selection is cast to Long and read as a UTC date, so a UTC-midnight
                // value maps back to the same calendar day in any device time zone.
                picker.addOnPositiveButtonClickListener { value ->
                    notifyPicked(onMillisDatePicked, value)
                }

                // The listener needs both the flag and a callback; with the flag alone the
                // negative button gets no listener here.
                if(hasNegative && onNegativeCallback != null) {
                    picker.addOnNegativeButtonClickListener { view: View ->
                        onNegativeClicked(
                            negativeGuard,
                            currentDate,
                            range,
                            context,
                            manager,
                            onNegativeCallback,
                            view,
                        )
                    }
                }
            } else if(context != null) {
                showDatePickerDialog(currentDate, context, onDatePicked)
            }
        }

        fun showRangePicker(
            currentDate: LocalDate,
            range: kotlin.Pair<LocalDate, LocalDate>?,
            context: Context?,
            manager: FragmentManager?,
            onRangeDatePicked: (kotlin.Pair<LocalDate, LocalDate>) -> Unit,
        ) {
            val builder: MaterialDatePicker.Builder<Pair<Long, Long>> =
                MaterialDatePicker.Builder.dateRangePicker()
            // An existing range is selected at noon on each date in the default zone, which keeps
            // the same date when read in UTC for common offsets. In UTC+2, noon is 10:00 UTC on
            // that day. Without a range, the selection runs from currentDate to the next day at
            // UTC midnight.
            builder.setSelection(
                range
                    ?.let { dates ->
                        val clockTime = LocalTime(12, 0)
                        Pair(
                            dates.first.toDateTime(clockTime).millis,
                            dates.second.toDateTime(clockTime).millis,
                        )
                    }
                    ?: run {
                        val start = currentDate.toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
                        val end = currentDate.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).millis
                        Pair(start, end)
                    }
            )

            val picker = builder.build()
            val fragmentManager = manager ?: context?.let { FragmentManagers.from(it) }

            // With no manager and no derivable one, nothing is shown and onRangeDatePicked is
            // never called.
            fragmentManager?.let {
                picker.show(it, "pick range from date picker view")
                val onPairPicked: (Pair<*, *>) -> Unit = { pair: Pair<*, *> ->
                    notifyRangePicked(onRangeDatePicked, pair)
                }
                picker.addOnPositiveButtonClickListener { value ->
                    notifyRangeConfirmed(onPairPicked, value)
                }
            }
        }

        /**
         * Adds one to the dialog's 0-based month, so month 11 becomes December.
         */
        private fun notifyDatePicked(
            onDatePicked: (LocalDate) -> Unit,
            picker: DatePicker,
            year: Int,
            month: Int,
            day: Int,
        ) = onDatePicked(LocalDate(year, month + 1, day))

        /**
         * Millis are read as a date in UTC.
         */
        private fun notifyMillisPicked(
            onDatePicked: (LocalDate) -> Unit,
            millis: Long,
        ) = onDatePicked(LocalDate(millis, DateTimeZone.UTC))

        /**
         * The single-date Material picker built above emits a Long selection, which is what this
         * cast expects.
         */
        private fun notifyPicked(
            callback: (Long) -> Unit,
            value: Any?,
        ) = callback(value as Long)

        // the negative button opens the range picker unless the guard declines
        private fun onNegativeClicked(
            guard: (() -> Boolean)?,
            date: LocalDate,
            range: kotlin.Pair<LocalDate, LocalDate>?,
            context: Context?,
            manager: FragmentManager?,
            callback: (kotlin.Pair<LocalDate, LocalDate>) -> Unit,
            view: View,
        ) {
            // A null guard lets the range picker open; a guard returning false stops it.
            if(guard != null && !guard()) return
            showRangePicker(date, range, context, manager, callback)
        }

        /**
         * The range picker's selection is an androidx Pair; it is cast here before each end is
         * converted.
         */
        private fun notifyRangeConfirmed(
            callback: (Pair<*, *>) -> Unit,
            value: Any?,
        ) = callback(value as Pair<*, *>)

        /**
         * Both ends are read as Number and turned into dates in UTC. A null end
         * throws.
         */
        private fun notifyRangePicked(
            callback: (kotlin.Pair<LocalDate, LocalDate>) -> Unit,
            pair: Pair<*, *>,
        ) = callback(
            kotlin.Pair(
                LocalDate((pair.first as Number).toLong(), DateTimeZone.UTC),
                LocalDate((pair.second as Number).toLong(), DateTimeZone.UTC),
            )
        )
    }
}
