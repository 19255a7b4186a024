/*
 * Shows a dialog that wraps a date-interval picker with preset chips for today and for the
 * current, next or previous week, month or year. The companion's showDialog builds the dialog,
 * seeds the picker with either the current or the initial interval, wraps the caller's callback in
 * a listener, and shows it. Presets write start and end straight into the picker. The week presets
 * read startDayOfWeek, so it must be set before those chips are tapped. After show() replaces the
 * OK handler, the listener fires only once validation passes, and the dialog then dismisses
 * itself.
 */
package app.calendar.dialogs

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import ui.binding.IntervalChipsBinding
import app.calendar.WeekHelper
import app.custom.DateRange as MutableDateRange
import solrilix.bsg.calendar.gui.views.pickers.DatesIntervalPickerView
import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment
import app.model.WeekDay
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class DatesIntervalDialog(
    context: Context,
    startDate: LocalDate? = null,
    endDate: LocalDate? = null,
    providesOptionalInterval: Boolean = false
): AlertDialog(
    context, StyledDialogFragment.getDialogTheme()
) {
    companion object
    {
        fun showDialog(
            interval: MutableDateRange,
            initialInterval: MutableDateRange,
            providesOptionalInterval: Boolean,
            @DrawableRes icon: Int,
            @StringRes title: Int,
            startDateOfWeek: WeekDay,
            context: Context,
            onIntervalPicked: (MutableDateRange) -> Unit
        )
        {
            // The constructor's init already calls setDates with nulls, so the call below
            // overwrites that with the caller's interval and optional flag.
            val dialog = DatesIntervalDialog(context)
            dialog.setStartDayOfWeek(startDateOfWeek)
            dialog.setDates(interval.start, interval.end, providesOptionalInterval)
            // With no dates set, the picker starts from the initial bounds and both ends are
            // checked.
            if(interval.start==null && interval.end==null)
            {
                // Both ends are checked here, so the picker opens with the initial bounds active
                // rather than an empty, unchecked interval.
                dialog.picker.setStartDate(initialInterval.start)
                dialog.picker.setEndDate(initialInterval.end)
                dialog.picker.setStartChecked(true)
                dialog.picker.setEndChecked(true)
            }
            else // at least one date is set
            {
                dialog.picker.setStartDate(interval.start)
                dialog.picker.setEndDate(interval.end)
            }

            dialog.setIcon(icon)
            dialog.setTitle(title)
            // The raw callback is wrapped so that a null selection or an exception from the caller
            // cannot escape into the dialog's click handling.
            dialog.setListener(PickedIntervalListener(onIntervalPicked))

            dialog.show()
        }

        private class PickedIntervalListener(
            private val onIntervalPicked: (MutableDateRange) -> Unit
        ): DatesIntervalListener
        {
            override fun onDatesIntervalSet(
                view: DatesIntervalPickerView,
                selectedDates: MutableDateRange?
            )
            {
                // A null selection is dropped silently, so the callback only ever receives a
                // non-null range.
                if (selectedDates != null)
                {
                    try
                    {
                        onIntervalPicked.invoke(selectedDates)
                    }
                    catch (e: Exception)
                    {
                        // The exception is printed and swallowed, so onOkClicked still reaches
                        // dismiss() even when the callback fails.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * This is assigned in initViews during init, and picker reads through it, so picker must not
     * be accessed before initViews runs.
     */
    private lateinit var binding: IntervalChipsBinding
    private var listener: DatesIntervalListener?=null
    private var startDayOfWeek = WeekDay.MONDAY

    /**
     * This block sits after the field declarations because Kotlin runs initializers in order, so
     * listener and startDayOfWeek already hold their defaults here.
     */
    init
    {
        initViews()
        setDates(startDate, endDate, providesOptionalInterval)
    }

    val picker: DatesIntervalPickerView
        get()=binding.datesIntervalPickerDipd

    private fun initViews()
    {
        binding = IntervalChipsBinding.inflate(LayoutInflater.from(context))
        setView(binding.root)
        // Both buttons get null listeners, so they use AlertDialog's default dismiss-on-click
        // behaviour until show() replaces the positive one.
        setButton(BUTTON_NEUTRAL, context.getString(android.R.string.cancel), null as DialogInterface.OnClickListener?)
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), null as DialogInterface.OnClickListener?)

        binding.chipSix.setOnClickListener {
            onThisMonthClicked(it)
        }
        binding.chipThree.setOnClickListener {
            onPreviousMonthClicked(it)
        }
        binding.chipOne.setOnClickListener {
            onNextMonthClicked(it)
        }
        binding.chipSeven.setOnClickListener {
            onThisWeekClicked(it)
        }
        binding.chipFour.setOnClickListener {
            onPreviousWeekClicked(it)
        }
        binding.chipTwo.setOnClickListener {
            onNextWeekClicked(it)
        }
        binding.chipEight.setOnClickListener {
            onThisYearClicked(it)
        }
        binding.chipFive.setOnClickListener {
            onPreviousYearClicked(it)
        }
        binding.chipNine.setOnClickListener {
            onTodayClicked(it)
        }
    }

    private fun onOkClicked(view: View)
    {
        // The listener is notified, and the dialog closed, only when validateAndShowErrors returns
        // false; otherwise the dialog stays open.
        if(!picker.validateAndShowErrors())
        {
            listener?.onDatesIntervalSet(picker, picker.selectedDates)
            dismiss()
        }
    }

    private fun onNextMonthClicked(view: View)
    {
        // The base date is the picker's persistent start, or today if that is null. It is moved to
        // day 1 before plusMonths, so a base on the 31st of January gives the 1st of February and
        // not a clamped day.
        picker.persistentStartDate
            .run {
                // if we have a persistent date, take it. Otherwise, take today...
                this ?: LocalDate.now()
            }
            .withDayOfMonth(1)
            .plusMonths(1)
            .run {
                picker.setStartDate(this)
                // The end is the last day of the start's month; for February of a leap year that
                // is the 29th.
                picker.setEndDate(this.dayOfMonth().withMaximumValue())
            }
    }

    private fun onNextWeekClicked(view: View)
    {
        picker.persistentStartDate
            .run {
                // if we have a persistent date, take it. Otherwise, take today...
                this ?: LocalDate.now()
            }
            .plusWeeks(1)
            .run {
                // The week's bounds come from WeekHelper using the configured first weekday, and
                // its start and end are converted to LocalDate below.
                WeekHelper.weekInterval(
                    this, startDayOfWeek, false
                )
            }
            .run {
                picker.setStartDate(start.toLocalDate())
                picker.setEndDate(end.toLocalDate())
            }
    }

    private fun onPreviousMonthClicked(view: View)
    {
        picker.persistentStartDate
            .run {
                // if we have a persistent date, take it. Otherwise, take today...
                this ?: LocalDate.now()
            }
            .withDayOfMonth(1)
            .minusMonths(1)
            .run {
                picker.setStartDate(this)
                picker.setEndDate(this.dayOfMonth().withMaximumValue())
            }
    }

    private fun onPreviousWeekClicked(view: View)
    {
        picker.persistentStartDate
            .run {
                // if we have a persistent date, take it. Otherwise, take today...
                this ?: LocalDate.now()
            }
            .minusWeeks(1)
            .run {
                WeekHelper.weekInterval(
                    this, startDayOfWeek, false
                )
            }
            .run {
                picker.setStartDate(start.toLocalDate())
                picker.setEndDate(end.toLocalDate())
            }
    }

    private fun onPreviousYearClicked(view: View)
    {
        picker.persistentStartDate
            .run {
                // if we have a persistent date, take it. Otherwise, take today...
                this ?: LocalDate.now()
            }
            .minusYears(1)
            .withDayOfYear(1)
            .run {
                picker.setStartDate(this)
                // The last day of the year is day 365 or 366, depending on whether the year is a
                // leap year.
                picker.setEndDate(this.dayOfYear().withMaximumValue())
            }
    }

    private fun onThisMonthClicked(view: View)
    {
        // Unlike the next and previous presets, this one always starts from today's month and
        // ignores the persistent start date.
        YearMonth.now()
            .toLocalDate(1) // first day of the month of now()
            .run {
                picker.setStartDate(this)
                picker.setEndDate(this.dayOfMonth().withMaximumValue())
            }
    }

    private fun onThisWeekClicked(view: View)
    {
        LocalDate.now()
            .run {
                WeekHelper.weekInterval(
                    this, startDayOfWeek, false
                )
            }
            .run {
                picker.setStartDate(start.toLocalDate())
                picker.setEndDate(end.toLocalDate())
            }
    }

    private fun onThisYearClicked(view: View)
    {
        LocalDate.now()
            .withDayOfYear(1)
            .run {
                picker.setStartDate(this)
                picker.setEndDate(this.dayOfYear().withMaximumValue())
            }
    }

    private fun onTodayClicked(view: View)
    {
        LocalDate.now()
            .run {
                picker.setStartDate(this)
                // Start and end are the same day, giving a one-day interval.
                picker.setEndDate(this)
            }
    }

    fun setDates(startDate: LocalDate?, endDate: LocalDate?, providesOptionalInterval: Boolean = false)
    {
        // The optional flag is applied before the dates are set on the picker.
        picker.setOptionalStartEnd(providesOptionalInterval)
        picker.setStartDate(startDate)
        picker.setEndDate(endDate)
    }

    fun setStartDayOfWeek(dayOfWeek: WeekDay)
    {
        this.startDayOfWeek = dayOfWeek
    }

    fun setListener(l: DatesIntervalListener?)
    {
        this.listener = l
    }

    override fun show()
    {
        super.show()
        // AlertDialog creates its buttons only in super.show(), so getButton returns null before
        // that point. Replacing the Button's own click listener skips the automatic dismiss, which
        // lets onOkClicked keep the dialog open on invalid input.
        this.getButton(BUTTON_POSITIVE)?.setOnClickListener {
            onOkClicked(it)
        }
    }

}
