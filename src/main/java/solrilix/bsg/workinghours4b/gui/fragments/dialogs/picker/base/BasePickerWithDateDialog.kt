/*
 * Adds a preset date and multi-day insertion on top of BasePickerDialog. Each show overload sets
 * or clears presetDate before delegating, so a date from an earlier showing of the same instance
 * does not carry over, and getPresetDate falls back to today. configDatePicker ties a date
 * picker's range selection to the premium check. getEventsToInsert expands a chosen range into one
 * event per day through an assembler the caller provides.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.billing.PremiumManager
import app.event.BusinessEvent as BaseEvent
import solrilix.bsg.calendar.gui.views.pickers.DatePickerView
import org.joda.time.LocalDate
import datepicker.DatePickerWrapper

abstract class BasePickerWithDateDialog : BasePickerDialog() {

    companion object {

        /**
         * Sets range picking on or off, sets maxDateRangeDays to 60, and installs the range
         * checker below.
         */
        fun configDatePicker(
            datePicker: DatePickerView,
            canPickRange: Boolean,
            fragmentManager: FragmentManager
        ) {
            datePicker.canPickRange = canPickRange
            datePicker.maxDateRangeDays = 60
            // The checker returns true when PremiumManager.hasAdsRemoved() is true; otherwise it
            // opens the paywall on the given fragment manager and returns false.
            datePicker.canPickRangeChecker = {
                if(PremiumManager.hasAdsRemoved()) {
                    true

                } else {
                    PremiumManager.showPaywall(fragmentManager)
                    false
                }
            }
        }
    }


    // null when no date was preset: today is used then
    private var presetDate: LocalDate? = null

    /**
     * "Today" is evaluated at each call, not when the dialog is shown.
     */
    protected fun getPresetDate(): LocalDate = presetDate ?: LocalDate.now()


    /**
     * Showing without a date clears any preset left from an earlier call.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        presetDate = null
        super.show(manager, tag)
    }

    /**
     * The manager must be non-null, or this throws.
     */
    open fun show(presetDate: LocalDate?, manager: FragmentManager?, tag: String?) {
        this.presetDate = presetDate
        super.show(manager!!, tag)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        presetDate = null
        return super.show(transaction, tag)
    }

    /**
     * Returns only the given event when isSingleDate is true, when no range is set, or when the
     * range starts and ends on the same day. Otherwise the given event is not returned, and
     * eventAssembler is called once for each day. For example, a range from day D to day D+2
     * yields three events, for D, D+1 and D+2. If the start falls after the end, the loop never
     * runs and the list is empty.
     */
    protected fun <T: BaseEvent> getEventsToInsert(
        event: T,
        isSingleDate: Boolean,
        datePickerWrapper: DatePickerWrapper,
        eventAssembler: (LocalDate) -> T
    ): Iterable<T> {

        return if(isSingleDate) {
            // just return this event for insertion
            // default behaviour
            listOf(event)

        } else {
            val dateRange = datePickerWrapper.datePicker.dateRange

            if(dateRange == null) {
                // no date range has been set
                listOf(event)

            } else if(dateRange.first == dateRange.second) {
                // default behaviour
                listOf(event)

            } else {
                // will now create an array list containing each event for each day comprised in
                // the date range

                val result = ArrayList<T>()

                var currentDate = dateRange.first
                // Both ends of the range are inclusive, since the loop also runs when currentDate
                // equals the end.
                while(currentDate.isBefore(dateRange.second) || currentDate.isEqual(dateRange.second)) {
                    result.add(eventAssembler(currentDate))

                    // move on
                    currentDate = currentDate.plusDays(1)
                }

                result
            }
        }
    }
}
