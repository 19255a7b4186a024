/*
 * Checks, under Robolectric, that subtracting time from the work bank through the quick-add
 * chooser stores a business event and lowers the stored balance. The test seeds a bank of ten
 * hours and selects the add item of the bottom navigation. It then taps the toolbar entry whose
 * item id is SUB_WORK_BANK_EVENT and confirms the picker with its defaults. Finally it builds a
 * fresh LocalCache and reads both the balance and the month's events from it, so the checks see
 * what was stored rather than the dialog's own state.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events

import app.database.FirebaseDatabaseManager
import app.events4.BusinessEvent
import app.localcache.CalendarDataRepository
import app.localcache.LocalCache
import app.workbank.Account
import calendar.events.map.AbstractEventsMap.SortOrder
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.joda.time.Duration
import org.joda.time.LocalDate
import org.joda.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.essenceguikit.views.flowToolbar.ToolbarItemView
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.all
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.clickPositive
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.navigation.MultiNavMainPage

@RunWith(RobolectricTestRunner::class)
class WorkBankEventPickerDialogTest {

    @Test
    fun aSubtractionFromTheQuickAddChooserIsSavedAndLowersTheBalance() {
        val main = SignedInMain.start("bank@example.com")
        // Ten hours in the bank minus the eight the picker offers gives the two hours checked
        // below.
        FirebaseDatabaseManager.saveWorkBank(Account(millis = Duration.standardHours(10).millis, enabled = true))
        SignedInMain.idle()

        // The bottom navigation's "+" opens the chooser; its toolbar holds the bank entries.
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as MultiNavMainPage
        page.requireView().all().filterIsInstance<BottomNavigationView>().first().selectedItemId = R.id.nav_add_new
        SignedInMain.idle()
        // first with a predicate throws if no entry has that id, so a renamed item fails here
        // rather than at a later assertion.
        main.shownDialog().dialog!!.window!!.decorView.all().filterIsInstance<ToolbarItemView>()
            .first { it.item?.id == "SUB_WORK_BANK_EVENT" }.performClick()
        SignedInMain.idle()
        main.shownDialog().clickPositive()

        // The picker offers the standard eight hours, which leave two in the bank.
        val month = YearMonth.now()
        val cache = LocalCache(SignedInMain.context)
        cache.timeCache.loadTime()
        SignedInMain.idle()
        assertEquals(Duration.standardHours(2).millis, cache.timeCache.getTime().balanceMillis())
        cache.remoteCache.loadMonth(month, null)
        SignedInMain.idle()
        val saved = CalendarDataRepository.queryForMonth(month, null, cache, null, SortOrder.ASC).filterIsInstance<BusinessEvent>().single()
        assertEquals(BusinessEvent.BusinessEventType.SubFromBank, saved.type)
        assertEquals(Duration.standardHours(8), saved.paidDuration.duration)
        assertEquals(LocalDate.now(), saved.interval.start.toLocalDate())
    }
}
