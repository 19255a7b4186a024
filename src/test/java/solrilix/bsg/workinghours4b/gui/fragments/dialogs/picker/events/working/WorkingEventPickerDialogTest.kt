/*
 * Drives the working-hours picker dialog under Robolectric through four cases. A pause that falls
 * after the edited end is refused, and an interval saved as a named profile is stored and can be
 * loaded into a second picker. The total-earning calculator fills in the hourly cost under a comma
 * decimal locale, and confirming the date picker unchanged in a zone behind UTC keeps the day.
 * Each test opens the picker through show, sets views directly by id, and confirms through
 * clickPositive. Tests that change the default locale, zone or clock restore them in finally,
 * since those defaults are process-wide and would leak into later tests.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.localcache.LocalCache
import app.event2.WorkingEvent
import app.events4.BusinessEventExtras
import app.interval.PaidInterval
import app.interval2.WorkingInterval
import com.google.android.material.datepicker.MaterialDatePicker
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.calendar.gui.views.pickers.DatePickerView
import solrilix.bsg.essenceguikit.views.DecimalEditText
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.all
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.allFragments
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.profile.ProfileChooserDialog
import solrilix.bsg.workinghours4b.gui.views.pickers.interval.DoubleDayPaidIntervalPickerView

@RunWith(RobolectricTestRunner::class)
class WorkingEventPickerDialogTest {

    @Test
    fun workingHoursEndingBeforeThePauseAreRefusedWithItsMessage() {
        val main = SignedInMain.start("interval@example.com")
        val start = LocalDate(2026, 3, 10).toDateTimeAtStartOfDay()
        // Working from 8:00 to 16:00 at 12 an hour with a half-hour pause at 12:00 is valid until
        // the end is moved to 11:00 below.
        val event = WorkingEvent(
            WorkingInterval(
                normalInterval = PaidInterval(start.plusHours(8), start.plusHours(16), 12f),
                pause = PaidInterval(start.plusHours(12), start.plusHours(12).plusMinutes(30), 0f)
            ),
            BusinessEventExtras(5, "site A")
        )
        WorkingEventPickerDialog().show(event, null, main.supportFragmentManager, "interval")
        SignedInMain.idle()
        val dialog = main.shownDialog()
        // The working hours now end at 11:00, before the 12:00 pause.
        dialog.dialog!!.findViewById<DoubleDayPaidIntervalPickerView>(R.id.picker_normalHours).endTime = LocalTime(11, 0)
        dialog.clickPositive()

        // The dialog staying open and an empty month together show that the refusal came before
        // anything was saved.
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(main.getString(R.string.error_select_from_seconds),
            dialog.dialog!!.findViewById<TextView>(R.id.lbl_pause_value_vcwip).error.toString())
        assertEquals(emptyList<Any>(), SignedInMain.savedEvents(YearMonth(2026, 3)))
    }

    @Test
    fun anIntervalSavedAsProfileIsStoredAndLoadingItFillsANewPicker() {
        val main = SignedInMain.start("profile@example.com")
        WorkingEventPickerDialog().show(LocalDate(2026, 3, 10), main.supportFragmentManager, "first")
        SignedInMain.idle()
        val first = main.shownDialog()
        val hours = first.dialog!!.findViewById<DoubleDayPaidIntervalPickerView>(R.id.picker_normalHours)
        hours.startTime = LocalTime(7, 0)
        hours.endTime = LocalTime(15, 0)
        // The end is pinned to the same day so 7:00 to 15:00 is eight hours on one day, not a span
        // into the next.
        hours.setEndNextDayChecked(false)
        first.dialog!!.findViewById<View>(R.id.imgBtn_save_as_profile_lctdwi).performClick()
        SignedInMain.idle()
        val name = main.shownDialog()
        name.dialog!!.findViewById<EditText>(R.id.txt_text_dsp).setText("Early shift")
        name.clickPositive()

        val cache = LocalCache(SignedInMain.context)
        cache.itemCache.loadItems()
        SignedInMain.idle()
        // single fails unless the save-as-profile step stored exactly one profile.
        val profile = cache.itemCache.itemsCopy.single()
        assertEquals("Early shift", profile.name)
        assertEquals(LocalTime(7, 0), profile.interval.start.toLocalTime())
        assertEquals(LocalTime(15, 0), profile.interval.end.toLocalTime())
        // The first picker is dismissed so that only the second picker is open when it is looked
        // up.
        first.dismiss()
        SignedInMain.idle()

        // A new picker on another day loads the profile and saves its hours on that day.
        WorkingEventPickerDialog().show(LocalDate(2026, 3, 12), main.supportFragmentManager, "second")
        SignedInMain.idle()
        val second = main.shownDialog()
        val load = second.dialog!!.findViewById<View>(R.id.imgBtn_load_interval_lctdwi)
        assertEquals(View.VISIBLE, load.visibility)
        load.performClick()
        SignedInMain.idle()
        val chooser = main.shownDialog() as ProfileChooserDialog
        val list = chooser.dialog!!.findViewById<RecyclerView>(R.id.list_working_profiles_holder_dwplp)
        // A RecyclerView creates view holders only when it is laid out, and nothing lays it out in
        // this test, so measure and layout are called by hand before position 0 is fetched.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        SignedInMain.idle()
        second.clickPositive()

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<WorkingEvent>().single()
        // The profile's times are placed on the second picker's day, not on the day the profile
        // was saved from.
        assertEquals(LocalDate(2026, 3, 12).toDateTime(LocalTime(7, 0)), saved.interval.start)
        assertEquals(LocalDate(2026, 3, 12).toDateTime(LocalTime(15, 0)), saved.interval.end)
    }

    @Test
    fun theTotalEarningCalculatorSetsTheHourlyCostWhereTheDecimalSeparatorIsAComma() {
        val locale = Locale.getDefault()
        // Italian formatting uses a comma as the decimal separator, which is the case being
        // checked.
        Locale.setDefault(Locale.ITALY)
        try {
            val main = SignedInMain.start("calculator@example.com")
            WorkingEventPickerDialog().show(LocalDate(2026, 3, 10), main.supportFragmentManager, "calculator")
            SignedInMain.idle()
            val hours = main.shownDialog().dialog!!.findViewById<DoubleDayPaidIntervalPickerView>(R.id.picker_normalHours)
            hours.startTime = LocalTime(9, 0)
            hours.endTime = LocalTime(17, 0)
            hours.setEndNextDayChecked(false)
            hours.findViewById<View>(R.id.imgBtn_calculateHourlyCost).performClick()
            SignedInMain.idle()
            val calculator = main.shownDialog()
            calculator.dialog!!.findViewById<DecimalEditText>(R.id.number_input).number = 100.0
            calculator.clickPositive()

            // 100 earned in 8 hours: 12,50 an hour.
            assertEquals(12.5, hours.findViewById<DecimalEditText>(R.id.txt_hourly_cost_value_lddpip).number, 0.001)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aDayConfirmedUnchangedInNewYorkStaysTheSameDay() {
        val zone = DateTimeZone.getDefault()
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"))
        // The clock is fixed at noon of the picked day in the New York zone set just above, so
        // today and the picked day agree.
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 3, 10, 12, 0).millis)
        try {
            val main = SignedInMain.start("zone@example.com")
            WorkingEventPickerDialog().show(LocalDate(2026, 3, 10), main.supportFragmentManager, "zone")
            SignedInMain.idle()
            val date = main.shownDialog().dialog!!.window!!.decorView.all().filterIsInstance<DatePickerView>().single()
            date.findViewById<View>(R.id.pickerDateDay).performClick()
            SignedInMain.idle()
            // Fragments are collected together with their children at every depth, since the
            // calendar may be hosted in a child fragment manager; single requires exactly one
            // calendar.
            val calendar = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.allFragments() }
                .filterIsInstance<MaterialDatePicker<*>>().single()
            calendar.requireView().findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
            SignedInMain.idle()

            // MaterialDatePicker works in UTC milliseconds, so confirming without a change must
            // map back to the same local day in a zone behind UTC.
            assertEquals(LocalDate(2026, 3, 10), date.date)
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
            DateTimeZone.setDefault(zone)
        }
    }
}
