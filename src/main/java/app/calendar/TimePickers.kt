/*
 * Shows a time picker and hands the chosen hour and minute to a callback as a Joda LocalTime. A
 * Material clock-face picker is used when a FragmentManager is given or can be derived from the
 * context. Otherwise the platform TimePickerDialog is shown, and with neither nothing appears. In
 * both cases is24Hours selects the clock format, and the picker opens at currentTime's hour and
 * minute with seconds dropped.
 */
package app.calendar

import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.TimePicker
import androidx.fragment.app.FragmentManager
import app.ui.util.FragmentManagers
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import org.joda.time.LocalTime

abstract class TimePickers {
    companion object {
        fun showTimePicker(
            currentTime: LocalTime,
            is24Hours: Boolean,
            context: Context?,
            onTimePicked: (LocalTime) -> Unit,
        ) = showTimePickerView(
            currentTime = currentTime,
            is24Hours = is24Hours,
            context = context,
            manager = null,
            onTimePicked = onTimePicked,
        )

        fun showTimePickerView(
            currentTime: LocalTime,
            is24Hours: Boolean,
            context: Context?,
            manager: FragmentManager?,
            onTimePicked: (LocalTime) -> Unit,
        ) {
            val builder = MaterialTimePicker.Builder()
            builder.setHour(currentTime.hourOfDay)
            builder.setMinute(currentTime.minuteOfHour)
            // Opens on the clock face rather than keyboard entry.
            builder.setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
            if(is24Hours) builder.setTimeFormat(TimeFormat.CLOCK_24H)
            else builder.setTimeFormat(TimeFormat.CLOCK_12H)

            val picker = builder.build()
            val fragmentManager = manager ?: context?.let { FragmentManagers.from(it) }

            // let returns the listener registration result, which is never null, so the dialog
            // fallback after ?: runs only when no FragmentManager was found.
            fragmentManager?.let {
                picker.show(it, "pick time from time picker view")
                picker.addOnPositiveButtonClickListener { view: View ->
                    notifyTimePicked(onTimePicked, picker, view)
                }
            }
                ?: context?.let { showTimePickerDialog(currentTime, is24Hours, it, onTimePicked) }
        }

        fun showTimePickerDialog(
            currentTime: LocalTime,
            is24Hours: Boolean,
            context: Context,
            onTimePicked: (LocalTime) -> Unit,
        ) {
            TimePickerDialog(
                context,
                StyledDialogFragment.timePickerTheme(),
                { timePicker, hours, minutes ->
                    notifyTimeSet(onTimePicked, timePicker, hours, minutes)
                },
                currentTime.hourOfDay,
                currentTime.minuteOfHour,
                is24Hours,
            ).show()
        }

        /**
         * Hour and minute are read from the picker when the button is pressed, so the callback
         * gets the final choice.
         */
        private fun notifyTimePicked(
            onTimePicked: (LocalTime) -> Unit,
            picker: MaterialTimePicker,
            view: View,
        ) = onTimePicked(LocalTime(picker.hour, picker.minute))

        /**
         * The platform dialog reports hours from 0 to 23 whatever the display format, so they map
         * directly onto LocalTime.
         */
        private fun notifyTimeSet(
            onTimePicked: (LocalTime) -> Unit,
            timePicker: TimePicker,
            hours: Int,
            minutes: Int,
        ) = onTimePicked(LocalTime(hours, minutes))
    }
}
