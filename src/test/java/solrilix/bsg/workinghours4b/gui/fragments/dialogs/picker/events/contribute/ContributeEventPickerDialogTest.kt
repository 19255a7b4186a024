/*
 * Creates a bonus and then an expense on the same day through the contribute picker, confirming
 * each with its defaults, and checks that both are saved for that day.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.contribute

import app.events4.ContributeEvent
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
class ContributeEventPickerDialogTest {

    @Test
    fun aNewBonusAndANewExpenseAreSavedOnTheirDay() {
        val main = SignedInMain.start()
        val day = LocalDate(2026, 3, 10)
        for (type in listOf(ContributeEvent.ContributeType.bonus, ContributeEvent.ContributeType.expense)) {
            ContributeEventPickerDialog().pickNew(day, type, main.supportFragmentManager, "contribute $type")
            SignedInMain.idle()
            main.shownDialog().clickPositive()
        }

        val saved = SignedInMain.savedEvents(YearMonth(2026, 3)).filterIsInstance<ContributeEvent>()
        // Types are compared as a set so the order in which the month's events come back does not
        // matter; the day list needs no such care, since both entries share one day.
        assertEquals(setOf(ContributeEvent.ContributeType.bonus, ContributeEvent.ContributeType.expense), saved.map { it.type }.toSet())
        assertEquals(listOf(day, day), saved.map { it.interval.start.toLocalDate() })
    }
}
