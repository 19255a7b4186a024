/*
 * Checks that the work bank page writes its balance and settings to the database, and that the
 * activity's time cache reads the same values back. The single test signs a user up, launches
 * through the startup activity, moves to the bank page and works its form through
 * FormLayoutBinding. Durations are chosen with pickDuration, which opens the duration picker, taps
 * one preset chip and confirms.
 */
package solrilix.bsg.workinghours4b.gui.fragments.navigation

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.binding.FormLayoutBinding
import app.calendar.dialogs.DurationPickerDialog
import app.database.FirebaseDatabaseManager
import app.preferences2.AppPreferences
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.activities.StartupActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WorkBankTabFragmentTest {

    private val context get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the duration picker with the button, taps one chip and confirms. */
    private fun pickDuration(main: MainActivity, bank: FormLayoutBinding, button: View, chipId: Int) {
        // The edit button is clicked before the add or subtract button each time.
        bank.fabEdit.performClick()
        button.performClick()
        idle()
        // The pickers of both the add and the subtract buttons are looked up under this one tag.
        val picker = main.supportFragmentManager.findFragmentByTag("pick duration from work bank for add") as DurationPickerDialog
        val dialog = picker.dialog as AlertDialog
        dialog.findViewById<View>(chipId)!!.performClick()
        // Two seconds of looper time let the chip's effect settle before OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun theBankPageSavesItsBalanceAndSettingsWhereTheTimeCacheReadsThem() {
        AppPreferences.welcomeFinished.save(true, context)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bankpage@example.com", "password1")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(context, StartupActivity::class.java)
        val startup = Robolectric.buildActivity(StartupActivity::class.java, launch).setup().get()
        idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(startup).nextStartedActivity)
            .setup().get()
        main.navigateTo(WorkBankTabFragment.PAGE_NUMBER)
        idle()
        val page = main.supportFragmentManager.findFragmentById(R.id.body_container) as WorkBankTabFragment
        val bank = FormLayoutBinding.bind(page.requireView())

        // The bank is enabled first, before any duration is picked.
        bank.btnEnableBank.performClick()
        idle()
        pickDuration(main, bank, bank.fabAdd, R.id.form_chip_three) // 1 hour
        // The balance is then 1 hour minus 30 minutes: 3,600,000 − 1,800,000 = 1,800,000
        // milliseconds.
        pickDuration(main, bank, bank.fabSub, R.id.form_chip_four) // 30 minutes
        bank.switchEnableAutoAddHours.performClick()
        idle()
        bank.switchExtraOnly.performClick()
        idle()
        // The hourly cost is typed with no confirm button; the idle that follows is all the page
        // gets to store it.
        bank.etxtHourlyCost.setText("20")
        idle()

        // One synchronous read of the bank node; every stored field below comes from it.
        val stored = FirebaseDatabaseManager.getWorkBanksRef()!!.get().result
        assertEquals(true, stored.child("Enabled").value)
        assertEquals(1_800_000L, (stored.child("Balance").value as Number).toLong())
        assertEquals(true, stored.child("AutoAddHours").value)
        assertEquals(true, stored.child("ExtraOnly").value)
        assertEquals(20.0, (stored.child("HourlyCost").value as Number).toDouble(), 0.001)
        // The time cache hangs off the activity's database manager, and its millis and flags must
        // match the stored node.
        val cached = main.databaseManager.timeCache.getTime()
        assertEquals(1_800_000L, cached.millis)
        assertEquals(true, cached.enabled && cached.autoAddHours && cached.extraOnly)
    }
}
