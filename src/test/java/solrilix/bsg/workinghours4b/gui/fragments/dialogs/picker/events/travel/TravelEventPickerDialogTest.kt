/*
 * Creates a travel event through its picker with default values and an empty callback, then
 * confirms it. It checks that exactly one travel event is saved and that it starts on the chosen
 * day, comparing a one-item list so that a duplicate also fails.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.travel

import app.events4.TravelEvent
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog

@RunWith(RobolectricTestRunner::class)
class TravelEventPickerDialogTest {

    @Test
    fun aNewTravelIsSavedOnItsDay() {
        val main = SignedInMain.start()
        val day = LocalDate(2026, 3, 10)
        TravelEventPickerDialog().pickNew(day, main.supportFragmentManager, "travel") { }
        SignedInMain.idle()
        main.shownDialog().clickPositive()

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<TravelEvent>()
        assertEquals(listOf(day), saved.map { it.interval.start.toLocalDate() })
    }
}
