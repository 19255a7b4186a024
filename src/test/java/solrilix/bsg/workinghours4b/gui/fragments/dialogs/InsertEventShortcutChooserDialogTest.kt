/*
 * A Robolectric test of the chooser that the "+" item of the bottom navigation opens. pickShortcut
 * selects that item, lays out the chooser's list so its rows exist, taps the row at a position,
 * and returns the dialog that is showing last. The test checks that the first two rows open the
 * working event picker and the pause picker.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import solrilix.bsg.workinghours4b.R
import solrilix.bsg.workinghours4b.gui.activities.MainActivity
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.all
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.SignedInMain.shownDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.pause.PauseEventPickerDialog
import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.WorkingEventPickerDialog

@RunWith(RobolectricTestRunner::class)
class InsertEventShortcutChooserDialogTest {

    /** Taps "+" in the bottom navigation, then the chooser's shortcut at [position]; returns the dialog it opens. */
    private fun pickShortcut(main: MainActivity, position: Int): DialogFragment {
        val bottom = main.window.decorView.all().filterIsInstance<BottomNavigationView>().first()
        // Selecting the add item does not switch pages; it opens InsertEventShortcutChooserDialog.
        bottom.selectedItemId = R.id.nav_add_new
        SignedInMain.idle()
        val chooser = main.shownDialog() as InsertEventShortcutChooserDialog
        val list = chooser.dialog!!.window!!.decorView.all().filterIsInstance<RecyclerView>().first()
        // The dialog's RecyclerView gets no real layout here; measuring and laying it out at
        // 1000×2000 makes it create view holders, which the lookup below needs.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        SignedInMain.idle()
        return main.shownDialog()
    }

    @Test
    fun theWorkingIntervalAndPauseShortcutsOpenTheirPickers() {
        val main = SignedInMain.start()

        assertTrue(pickShortcut(main, 0) is WorkingEventPickerDialog)
        // The working picker is dismissed so that the next shownDialog call cannot find it as the
        // newest showing dialog.
        main.shownDialog().dismiss()
        SignedInMain.idle()
        assertTrue(pickShortcut(main, 1) is PauseEventPickerDialog)
    }
}
